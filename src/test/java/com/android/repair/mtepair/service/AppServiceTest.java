/*
 * Robolectric tests of AppService's location handling against the test server. The service stops
 * itself when no provider is enabled, posts each fix as a sticky Location on EventBus, and uploads
 * positions while a worker is logged in. serverLongitude reads back the stored position by
 * replaying application start, which logs in again from the saved user. The tests poll that value
 * because requests answer on other threads.
 */
package com.android.repair.mtepair.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.application.AppApplication;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;
import com.android.repair.mtepair.utils.SpUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import de.greenrobot.event.EventBus;

public class AppServiceTest extends AppTest {

	/**
	 * Builds a GPS location at the given coordinates, stamped with the current time.
	 */
	private static Location fix(double longitude, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The position the server holds for the saved worker, as the app's start (shifu_xinxi) reads it. */
	private static float serverLongitude() throws Exception {
		// Clearing mUser first makes the wait below see the new login rather than the old user.
		AppGlobal.mUser = null;
		((AppApplication) RuntimeEnvironment.getApplication()).onCreate();
		waitFor(() -> AppGlobal.mUser != null);
		// jingdu is a float, hence the 1e-3 tolerance wherever the tests compare it.
		return AppGlobal.mUser.jingdu;
	}

	@Test
	public void postsTheFixAndUploadsItWhileLoggedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager host = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// 定位服务关闭：服务自行停止
		host.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		host.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, a freshly created service stops itself during create.
		assertTrue(shadowOf(Robolectric.buildService(AppService.class).create().get()).isStoppedBySelf());

		login("13800000001", "123456");
		host.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known GPS fix is available at create, so the service posts it at once without
		// waiting for an update.
		host.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(120.5, 30.5));
		Robolectric.buildService(AppService.class).create();
		assertEquals(120.5, EventBus.getDefault().getStickyEvent(Location.class).getLongitude(), 1e-6);
		// No looper time has been advanced yet, so the first upload follows the first fix without
		// the five-minute delay.
		waitFor(() -> Math.abs(serverLongitude() - 120.5) < 1e-3);

		// 五分钟后上传最新位置
		host.simulateLocation(fix(119.5, 29.5));
		// Idling the looper delivers the simulated update to the listener, which replaces the
		// sticky fix.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(119.5, EventBus.getDefault().getStickyEvent(Location.class).getLongitude(), 1e-6);
		// idleFor advances the main looper's clock by five minutes, which lets the delayed upload
		// of the newest fix run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(() -> Math.abs(serverLongitude() - 119.5) < 1e-3);

		// 退出登录后不再上传
		User user = AppGlobal.mUser;
		// Logging out clears the saved user, which is why the user is kept above so it can be
		// restored afterwards.
		Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.login_button).performClick();
		host.simulateLocation(fix(118.5, 28.5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// Restoring the saved uid lets serverLongitude log in again; the stored value still being
		// 119.5 shows the 118.5 fix was never uploaded.
		SpUtil.setCurrentUser(app, user.uid + "");
		assertEquals(119.5, serverLongitude(), 1e-3);
	}

	/** Logged in with no fix yet: the first fix starts the uploads; once destroyed, the service neither follows nor uploads. */
	@Test
	public void firstFixStartsUploadsAndDestroyStopsThem() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager host = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// GPS is enabled but has no last known location, so the service has no fix until the
		// simulated one arrives.
		host.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		login("13800000001", "123456");
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
		host.simulateLocation(fix(120.5, 30.5));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> Math.abs(serverLongitude() - 120.5) < 1e-3);

		// After destroy, the service must neither replace the sticky fix nor upload, so both stay
		// at 120.5 even after five minutes.
		service.destroy();
		host.simulateLocation(fix(119.5, 29.5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(120.5, EventBus.getDefault().getStickyEvent(Location.class).getLongitude(), 1e-6);
		assertEquals(120.5, serverLongitude(), 1e-3);
	}
}
