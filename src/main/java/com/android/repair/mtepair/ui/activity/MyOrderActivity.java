/*
 * Shows the logged-in worker's repair orders in a pull-to-refresh list with two tabs. onCreate
 * builds a list header that holds the tab radio buttons and the empty-list text, then calls
 * loadData. loadData posts the user's uid and token and sorts the returned orders by status into
 * two lists, which the two adapters share. The radio buttons swap which adapter the list shows.
 * Each adapter binds rows through loadItemData and an ItemViewHolder, which opens call, navigation
 * and agreement screens for its row's order. Tapping a row opens OrderDetailActivity with that
 * order.
 */
package com.android.repair.mtepair.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.LogUtil;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseTitleActivity implements View.OnClickListener {

	private PullToRefreshListView mListView;
	private BaseAdapter mUndoAdapter;
	private BaseAdapter mDoneAdapter;
	/**
	 * Inflated once with no parent and added as a list header, so it stays on screen whichever
	 * adapter is set.
	 */
	private View mListHeaderView;
	/**
	 * Orders with status 2 or less; refilled only by loadData and read by UndoAdapter.
	 */
	private List<RepairOrder> mUndoOrderList;
	/**
	 * Orders with status above 2; refilled only by loadData and read by DoneAdapter.
	 */
	private List<RepairOrder> mDoneOrderList;
	/**
	 * Shared by both tabs; whichever adapter is showing sets its visibility from its getCount.
	 */
	private View emptyOrderTxt;
	private RadioGroup mLeibie;
	private RadioButton radio1;
	private RadioButton radio2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的订单");
		setContentView(R.layout.activity_my_order);

		// Created before the adapters are attached, since each adapter's getCount reads its list
		// as soon as the list view asks.
		mUndoOrderList = new ArrayList<RepairOrder>();
		mDoneOrderList = new ArrayList<RepairOrder>();
		mListView = (PullToRefreshListView) findViewById(android.R.id.list);
		mListHeaderView = LinearLayout.inflate(this, R.layout.my_order_list_header, null);
		mLeibie = (RadioGroup) mListHeaderView.findViewById(R.id.radio_group);
		radio1 = (RadioButton) mListHeaderView.findViewById(R.id.radio1);
		radio2 = (RadioButton) mListHeaderView.findViewById(R.id.radio2);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		emptyOrderTxt = mListHeaderView.findViewById(R.id.order_empty_txt);
		// Added before the first setAdapter call, which older ListView versions require; later
		// adapter swaps keep the header.
		mListView.getRefreshableView().addHeaderView(mListHeaderView);

		mUndoAdapter = new UndoAdapter(this);
		mDoneAdapter = new DoneAdapter(this);
		// The pending list is the one shown until radio2 is clicked.
		mListView.setAdapter(mUndoAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull indicator with the time this refresh started, as abbreviated
				// date and time, before the reload is sent.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the shown list's item; the header views give null
				Object object = parent.getItemAtPosition(position);
				if (object != null) {
					// Passed under the key "order", which OrderDetailActivity reads back with
					// getSerializableExtra.
					RepairOrder order = (RepairOrder) object;
					Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);
				}
			}
		});
		// Initial load on open; later loads come only from the pull-to-refresh listener.
		loadData();
	}

	/** 加载订单列表数据 */
	private void loadData() {
		// With no logged-in user the request is still sent, just with no fields.
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		if (AppGlobal.mUser != null) {
			uploadFields.put("Shifu_uid", "" + AppGlobal.mUser.uid);
			uploadFields.put("token", AppGlobal.mUser.token);
		}
		new HttpFuture.Builder(getBaseContext(), "POST").setUrl(AppCst.HTTP_URL_DINGDAN_LIEBIAO).setData(uploadFields)
				.setHandler(CommonPostHandler.class).setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						// Ends the refresh before checking the response, so the indicator stops
						// even when the response is null or unsuccessful.
						mListView.onRefreshComplete();
						AppResponse response = (AppResponse) result.getAttach();
						// On a null or failed response, both lists keep their previous contents.
						if (response == null || !response.success) {
							return;
						} else {
							// Both lists are cleared before refilling, so a refresh replaces the
							// rows instead of appending to them.
							mUndoOrderList.clear();
							mDoneOrderList.clear();
							Gson gson = new Gson();
							// Content is parsed as a JSON array of orders; the TypeToken keeps the
							// RepairOrder element type that a plain List class would lose.
							List<RepairOrder> orders = gson.fromJson(response.Content,
									new TypeToken<List<RepairOrder>>() {
									}.getType());

							for (RepairOrder order : orders) {
								// Status 0 to 2 counts as pending: for example, status 2 goes to
								// the pending list and status 3 to the finished list.
								if (order.getStatus() <= 2) {
									mUndoOrderList.add(order);
								} else {
									mDoneOrderList.add(order);
								}
							}
							// Both adapters are notified because either one may be swapped in
							// later; the shown one redraws and re-runs getCount, which updates the
							// empty text.
							mUndoAdapter.notifyDataSetChanged();
							mDoneAdapter.notifyDataSetChanged();
							LogUtil.d("" + MyOrderActivity.class.getCanonicalName() + "  :" + orders.size());
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						// Also ends the refresh on a network error, so the pull indicator does not
						// keep spinning.
						mListView.onRefreshComplete();
						super.onException(result);
					}
				}).execute();
	}

	@Override
	public void onClick(View v) {
		// Tabs swap whole adapters instead of filtering one list; the new adapter's getCount then
		// sets the empty text for its own list.
		switch (v.getId()) {
		case R.id.radio1:
			mListView.setAdapter(mUndoAdapter);
			break;

		case R.id.radio2:
			mListView.setAdapter(mDoneAdapter);
			break;
		}
	}

	private void loadItemData(final RepairOrder order, View view) {
		// Expects a view built by one of the adapters' getView, which sets an ItemViewHolder tag
		// on every new row view.
		ItemViewHolder holder = (ItemViewHolder) view.getTag();

		// The holder keeps the order it currently shows, so after the view is recycled its click
		// handler acts on the new row's order.
		holder.mOrder = order;
		holder.timeView.setText(order.Shengcheng_shijian);
		holder.deviceView.setText("维修" + order.Shebei);
		// A null or empty nickname is shown as 无.
		String s = TextUtils.isEmpty(order.nicheng) ? "无" : order.nicheng;
		holder.nickNameView.setText(s);
		holder.addressView.setText("地址：" + order.lianxidizhi);
	}

	/** 接单 */
	private void receivingOrder(RepairOrder order) {
		// Reads uid and token from AppGlobal.mUser with no null check, so a logged-in user is
		// required.
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("Shifu_uid", "" + AppGlobal.mUser.uid);
		uploadFields.put("dingdan_uid", "" + order.uid);
		uploadFields.put("token", AppGlobal.mUser.token);
		new HttpFuture.Builder(getBaseContext(), "POST").setUrl(AppCst.HTTP_URL_DINGDAN_JIEDAN).setData(uploadFields)
				.setHandler(CommonPostHandler.class).setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						// Null and unsuccessful responses both show the failure toast; success
						// only shows a toast and does not reload the list.
						AppResponse response = (AppResponse) result.getAttach();
						if (response == null) {
							AppUtil.showToast(getBaseContext(), "接单失败");
							return;
						} else {
							if (response.success) {
								AppUtil.showToast(getBaseContext(), "接单成功");
							} else {
								AppUtil.showToast(getBaseContext(), "接单失败");
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						AppUtil.showToast(getBaseContext(), "登录失败");
					}
				}).execute();
	}

	/**
	 * Adapter over mDoneOrderList; it matches UndoAdapter and differs only in the list it reads.
	 */
	public class DoneAdapter extends BaseAdapter {

		public DoneAdapter(Context context) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and reused through convertView; the holder is built and
			// wired only for new views.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.myorder_list_item, null);
				ItemViewHolder holder = new ItemViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.time_txt);
				holder.statusView = (TextView) convertView.findViewById(R.id.status_txt);
				holder.nickNameView = (TextView) convertView.findViewById(R.id.nickname_txt);
				holder.deviceView = (TextView) convertView.findViewById(R.id.device_txt);
				holder.addressView = (TextView) convertView.findViewById(R.id.address_txt);
				holder.agreementView = (TextView) convertView.findViewById(R.id.edit_agreement_txt);
				holder.navigationView = (TextView) convertView.findViewById(R.id.navigation_txt);
				holder.phoneView = (ImageView) convertView.findViewById(R.id.cell_phone_btn);
				// The holder itself listens to the phone, agreement and navigation views, so their
				// taps reach its onClick.
				holder.phoneView.setOnClickListener(holder);
				holder.agreementView.setOnClickListener(holder);
				holder.navigationView.setOnClickListener(holder);
				convertView.setTag(holder);
			}

			// Uses the position as given; the list view offsets it past the header row before
			// calling here.
			RepairOrder order = (RepairOrder) getItem(position);
			loadItemData(order, convertView);
			return convertView;
		}

		@Override
		public int getCount() {
			// Each time the list asks for the count, the shared header's empty text is shown or
			// hidden to match this list.
			if (mDoneOrderList.isEmpty()) {
				emptyOrderTxt.setVisibility(View.VISIBLE);
			} else {
				emptyOrderTxt.setVisibility(View.GONE);
			}
			return mDoneOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDoneOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the row click handler works from the position, not the id.
			return 0;
		}
	}

	/**
	 * One holder per inflated row view: it caches the row's child views and handles taps on three
	 * of them for the order last bound by loadItemData.
	 */
	class ItemViewHolder implements View.OnClickListener {
		public TextView timeView;
		public TextView statusView;
		public TextView nickNameView;
		public TextView deviceView;
		public TextView addressView;
		public TextView agreementView;// 订单协议
		public TextView navigationView;
		public ImageView phoneView;// 电话btn

		public RepairOrder mOrder;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cell_phone_btn:
				// Builds a tel: URI from the order's xingming field; ACTION_CALL dials directly,
				// which needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrder.xingming));
				startActivity(intent);
				break;
			case R.id.navigation_txt:
				Intent intent2 = new Intent(MyOrderActivity.this, NavigationActivity.class);
				// Uses the same "order" key as the detail screen.
				intent2.putExtra("order", mOrder);
				startActivity(intent2);
				break;
			case R.id.edit_agreement_txt: 
				Intent intent3=new Intent(MyOrderActivity.this, EditAgreementActivity.class);
				intent3.putExtra("order", mOrder);
				startActivity(intent3);
				break;
			}
		}
	}

	/**
	 * Adapter over mUndoOrderList, the list shown when the screen opens; it uses the same row
	 * layout and binding as DoneAdapter.
	 */
	public class UndoAdapter extends BaseAdapter {

		public UndoAdapter(Context context) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.myorder_list_item, null);
				ItemViewHolder holder = new ItemViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.time_txt);
				holder.statusView = (TextView) convertView.findViewById(R.id.status_txt);
				holder.nickNameView = (TextView) convertView.findViewById(R.id.nickname_txt);
				holder.deviceView = (TextView) convertView.findViewById(R.id.device_txt);
				holder.addressView = (TextView) convertView.findViewById(R.id.address_txt);
				holder.agreementView = (TextView) convertView.findViewById(R.id.edit_agreement_txt);
				holder.navigationView = (TextView) convertView.findViewById(R.id.navigation_txt);
				holder.phoneView = (ImageView) convertView.findViewById(R.id.cell_phone_btn);
				holder.phoneView.setOnClickListener(holder);
				holder.agreementView.setOnClickListener(holder);
				holder.navigationView.setOnClickListener(holder);
				convertView.setTag(holder);
			}

			RepairOrder order = (RepairOrder) getItem(position);
			loadItemData(order, convertView);
			return convertView;
		}

		@Override
		public int getCount() {
			// Same empty-text rule as DoneAdapter, applied to the pending list.
			if (mUndoOrderList.isEmpty()) {
				emptyOrderTxt.setVisibility(View.VISIBLE);
			} else {
				emptyOrderTxt.setVisibility(View.GONE);
			}
			return mUndoOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUndoOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

}
