/*
 * Lists the logged-in user's repair orders in a pull-to-refresh list with two tabs: orders with
 * status up to 2 and orders with a higher status. onCreateView builds both lists, the header
 * holding the tabs and the empty text, and both adapters. onResume either clears the lists when no
 * user is set or calls setdata, which binds the checked tab's adapter, installs the refresh and
 * item-click listeners and calls loadData. loadData posts the user id and token, parses the JSON
 * Content into RepairOrder objects, splits them between the two lists and notifies both adapters.
 * Each row's ItemViewHolder keeps its current order and opens navigation, agreement editing or a
 * phone call for it.
 */
package com.android.repair.mtepair.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.android.repair.mtepair.ui.activity.EditAgreementActivity;
import com.android.repair.mtepair.ui.activity.NavigationActivity;
import com.android.repair.mtepair.ui.activity.OrderDetailActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener
	{
		private PullToRefreshListView mListView;
		private BaseAdapter mUndoAdapter;
		private BaseAdapter mDoneAdapter;
		private List<RepairOrder> mUndoOrderList;
		private List<RepairOrder> mDoneOrderList;
		private View mListHeaderView;
		private RadioGroup		mLeibie;
		private RadioButton radio1;
		private RadioButton radio2;
		private View emptyOrderTxt;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			View view = inflater.inflate(R.layout.activity_my_order, container, false);
			// Both lists are created once per view and filled in place by loadData. The adapters
			// read them directly, so refilling them and calling notifyDataSetChanged is how rows
			// get updated.
			mUndoOrderList = new ArrayList<RepairOrder>();
			mDoneOrderList = new ArrayList<RepairOrder>();
			mListView = (PullToRefreshListView) view.findViewById(android.R.id.list);
			// The header holds the tabs and the empty-order text, so they scroll with the list as
			// its first row.
			mListHeaderView = LinearLayout.inflate(getActivity(), R.layout.my_order_list_header, null);
			mLeibie = (RadioGroup) mListHeaderView.findViewById(R.id.radio_group);
			radio1 = (RadioButton) mListHeaderView.findViewById(R.id.radio1);
			radio2 = (RadioButton) mListHeaderView.findViewById(R.id.radio2);
			radio1.setOnClickListener(this);
			radio2.setOnClickListener(this);
			emptyOrderTxt = mListHeaderView.findViewById(R.id.order_empty_txt);
			// The header is added before any setAdapter call, which older ListView versions
			// require.
			mListView.getRefreshableView().addHeaderView(mListHeaderView);
			mUndoAdapter =  new UndoAdapter(getActivity());
			mDoneAdapter =  new DoneAdapter(getActivity());
			return view;
		}

		@Override
		public void onResume()
		{
			super.onResume();
			if (AppGlobal.mUser == null)
			{
				// With no user, both lists are emptied and no request is sent, so the list shows
				// only its header with the empty text visible.
				mUndoOrderList.clear();
				mDoneOrderList.clear();
				mListView.setAdapter(mUndoAdapter);
			}
			else
			{
				setdata();
			}
		}
		
		/**
		 * This runs on every resume while logged in. It replaces both listeners, shows the list of
		 * the checked tab, and sends a fresh request each time.
		 */
		public void setdata ()
		{
			// Choosing the adapter from radio2 keeps the tab the user last checked after a resume.
			mListView.setAdapter(radio2.isChecked() ? mDoneAdapter : mUndoAdapter);
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
					{
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView)
						{
							// The label is the current time with date and time in abbreviated
							// form. It is set before loadData, so it records when this pull
							// started.
							String label = DateUtils.formatDateTime(
									getActivity(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							loadData();
						}
					});
			// Row positions count the pull-to-refresh header and the list header, so the order is
			// taken from the shown adapter through the list.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// 当前列表的订单，列表头为null
					RepairOrder order = (RepairOrder) parent.getItemAtPosition(position);
					if (order != null)
					{
						Intent intent = new Intent(getActivity(),
								OrderDetailActivity.class);
						// Passing the order as an extra requires RepairOrder to be Serializable or
						// Parcelable; the detail screen reads it under the key "order".
						intent.putExtra("order", order);
						startActivity(intent);
					}
				}
					});
			// Fetching right away means every resume while logged in reloads the orders, even
			// without a pull.
			loadData();
		}

		private void loadData()
		{

			HashMap<String, String> uploadFields = new HashMap<String, String>();
			// Fields are added only when a user is set. A pull made after the user was cleared
			// sends the request with an empty map.
			if (AppGlobal.mUser != null)
			{
				uploadFields.put("Shifu_uid", AppGlobal.mUser.uid+"");
				uploadFields.put("token", AppGlobal.mUser.token);
			}
			new HttpFuture.Builder(getActivity(),
					"POST").setUrl(AppCst.HTTP_URL_DINGDAN_LIEBIAO)
					.setData(uploadFields)
					.setHandler(CommonPostHandler.class)
					.setListener(new com.android.agnetty.core.AgnettyFutureListener()
					{
						@Override
						public void onComplete(AgnettyResult result)
						{
							// Called first, before the response is checked, so the refresh spinner
							// stops on every completion. onException does the same on failure.
							mListView.onRefreshComplete();
							// 取出结果
							AppResponse response = (AppResponse) result
									.getAttach();
							// On a null or unsuccessful response the lists keep their previous
							// contents.
							if (response != null && response.success == true)
							{
								// Clearing before filling makes each response replace the old
								// orders, so repeated refreshes never duplicate rows.
								mUndoOrderList.clear();
								mDoneOrderList.clear();
								Gson gson = new Gson();
								// Content is a JSON array string. The TypeToken keeps the element
								// type so Gson builds RepairOrder objects rather than maps.
								List<RepairOrder> orders = gson.fromJson(
										response.Content,
										new TypeToken<List<RepairOrder>>()
										{
										}.getType());

								// 状态不大于2的为未完成订单
								for (RepairOrder order : orders)
								{
									// For example, status 2 goes to the undone list and status 3
									// to the done list.
									if (order.getStatus() <= 2)
									{
										mUndoOrderList.add(order);
									}
									else
									{
										mDoneOrderList.add(order);
									}
								}

								// Both adapters are notified because one response changes both
								// lists, so the tab that is not shown is up to date when it is
								// switched to.
								mUndoAdapter.notifyDataSetChanged();
								mDoneAdapter.notifyDataSetChanged();
								LogUtil.d(getActivity() + "  :" + orders.size());
							}
						}

						@Override
						public void onException(AgnettyResult result)
						{
							mListView.onRefreshComplete();
							super.onException(result);
						}
					}).execute();
		}
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.radio1:
				// Switching tabs only swaps the adapter and sends no request. The newly set
				// adapter's getCount then updates the empty text.
				mListView.setAdapter(mUndoAdapter);
				break;
			case R.id.radio2:
				mListView.setAdapter(mDoneAdapter);
				break;
			default:
				break;
			}
		}

		/**
		 * Reads the enclosing fragment's mUndoOrderList directly. The context argument is not
		 * kept.
		 */
		public class UndoAdapter extends BaseAdapter
		{
			public UndoAdapter(Context context)
			{
				
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@Override
			public Object getItem(int position)
			{
				return mUndoOrderList.get(position);
			}

			@Override
			public int getCount()
			{
				// Both adapters write the same empty-text view, so whichever adapter the list last
				// queried decides whether it shows.
				if (mUndoOrderList.isEmpty()) {
					emptyOrderTxt.setVisibility(View.VISIBLE);
				} else {
					emptyOrderTxt.setVisibility(View.GONE);
				}
				return mUndoOrderList.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A holder is built once per inflated row and stored as its tag. Recycled rows
				// reuse it, and because its click handler reads mOrder at click time, it always
				// acts on the order now shown.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.myorder_list_item, null);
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
				// Runs for new and recycled rows alike, overwriting any text left from the row's
				// previous order.
				RepairOrder order = (RepairOrder) getItem(position);
				loadItemData(order, convertView);
				return convertView;
			}

		}


		
		
		
		/**
		 * Same as UndoAdapter but over mDoneOrderList, with the same row layout, holder and
		 * empty-text handling.
		 */
		public class DoneAdapter extends BaseAdapter
		{
			public DoneAdapter(Context context)
			{
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@Override
			public Object getItem(int position)
			{
				return mDoneOrderList.get(position);
			}

			@Override
			public int getCount()
			{
				if (mDoneOrderList.isEmpty()) {
					emptyOrderTxt.setVisibility(View.VISIBLE);
				} else {
					emptyOrderTxt.setVisibility(View.GONE);
				}
				return mDoneOrderList.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.myorder_list_item, null);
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

		}

		
		
		private void loadItemData(RepairOrder order, View view)
		{
			// Relies on the holder set as the tag in getView. Any view passed here must come from
			// one of the two adapters.
			ItemViewHolder holder = (ItemViewHolder) view.getTag();
			// Updating mOrder here makes the row's buttons act on the order that was just bound.
			holder.mOrder = order;
			holder.timeView.setText(order.Shengcheng_shijian);
			holder.deviceView.setText("维修"+order.Shebei);
			String s = "无";
			// TextUtils.isEmpty covers both null and "", so either case shows "无".
			if (!TextUtils.isEmpty(order.nicheng))
			{
				s = order.nicheng;
			}
			holder.nickNameView.setText(s);
			holder.addressView.setText("地址：" + order.lianxidizhi);
		}

		/**
		 * One holder per row view. It also serves as the click listener for the row's three
		 * controls, told apart by view id.
		 */
		class ItemViewHolder implements android.view.View.OnClickListener
		{
			public RepairOrder mOrder;
			public TextView timeView;
			public TextView deviceView;
			public TextView nickNameView;
			public TextView addressView;
			public TextView statusView;
			public TextView agreementView;
			public TextView navigationView;
			public ImageView phoneView;

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.navigation_txt:
					Intent intent2 = new Intent(getActivity(),
							NavigationActivity.class);
					intent2.putExtra("order", mOrder);
					startActivity(intent2);
					break;
				case R.id.edit_agreement_txt:
					Intent intent = new Intent(getActivity(),
							EditAgreementActivity.class);
					intent.putExtra("order", mOrder);
					startActivity(intent);
					break;
				case R.id.cell_phone_btn:
					// Builds a tel: URI from the order's xingming field. ACTION_CALL dials at once
					// and needs the CALL_PHONE permission.
					Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mOrder.xingming));
					startActivity(intentPhone);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Posts the user id, order uid and token to HTTP_URL_DINGDAN_JIEDAN. AppGlobal.mUser is
		 * read without a check, so a user must be set before this is called.
		 */
		private void receivingOrder(RepairOrder order)
		{
			HashMap<String, String> uploadFields = new HashMap<String, String>();
			uploadFields.put("Shifu_uid", AppGlobal.mUser.uid+"");
			uploadFields.put("dingdan_uid", order.uid+"");
			uploadFields.put("token", AppGlobal.mUser.token);
			new HttpFuture.Builder(getActivity(),
					"POST").setUrl(AppCst.HTTP_URL_DINGDAN_JIEDAN)
					.setData(uploadFields)
					.setHandler(CommonPostHandler.class)
					.setListener(new AgnettyFutureListener()
					{
						@Override
						public void onComplete(AgnettyResult result)
						{

							// 取出结果
							AppResponse response = (AppResponse) result
									.getAttach();
							// A null response and success == false both lead to the same failure
							// toast.
							if (response == null)
							{
								AppUtil.showToast(getActivity(), "接单失败");
							}
							else
							{
								if (response.success == true)
								{
									AppUtil.showToast(getActivity(), "接单成功");

								}
								else
								{
									AppUtil.showToast(getActivity(), "接单失败");
								}

							}
						}

						@Override
						public void onException(AgnettyResult result)
						{
							AppUtil.showToast(getActivity(), "登录失败");
						}

					})

					.execute();
		}

	}
