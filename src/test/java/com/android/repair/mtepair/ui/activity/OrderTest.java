/*
 * Follows repair orders through the home list, the order detail screen, the my-orders tab and
 * screen, and the agreement editor, all against the test server's sample data. Screens under test
 * only record the next activity they start, so small static helpers check those intents and each
 * next screen is then built from them by hand. Other helpers unwrap the pull-to-refresh list to
 * its plain rows. The tests rely on the sample data: five orders on the home list, and for user
 * 1001 two unfinished orders and one finished one.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.MainActivity;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.ui.fragment.OrderFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {

	static ListView list(Activity screen) {
		// Rows and item clicks go through the plain ListView that the pull-to-refresh view wraps.
		return ((PullToRefreshListView) screen.findViewById(android.R.id.list)).getRefreshableView();
	}

	/** The list's own rows, without the pull-to-refresh and list headers. */
	static ListAdapter items(ListView list) {
		// Positions passed to performItemClick still count the header rows, while indexes into
		// this adapter do not; in the my-orders list, position 2 is item 0.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Each call takes one started intent, so calls must come in the same order as the clicks; the
	 * order is matched by its dingdanhao under the "order" extra.
	 */
	static void assertOpens(Activity host, Class<?> screen, String dingdanhao) {
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(dingdanhao, ((RepairOrder) i.getSerializableExtra("order")).dingdanhao);
	}

	/**
	 * Expects a direct ACTION_CALL with a tel: URI, not a dialer screen.
	 */
	static void assertCalls(Activity host, String phone) {
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void detailShowsTheOrderCallsAndTakesIt() throws Exception {
		String data = new String(Files.readAllBytes(Paths.get("stubs/java/backend/sample-data.json")), "UTF-8");
		// Adds two photo names to the order whose description is 加热圈不升温, so that the detail screen
		// has pictures to show.
		server.load(data.replace("\"加热圈不升温\"", "\"加热圈不升温\", \"tuxiang1\": \"p1.jpg\", \"tuxiang3\": \"p3.jpg\""));
		login("13800000001", "123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView home = list(main);
		// The list fills only after the server replies; 5 is the number of listed orders in the
		// sample data.
		waitFor(() -> items(home).getCount() == 5);
		home.performItemClick(null, 4, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();

		String[] shown = { "订单编号：DD20240602001", "维修设备：注塑机", "维修时间：2024-06-04 14:00:00", "联系电话：13900000002",
				"联系地址：上海市松江区新桥镇民益路8号", "说明：加热圈不升温" };
		int[] ids = { R.id.order_detail_orderid, R.id.order_detail_device, R.id.order_detail_time,
				R.id.order_detail_phone, R.id.order_detail_address, R.id.othermsg };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
		}
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.order_detail_photo);
		// Expects two children for the two photo names added above, with child 1 an ImageView.
		assertEquals(2, photos.getChildCount());
		assertTrue(photos.getChildAt(1) instanceof ImageView);
		detail.findViewById(R.id.cell_phone_btn).performClick();
		assertCalls(detail, "13900000002");

		// taken: RESULT_OK, closed, and the home list reloads without it
		detail.findViewById(R.id.receiving_btn).performClick();
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(ShadowToast.showedToast("接单成功"));
		// The result is not delivered on its own, so the test hands RESULT_OK back to the main
		// screen; that triggers the reload which takes the count from 5 to 4.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(() -> items(home).getCount() == 4);
	}

	@Test
	public void detailNeedsAnOrderLoginAndCertification() throws Exception {
		// With no order extra, the detail screen finishes at once.
		assertTrue(Robolectric.setupActivity(OrderDetailActivity.class).isFinishing());
		assertTrue(ShadowToast.showedToast("订单不存在"));

		RepairOrder order = new RepairOrder();
		// Only uid is set on this order; no other field is filled.
		order.uid = 3001;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.receiving_btn).performClick();
		// While logged out, taking the order opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// User 13800000002 is logged in but not certified, so taking the order is refused and the
		// screen stays open.
		login("13800000002", "654321");
		detail.findViewById(R.id.receiving_btn).performClick();
		assertTrue(ShadowToast.showedToast("您还未通过认证，无法接单。请到“资历认证”完善个人信息"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void myOrdersSplitIntoUndoneAndDone() throws Exception {
		// Keeps the controller so that the test can pause and resume the main screen, which is
		// when the tab reloads its list.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_f2).performClick();
		ListView tab = null;
		// The orders tab is a fragment whose root view is the pull-to-refresh list, found by
		// scanning the fragment manager after the main_f2 click.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderFragment) {
				tab = ((PullToRefreshListView) f.getView()).getRefreshableView();
			}
		}
		// logged out: nothing listed, the empty text shows
		View header = tab.getAdapter().getView(1, null, tab);
		// Position 1 of the full adapter is the list header that holds the filter radios and the
		// empty text.
		assertEquals(View.VISIBLE, header.findViewById(R.id.order_empty_txt).getVisibility());

		login("13800000001", "123456");
		// Pausing and resuming after the login makes the tab load this user's orders.
		controller.pause().resume();
		checkMyOrders(main, tab);
		// back from a finished order's detail: 已完成 still shows the finished orders
		controller.pause().resume();
		// checkMyOrders left the filter on 已完成, and the resume keeps it: one order, DD20240520001.
		assertEquals(1, items(tab).getCount());
		assertEquals("DD20240520001", ((RepairOrder) items(tab).getItem(0)).dingdanhao);
		// The same checks then run on the standalone screen, which starts again on 未完成.
		MyOrderActivity screen = Robolectric.setupActivity(MyOrderActivity.class);
		checkMyOrders(screen, list(screen));
	}

	/** 未完成: 3003 (status 1) and 3004 (status 2); 已完成: 3005 (status 3). */
	private static void checkMyOrders(Activity host, ListView list) throws Exception {
		waitFor(() -> items(list).getCount() == 2);
		View header = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, header.findViewById(R.id.order_empty_txt).getVisibility());
		// Row 1 of the unfinished list is order DD20240528001, whose phone is 13900000001.
		View row = items(list).getView(1, null, list);
		row.findViewById(R.id.cell_phone_btn).performClick();
		assertCalls(host, "13900000001");
		row.findViewById(R.id.navigation_txt).performClick();
		assertOpens(host, NavigationActivity.class, "DD20240528001");
		row.findViewById(R.id.edit_agreement_txt).performClick();
		assertOpens(host, EditAgreementActivity.class, "DD20240528001");

		// 已完成: a tap on the list header opens nothing, one on the row the finished order
		header.findViewById(R.id.radio2).performClick();
		// Switching the filter is checked at once, with no wait for the server.
		assertEquals(1, items(list).getCount());
		list.performItemClick(null, 1, 0);
		// Null means that nothing was started since the last intent was taken.
		assertNull(shadowOf(host).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		assertOpens(host, OrderDetailActivity.class, "DD20240520001");
	}

	@Test
	public void agreementAmountReachesTheOrder() throws Exception {
		login("13800000001", "123456");
		MyOrderActivity screen = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = list(screen);
		waitFor(() -> items(list).getCount() == 2);
		// Opens the agreement editor for the unfinished order at row 1.
		items(list).getView(1, null, list).findViewById(R.id.edit_agreement_txt).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		EditAgreementActivity edit = Robolectric.buildActivity(EditAgreementActivity.class, open).setup().get();
		edit.findViewById(R.id.submit_btn).performClick();
		// An empty amount is refused in the app, and the editor stays open.
		assertTrue(ShadowToast.showedToast("请输入金额"));
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.amount_txt)).setText("950");
		edit.findViewById(R.id.submit_btn).performClick();
		waitFor(edit::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		// A new screen reloads from the server, so seeing 950 on row 1's order shows that the
		// server kept the amount.
		ListView again = list(Robolectric.setupActivity(MyOrderActivity.class));
		waitFor(() -> items(again).getCount() == 2);
		assertEquals(950, ((RepairOrder) items(again).getItem(1)).jine, 0);
	}
}
