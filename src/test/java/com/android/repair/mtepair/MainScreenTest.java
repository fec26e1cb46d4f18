/*
 * Robolectric tests of the main screen, driven through AppTest's server and login helper. They
 * cover re-login at app start, tab switching, the check-in toggle, the user tab and side menu, and
 * logout. Each test clicks views, waits with waitFor for the server's replies, and then checks
 * labels, visibility and which activity was asked to open. The started helper consumes the
 * recorded start intent, and rows counts only the home list's data rows.
 */
package com.android.repair.mtepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.repair.mtepair.application.AppApplication;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.service.AppService;
import com.android.repair.mtepair.ui.activity.GetJobActivity;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.MessageCenterActivity;
import com.android.repair.mtepair.ui.activity.ShareActivity;
import com.android.repair.mtepair.ui.activity.ShopActivity;
import com.android.repair.mtepair.ui.activity.UserInfoActivity;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;
import com.android.repair.mtepair.ui.activity.wallet.MyWalletActivity;
import com.android.repair.mtepair.ui.activity.zizhirenzheng.Step1Activity;
import com.android.repair.mtepair.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	/** The screen the activity (or one of its fragments) asked to open last, or null. */
	static String started(Activity activity) {
		// getNextStartedActivity consumes the recorded intent, so calling started after each click
		// checks that click alone, and a later null means nothing new was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Rows of the home list, without the pull-to-refresh header. */
	static int rows(MainActivity main) {
		// PullToRefreshListView wraps the real ListView, whose adapter is a HeaderViewListAdapter;
		// unwrapping it leaves the refresh header out of the count.
		ListView list = ((PullToRefreshListView) main.findViewById(android.R.id.list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void appStartLogsInAgainWithTheSavedUser() throws Exception {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		// Creating the application starts AppService; the check runs before anything else consumes
		// that recorded start.
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// 未保存用户：启动时的重新登录被拒绝
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppGlobal.mUser);

		// A login through the screen saves the worker, which the replayed app start below reads to
		// log in again.
		login("13800000001", "123456");
		String token = AppGlobal.mUser.token;
		// Clearing the global user and the toasts makes the wait and the toast check below see
		// only the re-login started by app.onCreate.
		AppGlobal.mUser = null;
		ShadowToast.reset();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Calling onCreate again replays application start; the equal token below shows the
		// re-login returns the session issued by the first login.
		app.onCreate();
		waitFor(() -> AppGlobal.mUser != null);
		assertEquals(1001, AppGlobal.mUser.uid);
		assertEquals(token, AppGlobal.mUser.token);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// 已显示的主界面跟随登录：提示隐藏，侧边菜单和“我的”显示该师傅
		assertEquals(View.GONE, main.findViewById(R.id.loginmsg).getVisibility());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.user_name_txt)).getText().toString());
		assertEquals("等级：3", ((TextView) main.findViewById(R.id.points_txt)).getText().toString());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.shifu_phone)).getText().toString());
		// The replayed start requests AppService again, just as the first start did.
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchPagesAndMenuNeedsLogin() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pages);
		TextView title = (TextView) main.findViewById(R.id.hometitle);
		View checkin = main.findViewById(R.id.work_checkin_text);
		// The tabs are clicked in the order 2, 3, 4, 1, so the expected page is (i + 1) % 4: i = 0
		// gives page 1, and i = 3, the first tab, wraps to page 0.
		int[] tabs = { R.id.main_f2, R.id.main_f3, R.id.main_f4, R.id.main_f1 };
		String[] titles = { "订单", "机修邦", "我的", "首页" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(titles[i], title.getText().toString());
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			// 上下班只在首页显示
			assertEquals(i == 3, checkin.getVisibility() == View.VISIBLE);
		}
		// getItem(2) returns the third page's fragment; the cast assumes that page's root view is
		// a TextView, and only the prefix of its text is fixed.
		TextView jixiubang = (TextView) ((HomeViewPageAdapter) pager.getAdapter()).getItem(2).getView();
		assertTrue(jixiubang.getText().toString().startsWith("机修邦："));

		// While logged out, the login hint shows, and both the hint and the sliding-menu button
		// open LoginActivity instead of the menu.
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginmsg).getVisibility());
		main.findViewById(R.id.loginmsg).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		main.findViewById(R.id.sliding_menu).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// After login the same button toggles the menu open and closed and starts no activity.
		login("13800000001", "123456");
		main.findViewById(R.id.sliding_menu).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.sliding_menu).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(started(main));
	}

	@Test
	public void checkInFollowsLoginAndFlips() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final TextView checkin = (TextView) main.findViewById(R.id.work_checkin_text);
		// Before login the check-in label is disabled and shows the resting state.
		assertFalse(checkin.isEnabled());
		assertEquals("休息中", checkin.getText().toString());

		// The second sample worker starts off duty, so the first click asks whether to go on duty;
		// the worker in the logout test starts on duty.
		login("13800000002", "654321");
		assertTrue(checkin.isEnabled());
		checkin.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要上班？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label changes only after the server replies, hence the wait rather than an immediate
		// check.
		waitFor(() -> "点击下班".equals(checkin.getText().toString()));

		// 服务器记下了上班：重新登录后仍是上班
		final Object before = AppGlobal.mUser;
		login("13800000002", "654321");
		// login's own wait returns at once because mUser is still set, so this waits until the
		// reply replaces it with a new object.
		waitFor(() -> AppGlobal.mUser != before);
		assertTrue(AppGlobal.mUser.gongzuozhuangtai);
		assertEquals("点击下班", checkin.getText().toString());

		// 服务器重置后登录已失效：下班被拒绝，状态不变
		server.load(new String(Files.readAllBytes(Paths.get("stubs/java/backend/sample-data.json")), "UTF-8"));
		checkin.performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要下班？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed request the label still shows the on-duty text.
		assertEquals("点击下班", checkin.getText().toString());
	}

	@Test
	public void userTabAndSideMenuOpenPagesWhenLoggedIn() throws Exception {
		// The controller is kept so the activity can be paused and resumed after logging in.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// entries and pages are parallel arrays: once logged in, the i-th entry must open the i-th
		// page, so adding an entry needs a matching page.
		int[] entries = { R.id.userhead, R.id.user_money, R.id.user_msg, R.id.user_invite, R.id.user_tel,
				R.id.user_feedback, R.id.user_about, R.id.user_set };
		Class<?>[] pages = { UserInfoActivity.class, MyWalletActivity.class, MessageCenterActivity.class,
				ShareActivity.class, Step1Activity.class, ShopActivity.class, GetJobActivity.class, SettingActivity.class };
		main.findViewById(R.id.main_f4).performClick();
		// While logged out, every entry redirects to LoginActivity, checked one click at a time.
		for (int id : entries) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started(main));
		}
		TextView name = (TextView) main.findViewById(R.id.user_name_txt);
		// 用户姓名 is the name label shown when no user is logged in.
		assertEquals("用户姓名", name.getText().toString());
		main.findViewById(R.id.userlayout).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));

		login("13800000001", "123456");
		controller.pause().resume();
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.shifu_phone)).getText().toString());
		assertEquals("13800000001", name.getText().toString());
		assertEquals("等级：3", ((TextView) main.findViewById(R.id.points_txt)).getText().toString());
		// For example, user_money must open MyWalletActivity and user_set must open
		// SettingActivity.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(pages[i].getName(), started(main));
		}
		// cehualset is a second route to the settings screen.
		main.findViewById(R.id.cehualset).performClick();
		assertEquals(SettingActivity.class.getName(), started(main));
	}

	@Test
	public void logoutClearsTheUserAndTheMainScreenFollows() throws Exception {
		login("13800000001", "123456");
		// The main screen is created after login, so it starts in the logged-in state with the
		// on-duty label.
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// 两个标题 + 指定我的3003 + 订单池3001、3002
		waitFor(() -> rows(main) == 5);
		TextView checkin = (TextView) main.findViewById(R.id.work_checkin_text);
		assertEquals("点击下班", checkin.getText().toString());

		// Logout goes through the settings screen's button, whose label follows the login state.
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		Button button = (Button) setting.findViewById(R.id.login_button);
		assertEquals("退出登录", button.getText().toString());
		button.performClick();
		// The click clears mUser at once, with no wait for a server reply.
		assertNull(AppGlobal.mUser);
		assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		// The saved user is emptied, so the next application start has no one to log in again.
		assertEquals("", SpUtil.getCurrentUser(setting));
		// The still-open main screen resets its user views: check-in, job number, login hint,
		// name, points, menu avatar and phone.
		assertFalse(checkin.isEnabled());
		assertEquals("休息中", checkin.getText().toString());
		assertEquals("工号：无", ((TextView) main.findViewById(R.id.shifu_gonghao)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginmsg).getVisibility());
		assertEquals("用户姓名", ((TextView) main.findViewById(R.id.user_name_txt)).getText().toString());
		assertEquals("会员积分", ((TextView) main.findViewById(R.id.points_txt)).getText().toString());
		// The avatar sits in the fragment inside menu_frame; the check reads which drawable
		// resource the image was created from.
		ImageView menuAvatar = (ImageView) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
				.findViewById(R.id.user_header_image);
		assertEquals(R.drawable.worker_icon, shadowOf(menuAvatar.getDrawable()).getCreatedFromResId());
		assertEquals("账号：无", ((TextView) main.findViewById(R.id.shifu_phone)).getText().toString());
		// 一个标题 + 全部三个待接订单
		waitFor(() -> rows(main) == 4);

		// 已退出：按钮变为登录
		setting = Robolectric.setupActivity(SettingActivity.class);
		// A freshly created settings screen reads the logged-out state, so its button now offers
		// login and opens LoginActivity.
		button = (Button) setting.findViewById(R.id.login_button);
		assertEquals("登录", button.getText().toString());
		button.performClick();
		assertEquals(LoginActivity.class.getName(), started(setting));
	}
}
