package com.android.repair.mtepair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;

import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.receiver.NewMessageBroadcastReceiver;
import com.android.repair.mtepair.ui.activity.LoginActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ApiServer;
import de.greenrobot.event.EventBus;

/**
 * Runs the app under Robolectric against the backend stand-in on the loopback port that the pom
 * gives (mtepair.api.port), loaded afresh with the sample data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final ApiServer server = new ApiServer();
	protected static String data;

	static {
		try {
			data = new String(Files.readAllBytes(Paths.get("stubs/java/backend/sample-data.json")), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.start(Integer.getInteger("mtepair.api.port"));
	}

	@Before
	public void resetApp() throws Exception {
		server.load(data);
		AppGlobal.mUser = null;
		User.newLogin = 0;
		NewMessageBroadcastReceiver.activitys.clear();
		// 每个测试一个新的EventBus，上个测试的订阅者和粘性事件不留下
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Lets the main looper run until the condition holds (the requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The host's part: a location fix as AppService posts it. */
	protected static void postLocation() {
		Location location = new Location("gps");
		location.setLongitude(121.4);
		location.setLatitude(31.2);
		EventBus.getDefault().postSticky(location);
	}

	/** Logs in through the login screen. */
	protected static void login(String phone, String password) throws Exception {
		postLocation();
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText(phone);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> AppGlobal.mUser != null);
	}
}
