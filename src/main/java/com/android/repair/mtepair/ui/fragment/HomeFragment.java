/*
 * Runs the home screen: a header with the logged-in worker's details and a pull-to-refresh list of
 * repair orders. loadAllOrder posts to the server, sorts the returned orders newest first and
 * splits them into orders assigned to the current user (mOrderList) and all others (allOrderList).
 * The list adapter depends on login state: SampleAdapter shows both sections with titles and
 * placeholders, while EmptyAdapter shows only the second. EventBus User events, onResume and
 * activity results re-check login, swap adapters and reload. A row's button sends an accept
 * request that reloads the list when it succeeds.
 */
package com.android.repair.mtepair.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.LogUtil;
import com.android.repair.mtepair.MainActivity;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.MyOrderActivity;
import com.android.repair.mtepair.ui.activity.OrderDetailActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.ImageLoaders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {
	private PullToRefreshListView mListView;
	private BaseAdapter mAdapter;
	private View mListHeaderView;
	ImageView headerView;
	TextView ghview;
	TextView hplview;
	TextView xmview;
	TextView dwview;
	TextView dclview;

	/**
	 * Index 0 titles the section of orders assigned to this user; index 1 titles the other orders.
	 */
	private String[] listType = { "指定我的订单", "订单池" };

	/**
	 * Filled only by loadAllOrder: orders whose Shifu_uid matches the logged-in user's uid; stays
	 * empty while logged out.
	 */
	private List<RepairOrder> mOrderList;
	/**
	 * All orders not assigned to the current user, or every order when nobody is logged in.
	 */
	private List<RepairOrder> allOrderList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_list_header, container,false);
		mOrderList = new ArrayList<RepairOrder>();
		allOrderList = new ArrayList<RepairOrder>();
		mListView = (PullToRefreshListView) view
				.findViewById(android.R.id.list);
		headerView = (ImageView) view.findViewById(R.id.user_header_image);
		ghview = (TextView) view.findViewById(R.id.shifu_gonghao);
		hplview = (TextView) view.findViewById(R.id.shifu_haopinglu);
		xmview = (TextView) view.findViewById(R.id.shifu_xinming);
		dwview = (TextView) view.findViewById(R.id.shifu_duanwei);
		dclview = (TextView) view.findViewById(R.id.shifu_daichuli);
		// islogin must run before loadAllOrder, because the load's callback calls
		// notifyDataSetChanged on mAdapter, which islogin creates.
		islogin();
		loadAllOrder();
		// Shows mOrderList as it is at this moment. loadListHeaderView rewrites this text on resume
		// and when the orders arrive.
		dclview.setText("待处理订单（" + mOrderList.size() + "）");
		// Registered here and unregistered in onDestroyView, so User events reach only a fragment
		// whose views still exist.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * 接单后刷新订单
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the startActivityForResult call in the item-click handler; only a
		// RESULT_OK return triggers a reload.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			loadAllOrder();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// User.newLogin works as a one-shot flag: the adapter and listeners are rebuilt once, then
		// the flag is cleared so later resumes skip this.
		if (User.newLogin == 1) {
			islogin();
			User.newLogin = 0;
		}
		loadListHeaderView();
	}

	/**
	 * Chooses the adapter for the current login state and attaches both the refresh and item-click
	 * listeners; calling it again replaces all three.
	 */
	private void islogin() {
		if (AppGlobal.mUser == null) {
			mAdapter = new EmptyAdapter(getActivity());
		} else {
			mAdapter = new SampleAdapter(getActivity());
		}
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新操作
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadAllOrder();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Logged out, any row opens the login screen, whatever it shows.
				if (AppGlobal.mUser == null) {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
				} else if (position == 1 && AppGlobal.mUser != null) {
					Intent i = new Intent(getActivity(), MyOrderActivity.class);
					startActivity(i);
				} else {
					// Titles and placeholders return null from getItem, so tapping them does
					// nothing.
					Object obj = mAdapter.getItem(position - 1);
					if (obj != null) {
						RepairOrder order = (RepairOrder) obj;
						Intent i = new Intent(getActivity(),
								OrderDetailActivity.class);
						i.putExtra("order", order);
						startActivityForResult(i, 2);
					}
				}
			}
		});
	}

	private void loadListHeaderView() {
		if (AppGlobal.mUser == null) {
			ghview.setText("工号：无");
			hplview.setText("好评率：无");
			xmview.setText("无");
			dwview.setText("段位：无");
			// undo_order is a format string; it gets the placeholder text here and the number of
			// assigned orders when logged in.
			dclview.setText(getString(R.string.undo_order, "无"));
			headerView.setImageResource(R.drawable.worker_icon);
		} else {
			ghview.setText("工号：" + AppGlobal.mUser.gonghao);
			hplview.setText("好评率：" + AppGlobal.mUser.getHaopinglu() + "%");
			xmview.setText(TextUtils.isEmpty(AppGlobal.mUser.nicheng) ? "无"
					: AppGlobal.mUser.nicheng);
			dwview.setText("段位：" + AppGlobal.mUser.getDuanweiStr());
			// The count is mOrderList.size(), so it is current only after loadAllOrder has filled
			// the list.
			dclview.setText(getString(R.string.undo_order, mOrderList.size()
					+ ""));
			ImageLoaders.getInstance().displayImageForIM(
					headerView,
					AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang);
		}
	}

	private void loadAllOrder() {
		final HashMap<String, String> upload_fields = new HashMap<String, String>();
		// Logged out, the request goes with no fields, and every returned order lands in
		// allOrderList.
		if (AppGlobal.mUser != null) {
			upload_fields.put("Shifu_uid", AppGlobal.mUser.uid + "");
			upload_fields.put("token", AppGlobal.mUser.token);
		}

		new HttpFuture.Builder(getActivity(), "POST")
				.setUrl(AppCst.HTTP_URL_DINGDAN_ALL).setData(upload_fields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						// The refresh indicator is stopped first on every completion, whether or
						// not the response succeeded.
						mListView.onRefreshComplete();
						AppResponse res = (AppResponse) result.getAttach();
						// Both lists are cleared only on success; a null or failed response leaves
						// the previous orders on screen.
						if (res != null && res.success) {
							mOrderList.clear();
							allOrderList.clear();

							Gson gson = new Gson();
							List<RepairOrder> orders = gson
									.fromJson(
											res.Content,
											new TypeToken<List<RepairOrder>>() {
											}.getType());
							// Comparing rhs to lhs sorts by getShengChengDate() in descending
							// order, so the newest order is first in each section.
							Collections.sort(orders, new Comparator<RepairOrder>() {
								@Override
								public int compare(RepairOrder lhs,
										RepairOrder rhs) {
									return rhs.getShengChengDate().compareTo(
											lhs.getShengChengDate());
								}
							});
							if (AppGlobal.mUser == null) {
								allOrderList.addAll(orders);
							} else {
								for (RepairOrder order : orders) {
									// The uid is compared as a string; with uid 42, an order whose
									// Shifu_uid is "42" is counted as the user's, while "7" or
									// null goes to the other list.
									if (order.Shifu_uid != null
											&& order.Shifu_uid
													.equals(AppGlobal.mUser.uid
															+ "")) {
										mOrderList.add(order);
									} else {
										allOrderList.add(order);
									}
								}
							}
							mAdapter.notifyDataSetChanged();
							// The header is refreshed after the split because its pending-order
							// text counts mOrderList.
							loadListHeaderView();

							LogUtil.d(MainActivity.class.getCanonicalName()
									+ "  :" + allOrderList.size());
						}
					}

					public void onException(AgnettyResult result) {
						mListView.onRefreshComplete();
						super.onException(result);
					}
				}).execute();
	}

	/**
	 * EventBus calls this on the main thread for each posted User. The adapter is swapped only
	 * when the login state no longer matches the adapter in use, and the reload then fills the
	 * lists for the new state.
	 */
	public void onEventMainThread(User user) {
		if (AppGlobal.mUser != null && mAdapter instanceof EmptyAdapter) {
			mAdapter = new SampleAdapter(getActivity());
			mListView.setAdapter(mAdapter);
			loadAllOrder();
		} else if (AppGlobal.mUser == null && mAdapter instanceof SampleAdapter) {
			mAdapter = new EmptyAdapter(getActivity());
			mListView.setAdapter(mAdapter);
			loadAllOrder();
		}

		loadListHeaderView();
	}

	/**
	 * Lays out rows as: section title, the user's orders or one placeholder, second section title,
	 * then the other orders or one placeholder.
	 */
	public class SampleAdapter extends BaseAdapter {

		public SampleAdapter(Context context) {

		}

		@Override
		public int getCount() {
			// Two titles plus each section's orders, or 1 for an empty section; both branches
			// compute the same total. For example, 3 own orders and 0 others give 2+3+1 = 6.
			int count = 2;
			if (mOrderList.isEmpty()) {
				count++;
				count += allOrderList.isEmpty() ? 1 : allOrderList.size();
			} else {
				count += mOrderList.size();
				count += allOrderList.isEmpty() ? 1 : allOrderList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (mOrderList.isEmpty()) {
				// With no own orders, rows 0 to 2 are title, placeholder and title, so the other
				// orders start at row 3; with none, row 3 is the second placeholder.
				if (position >= 3 && !allOrderList.isEmpty()) {
					int index = position - 3;
					return allOrderList.get(index);
				} else {
					return null;
				}
			} else {
				// With 3 own orders, rows 1 to 3 map to mOrderList[0..2], row 4 is the second
				// title (null), and row 5 maps to allOrderList[5-3-2] = allOrderList[0].
				if (position > 0) {
					if (position <= mOrderList.size()) {
						return mOrderList.get(position - 1);
					} else if (position > mOrderList.size() + 1
							&& !allOrderList.isEmpty()) {
						return allOrderList.get(position - mOrderList.size()
								- 2);
					}
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Three types (0 title, 1 placeholder, 2 order) let the list recycle each row only
			// into a view of its own kind, which the casts in getView depend on.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 2;
			if (position == 0) {
				type = 0;
			} else if (mOrderList.isEmpty()) {
				if (position == 1) {
					type = 1;
				} else if (position == 2) {
					type = 0;
				} else if (position == 3 && allOrderList.isEmpty()) {
					type = 1;
				}
			} else if (position <= mOrderList.size()) {
				type = 2;
			} else if (position == mOrderList.size() + 1) {
				type = 0;
			} else if (allOrderList.isEmpty()) {
				type = 1;
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			int type = getItemViewType(position);
			if (type == 0) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item0, null);
				}
				// Relies on the root of home_list_item0 being a TextView.
				TextView titleView = (TextView) view;
				String title = "";
				if (position == 0) {
					title = listType[0];
				} else {
					title = listType[1];
				}
				titleView.setText(title);
			} else if (type == 1) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item1, null);
				}
			} else if (type == 2) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item2, null);
					// The holder is built only when a row view is inflated; recycled views keep it
					// through their tag, and loadItemData then reads it.
					ItemViewHolder holder = new ItemViewHolder();

					holder.timeView = (TextView) view
							.findViewById(R.id.time_txt);
					holder.orderView = (TextView) view
							.findViewById(R.id.order_txt);
					holder.nickNameView = (TextView) view
							.findViewById(R.id.nickname_txt);
					holder.deviceView = (TextView) view
							.findViewById(R.id.device_txt);
					holder.addressView = (TextView) view
							.findViewById(R.id.address_txt);
					holder.receivingBtn = (Button) view
							.findViewById(R.id.receiving_btn);
					holder.receivingBtn.setOnClickListener(holder);
					view.setTag(holder);
				}
				// Each bind updates holder.mOrder, so a recycled row's button acts on the order it
				// currently shows.
				RepairOrder order = (RepairOrder) getItem(position);
				loadItemData(order, view);
			}
			return view;
		}
	}

	/**
	 * Used while logged out: one title for the order pool, then each order, or a single
	 * placeholder when there are none.
	 */
	public class EmptyAdapter extends BaseAdapter {

		public EmptyAdapter(Context context) {
		}

		@Override
		public int getCount() {
			int count = 0;
			// An empty pool gives 2 rows (title and placeholder); 4 orders give 5 rows.
			count += allOrderList.isEmpty() ? 2 : allOrderList.size() + 1;

			return count;
		}

		@Override
		public Object getItem(int position) {

			if (position > 0)
				return allOrderList.get(position - 1);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : (allOrderList.isEmpty() ? 1 : 2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			int type = getItemViewType(position);
			if (type == 0) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item0, null);
				}
				TextView titleView = (TextView) view;
				String title = listType[1];
				titleView.setText(title);
			} else if (type == 1) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item1, null);
				}
			} else if (type == 2) {
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.home_list_item2, null);
					ItemViewHolder holder = new ItemViewHolder();

					holder.timeView = (TextView) view
							.findViewById(R.id.time_txt);
					holder.orderView = (TextView) view
							.findViewById(R.id.order_txt);
					holder.nickNameView = (TextView) view
							.findViewById(R.id.nickname_txt);
					holder.deviceView = (TextView) view
							.findViewById(R.id.device_txt);
					holder.addressView = (TextView) view
							.findViewById(R.id.address_txt);
					holder.receivingBtn = (Button) view
							.findViewById(R.id.receiving_btn);
					holder.receivingBtn.setOnClickListener(holder);
					view.setTag(holder);
				}
				RepairOrder order = (RepairOrder) getItem(position);
				loadItemData(order, view);
			}
			return view;
		}
	}

	/**
	 * Holds one order row's views and also acts as that row's button listener, acting on whatever
	 * order was last bound through mOrder.
	 */
	private class ItemViewHolder implements View.OnClickListener {
		public TextView timeView;
		public TextView orderView;
		public TextView nickNameView;
		public TextView deviceView;
		public TextView addressView;
		public Button receivingBtn;
		public RepairOrder mOrder;

		@Override
		public void onClick(View v) {
			// Checks run in order: login, then Renzheng_zhuangtai equal to 1, then
			// gongzuozhuangtai; only a user passing all three sends the accept request.
			if (AppGlobal.mUser == null) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			} else if (AppGlobal.mUser.Renzheng_zhuangtai != 1) {
				AppUtil.showToast(getActivity(), "您还未通过认证，无法接单。请到“资历认证”完善个人信息");
			} else if (!AppGlobal.mUser.gongzuozhuangtai) {
				AppUtil.showToast(getActivity(), "下班后无法接单");
			} else {
				receivingOrder(mOrder);
			}
		}
	}

	private void loadItemData(RepairOrder order, View rootView) {
		// Expects a view built by the type-2 branch of getView, the only place that sets an
		// ItemViewHolder tag.
		ItemViewHolder holder = (ItemViewHolder) rootView.getTag();
		holder.mOrder = order;
		holder.timeView.setText(order.Shengcheng_shijian);
		holder.orderView.setText("订单编号：" + order.dingdanhao);
		String nichengStr = TextUtils.isEmpty(order.nicheng) ? "无"
				: order.nicheng;
		holder.nickNameView.setText(nichengStr);
		holder.deviceView.setText("维修" + order.Shebei);
		holder.addressView.setText("地址：" + order.lianxidizhi);
	}

	/**
	 * Posts the worker uid, the order uid and the token; mAdapter must already exist, since a
	 * successful accept reloads the list through loadAllOrder.
	 */
	private void receivingOrder(RepairOrder order) {
		HashMap<String, String> upload_fields = new HashMap<String, String>();
		upload_fields.put("Shifu_uid", AppGlobal.mUser.uid + "");
		upload_fields.put("dingdan_uid", order.uid + "");
		upload_fields.put("token", AppGlobal.mUser.token);

		new HttpFuture.Builder(getActivity(), "POST")
				.setUrl(AppCst.HTTP_URL_DINGDAN_JIEDAN)
				.setData(upload_fields).setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse res = (AppResponse) result.getAttach();

						// A null response and a response with success false show the same failure
						// toast, and the list is not reloaded.
						if (res == null) {
							AppUtil.showToast(getActivity(), "接单失败");
						} else if (res.success) {
							AppUtil.showToast(getActivity(), "接单成功");
							// The reload fetches every order again, so both sections show the
							// assignments as the server now reports them.
							loadAllOrder();
						} else {
							AppUtil.showToast(getActivity(), "接单失败");
						}
					}

					public void onException(AgnettyResult result) {
						AppUtil.showToast(getActivity(), "登录失败");
					}
				}).execute();
	}
}
