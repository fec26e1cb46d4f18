/*
 * Opens the app's mostly static pages from their entries on the main screen, the message center
 * and the settings, checking each title and the start of its text. open checks both which screen
 * was asked for and that the manifest resolves the intent before building the screen. page joins
 * the title bar text and the first child of base_content with "|", which is why expectations read
 * "title|text".
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.MainActivity;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.setting.HelpActivity;
import com.android.repair.mtepair.ui.activity.setting.LegalProvisionsActivity;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PagesTest extends AppTest {

	/** Opens the screen that the given one asked for, as the system would (it must be in the manifest). */
	private static Activity open(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// resolveActivity gives null when no manifest entry matches the intent, which fails the
		// test here.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Title bar text, and the page's text below it. */
	private static String page(Activity page) {
		ViewGroup content = (ViewGroup) page.findViewById(R.id.base_content);
		// Only the first child of base_content is read; pages whose text sits elsewhere are
		// checked by title alone.
		return ((TextView) page.findViewById(R.id.title_text)).getText() + "|" + ((TextView) content.getChildAt(0)).getText();
	}

	@Test
	public void staticPagesOpenFromTheirEntries() throws Exception {
		login("13800000001", "123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.user_feedback).performClick();
		// The user_feedback entry leads to the shop page.
		assertEquals("积分商城|积分商城：敬请期待。", page(open(main, ShopActivity.class)));

		main.findViewById(R.id.user_msg).performClick();
		Activity center = open(main, MessageCenterActivity.class);
		assertEquals("消息中心", ((TextView) center.findViewById(R.id.title_text)).getText().toString());
		// text1 in the message center opens a message whose detail starts with 年检提醒.
		center.findViewById(R.id.text1).performClick();
		assertTrue(page(open(center, MessageDetailActivity.class)).startsWith("年检提醒|年检提醒："));

		Activity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.legal_provisions_txt).performClick();
		assertTrue(page(open(setting, LegalProvisionsActivity.class)).startsWith("法律信息|法律信息："));
		setting.findViewById(R.id.help_txt).performClick();
		Activity help = open(setting, HelpActivity.class);
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.title_text)).getText().toString());
		// The help page loads faq0.aspx under the server root taken from the mtepair.http.root
		// system property.
		assertEquals(System.getProperty("mtepair.http.root") + "faq0.aspx",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

		// Built from a bare intent with no order extra; the page still shows its title and text.
		Activity navigation = Robolectric.buildActivity(NavigationActivity.class,
				new Intent(main, NavigationActivity.class)).setup().get();
		assertTrue(page(navigation).startsWith("为您导航|导航："));
	}
}
