/*
 * Shows one repair order, passed in the intent under "order", and lets the worker claim it.
 * onCreate fills the text fields and adds a thumbnail for each image path, or finishes at once
 * when no order arrived. The call button dials the order's number. The claim button opens login,
 * refuses unverified users, or calls receivingOrder. receivingOrder posts the claim and, on
 * success, returns RESULT_OK and closes the screen.
 */
package com.android.repair.mtepair.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.ImageLoaders;
import com.android.repair.mtepair.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView mOrderIdTxt;
	private TextView mDeviceTxt;
	private TextView mTimeTxt;
	private TextView mPhoneTxt;
	private TextView mAddressTxt;
	private TextView othermsg;
	private View mCellPhoneBtn;
	private ViewGroup mPhotoGroup;
	private View receivingBtn;

	private RepairOrder mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("订单详情");
		setContentView(R.layout.activity_order_detail);

		// A missing extra gives null: the screen toasts and finishes, leaving the views unbound
		// and no click listeners set.
		mOrder = (RepairOrder) getIntent().getSerializableExtra("order");
		if (mOrder == null) {
			AppUtil.showToast(getBaseContext(), "订单不存在");
			finish();
		} else {
			mOrderIdTxt = (TextView) findViewById(R.id.order_detail_orderid);
			mDeviceTxt = (TextView) findViewById(R.id.order_detail_device);
			mTimeTxt = (TextView) findViewById(R.id.order_detail_time);
			mPhoneTxt = (TextView) findViewById(R.id.order_detail_phone);
			mAddressTxt = (TextView) findViewById(R.id.order_detail_address);
			othermsg = (TextView) findViewById(R.id.othermsg);
			mCellPhoneBtn = findViewById(R.id.cell_phone_btn);
			mPhotoGroup = (ViewGroup) findViewById(R.id.order_detail_photo);
			receivingBtn = findViewById(R.id.receiving_btn);
			mCellPhoneBtn.setOnClickListener(this);
			receivingBtn.setOnClickListener(this);

			mOrderIdTxt.setText("订单编号：" + mOrder.dingdanhao);
			mDeviceTxt.setText("维修设备：" + mOrder.Shebei);
			mTimeTxt.setText("维修时间：" + mOrder.weixiushijian);
			mPhoneTxt.setText("联系电话：" + mOrder.xingming);
			mAddressTxt.setText("联系地址：" + mOrder.lianxidizhi);
			othermsg.setText("说明：" + mOrder.buchong);

			// Collects up to four image paths in field order, skipping null or empty ones; for
			// example, only tuxiang1 and tuxiang3 set gives two thumbnails.
			List<String> tuxiang = new ArrayList<String>();
			if (!TextUtils.isEmpty(mOrder.tuxiang1)) {
				tuxiang.add(mOrder.tuxiang1);
			}
			if (!TextUtils.isEmpty(mOrder.tuxiang2)) {
				tuxiang.add(mOrder.tuxiang2);
			}
			if (!TextUtils.isEmpty(mOrder.tuxiang3)) {
				tuxiang.add(mOrder.tuxiang3);
			}
			if (!TextUtils.isEmpty(mOrder.tuxiang4)) {
				tuxiang.add(mOrder.tuxiang4);
			}

			if (!tuxiang.isEmpty()) {
				// The group's existing children are removed only when there is at least one image,
				// so an order without images keeps them.
				mPhotoGroup.removeAllViews();
				for (String ux : tuxiang) {
					ImageView imageView = new ImageView(this);
					// Each thumbnail is 50dp wide and as tall as the group, with 5dp left, top and
					// bottom margins.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(50),
							LinearLayout.LayoutParams.MATCH_PARENT);
					params.leftMargin = ScreenUtil.dip2px(5);
					params.topMargin = ScreenUtil.dip2px(5);
					params.bottomMargin = ScreenUtil.dip2px(5);
					mPhotoGroup.addView(imageView, params);
					// Image paths are joined onto HTTP_ROOT to form the URL that is loaded.
					ImageLoaders.getInstance().displayImage(imageView, AppCst.HTTP_ROOT + ux);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cell_phone_btn:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrder.xingming));
			startActivity(intent);
			break;
		case R.id.receiving_btn:
			// Claiming needs a logged-in user; otherwise the login screen opens and this screen
			// stays open.
			if (AppGlobal.mUser == null) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				// Only a verification state of 1 may claim; any other value shows a toast.
				if (AppGlobal.mUser.Renzheng_zhuangtai == 1) {
					receivingOrder(mOrder);
				} else {
					AppUtil.showToast(this, "您还未通过认证，无法接单。请到“资历认证”完善个人信息");
				}
			}
			break;
		}
	}

	/** 接单 */
	private void receivingOrder(RepairOrder order) {
		// Reached only after onClick has checked that mUser is non-null.
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("Shifu_uid", "" + AppGlobal.mUser.uid);
		uploadFields.put("dingdan_uid", "" + order.uid);
		uploadFields.put("token", AppGlobal.mUser.token);
		new HttpFuture.Builder(getBaseContext(), "POST").setUrl(AppCst.HTTP_URL_DINGDAN_JIEDAN).setData(uploadFields)
				.setHandler(CommonPostHandler.class).setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result.getAttach();
						if (response == null) {
							AppUtil.showToast(getBaseContext(), "接单失败");
							return;
						} else {
							if (response.success) {
								AppUtil.showToast(getBaseContext(), "接单成功");
								// RESULT_OK reaches a caller that started this screen for a
								// result; the screen then closes.
								setResult(RESULT_OK);
								OrderDetailActivity.this.finish();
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
}
