package com.android.repair.mtepair.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.MainActivity;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.MyOrderActivity;
import com.android.repair.mtepair.ui.activity.OrderDetailActivity;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {

	/** The home list's rows as shown: titles and placeholders by their text, orders by number. */
	static List<String> rows(ListView list) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.order_txt);
			rows.add(t.getText().toString().replace("订单编号：", ""));
		}
		return rows;
	}

	static ListView homeList(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(android.R.id.list)).getRefreshableView();
	}

	/** Taps 接单 on the given row (row 0 is the first title). */
	static void take(ListView list, int row) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		a.getView(row, null, list).findViewById(R.id.receiving_btn).performClick();
	}

	static String started(MainActivity main) {
		Intent i = shadowOf(main).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(PullToRefreshListView pull) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 0, 40, 80, 400, 800 };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	static void logout() {
		Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.login_button).performClick();
	}

	@Test
	public void homeListFollowsLoginAndTakesOrders() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = homeList(main);
		// logged out: one section, newest first; a row asks for login
		waitFor(() -> rows(list).size() == 4);
		assertEquals("[订单池, DD20240602002, DD20240602001, DD20240601001]", rows(list).toString());
		assertEquals("工号：无", ((TextView) main.findViewById(R.id.shifu_gonghao)).getText().toString());
		list.performItemClick(null, 2, 0);
		assertEquals(LoginActivity.class.getName(), started(main));

		// the list follows the login (EventBus), split into the worker's orders and the pool
		login("13800000001", "123456");
		waitFor(() -> rows(list).size() == 5);
		assertEquals("[指定我的订单, DD20240602002, 订单池, DD20240602001, DD20240601001]", rows(list).toString());
		TextView pending = (TextView) main.findViewById(R.id.shifu_daichuli);
		assertEquals("待处理订单（1）", pending.getText().toString());
		controller.pause().resume();
		String[] header = { "工号：SF1001", "好评率：91.30", "张师傅", "段位：四段", "待处理订单（1）" };
		int[] ids = { R.id.shifu_gonghao, R.id.shifu_haopinglu, R.id.shifu_xinming, R.id.shifu_duanwei, R.id.shifu_daichuli };
		for (int i = 0; i < ids.length; i++) {
			String shown = ((TextView) main.findViewById(ids[i])).getText().toString();
			assertTrue(shown, shown.startsWith(header[i]));
		}

		// rows: the first title opens my orders, the second title nothing, an order its detail
		list.performItemClick(null, 1, 0);
		assertEquals(MyOrderActivity.class.getName(), started(main));
		list.performItemClick(null, 3, 0);
		assertNull(started(main));
		list.performItemClick(null, 4, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("DD20240602001", ((RepairOrder) detail.getSerializableExtra("order")).dingdanhao);

		// 接单 on both pool rows: the server hands them over, the reloaded pool is empty
		take(list, 4);
		waitFor(() -> rows(list).size() == 4);
		assertTrue(ShadowToast.showedToast("接单成功"));
		take(list, 3);
		waitFor(() -> !rows(list).contains("DD20240602001"));
		assertEquals("[指定我的订单, DD20240602002, 订单池, 暂无订单]", rows(list).toString());

		// and follows the logout back to one section
		logout();
		waitFor(() -> rows(list).contains("DD20240602002"));
		assertEquals("[订单池, DD20240602002]", rows(list).toString());

		// logged in again, a pull to refresh brings a second order assigned to him: the count follows
		login("13800000001", "123456");
		waitFor(() -> "[指定我的订单, DD20240602002, 订单池, 暂无订单]".equals(rows(list).toString()));
		server.load(data.replace("\"gonghao\": \"SF1001\"", "\"token\": \"" + AppGlobal.mUser.token + "\", \"gonghao\": \"SF1001\"")
				.replace("\"zhuangtai\": \"1\", \"Shengcheng_shijian\": \"2024-06-01",
						"\"zhuangtai\": \"1\", \"Shifu_uid\": \"1001\", \"Shengcheng_shijian\": \"2024-06-01"));
		pullDown((PullToRefreshListView) main.findViewById(android.R.id.list));
		waitFor(() -> rows(list).size() == 5);
		assertEquals("[指定我的订单, DD20240602002, DD20240601001, 订单池, DD20240602001]", rows(list).toString());
		assertEquals("待处理订单（2）", pending.getText().toString());
	}

	@Test
	public void takingAnOrderNeedsLoginCertificationAndDuty() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = homeList(main);
		waitFor(() -> rows(list).size() == 4);
		take(list, 1);
		assertEquals(LoginActivity.class.getName(), started(main));

		// not certified; with no order of his own the first section holds a placeholder
		login("13800000002", "654321");
		waitFor(() -> rows(list).size() == 6);
		assertEquals("[指定我的订单, 暂无订单, 订单池, DD20240602002, DD20240602001, DD20240601001]",
				rows(list).toString());
		take(list, 4);
		assertTrue(ShadowToast.showedToast("您还未通过认证，无法接单。请到“资历认证”完善个人信息"));

		// certified but checked out
		logout();
		login("13800000001", "123456");
		TextView checkin = (TextView) main.findViewById(R.id.work_checkin_text);
		checkin.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> checkin.getText().toString().equals("休息中"));
		waitFor(() -> rows(list).size() == 5);
		take(list, 3);
		assertTrue(ShadowToast.showedToast("下班后无法接单"));

		// no order at all: both placeholders open nothing
		logout();
		server.load(data.replace("\"zhuangtai\": \"1\"", "\"zhuangtai\": \"3\""));
		login("13800000002", "654321");
		waitFor(() -> "[指定我的订单, 暂无订单, 订单池, 暂无订单]".equals(rows(list).toString()));
		list.performItemClick(null, 2, 0);
		list.performItemClick(null, 4, 0);
		assertNull(started(main));
	}
}
