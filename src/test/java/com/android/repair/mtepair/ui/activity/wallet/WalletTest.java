/*
 * Opens the three wallet entries and checks each page's title, then checks that the coupon and
 * invoice pages asked the server for data. Requests are seen through a default CookieHandler,
 * installed after the login, that records each URI path. stopWatching removes it after the test so
 * that later tests are not recorded.
 */
package com.android.repair.mtepair.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends AppTest {

	/** Sees each request the app sends (the cookie handler is asked before every request). */
	private final List<String> sent = new CopyOnWriteArrayList<String>();

	@After
	public void stopWatching() {
		// The default handler is JVM-wide; without this reset the recorder would stay in place for
		// the tests that follow.
		CookieHandler.setDefault(null);
	}

	@Test
	public void walletEntriesOpenTheirPages() throws Exception {
		login("13800000001", "123456");
		// Installed after the login, so only paths from the wallet screens onward count.
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				sent.add(uri.getPath());
				// An empty map adds no cookies, so each request goes out as it would without the
				// handler.
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		Activity wallet = Robolectric.setupActivity(MyWalletActivity.class);
		// The three arrays line up by index as entry, screen and title; YueActivity's title is
		// 我的发票.
		int[] entries = { R.id.wallet_youhuiquan, R.id.wallet_jifen, R.id.wallet_yue };
		Class<?>[] pages = { YouhuiquanActivity.class, JifenActivity.class, YueActivity.class };
		String[] titles = { "我的优惠券", "我的积分", "我的发票" };
		Activity page = null;
		for (int i = 0; i < entries.length; i++) {
			wallet.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(wallet).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		}
		// the coupons page asks for the worker's coupons, the invoices page for his orders
		waitFor(() -> sent.contains("/api/hongbao_chaxun.aspx") && sent.contains("/api/dingdan_liebiao.aspx"));
	}
}
