/*
 * startBackend brings the HTTP backend up once, before the single test. The test then enables GPS
 * and delivers a fix, runs the service the Application asked for, and launches MainActivity. It
 * pumps the main looper until the home list fills, then prints a text dump of the title, tabs,
 * check-in state, login hint and list rows. The text helper flattens a view tree into its TextView
 * texts.
 */
package com.android.repair.mtepair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.repair.mtepair.service.AppService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ApiServer;

/**
 * The start (mvn -q -Pstart test): the backend stand-in with its sample data on the loopback port,
 * and the app under Robolectric as host. It does the host's part only: the Application from the
 * manifest, AppService started as Android would, a location fix, MainActivity launched; then it
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void startBackend() throws Exception {
		ApiServer server = new ApiServer();
		// The path is relative to the working directory, so the run must start from the project
		// root.
		server.load(new String(Files.readAllBytes(Paths.get("stubs/java/backend/sample-data.json")), "UTF-8"));
		// mtepair.api.port must be set. Integer.getInteger gives null otherwise, and unboxing it
		// into start's int parameter throws NullPointerException.
		server.start(Integer.getInteger("mtepair.api.port"));
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.47);
		fix.setLatitude(31.23);
		// Stamps the fix with the current time so it reads as fresh.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is simulated, so GPS counts as available when the
		// fix arrives.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		// Robolectric records startService calls instead of running them; this takes the first one
		// made during application startup.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null && AppService.class.getName().equals(started.getComponent().getClassName())) {
			// create then startCommand, with flags 0 and start id 1, runs onCreate and
			// onStartCommand the way Android would.
			Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) main.findViewById(android.R.id.list)).getRefreshableView();
		// Polls at most 500 times, 20 ms apart, about ten seconds in all, until the adapter holds
		// more than two entries. If it never fills, whatever is present is printed.
		for (int i = 0; i < 500 && list.getAdapter().getCount() <= 2; i++) {
			// Idling the main looper runs callbacks posted from background work; the sleep gives
			// that work time to post them.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		StringBuilder out = new StringBuilder();
		out.append("== ").append(text(main.findViewById(R.id.hometitle))).append(" ==\n");
		out.append("tabs:");
		for (int id : new int[] { R.id.main_f1, R.id.main_f2, R.id.main_f3, R.id.main_f4 }) {
			RadioButton tab = (RadioButton) main.findViewById(id);
			// The checked tab is shown in brackets, e.g. "tabs: [A] B C D".
			out.append(' ').append(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText());
		}
		out.append("\ncheck-in: ").append(text(main.findViewById(R.id.work_checkin_text)));
		out.append("\nlogin hint: ").append(main.findViewById(R.id.loginmsg).getVisibility() == View.VISIBLE
				? text(main.findViewById(R.id.loginmsg)) : "-").append('\n');
		// the rows between the pull-to-refresh header and footer
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Blank rows are dropped.
			String row = text(adapter.getView(i, null, list)).trim();
			if (row.length() > 0) {
				out.append("  ").append(row).append('\n');
			}
		}
		System.out.print(out);
	}

	/** The texts of a view and its children, joined. */
	private static String text(View view) {
		// A TextView, buttons included, gives its text plus one space; trim removes the trailing
		// one from a row.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		// Views that are neither a TextView nor a ViewGroup, such as images, add nothing.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
