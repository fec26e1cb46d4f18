/*
 * Hosts the main screen: a sliding side menu plus a pager of four fragments switched by radio
 * buttons, with a title and a work-status toggle above them. onCreate builds the menu and pager,
 * then registers with EventBus so that onEventMainThread refreshes the toggle and login hint
 * whenever a User is posted. The toggle is enabled only while AppGlobal.mUser is set. Clicking it
 * asks for confirmation, then submitCheckin posts the opposite state and flips the local flag only
 * after the server reports success. Registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.android.repair.mtepair;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.receiver.NewMessageBroadcastReceiver;
import com.android.repair.mtepair.service.AppService;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.ui.fragment.HomeFragment;
import com.android.repair.mtepair.ui.fragment.HomeMenuFragment;
import com.android.repair.mtepair.ui.fragment.JixiubangFragment;
import com.android.repair.mtepair.ui.fragment.OrderFragment;
import com.android.repair.mtepair.ui.fragment.UserFragment;
import com.android.repair.mtepair.ui.view.MyViewPager;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.LocationServiceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener{
	
	protected HomeMenuFragment mFrag;
	private View mSlidingMenu;
	private TextView mWorkCheckin;
    MyViewPager pager;
	RadioButton homef, orderf, jixiubangf, userf;
	private boolean requestLocationService = false;
	TextView hometitle,loginmsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the Above View
		new BaseTitleActivity().addactivity(this);
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.activity_main);
		// On a fresh start the menu fragment is created here. After recreation the fragment
		// manager has already restored it, so it is looked up by container id instead, which
		// avoids adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new HomeMenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (HomeMenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Swipes on the content never open the menu; it opens only through the toggle() call in
		// islogin.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});
        pager = (MyViewPager) findViewById(R.id.view_pages);
		homef = (RadioButton) findViewById(R.id.main_f1);
		orderf = (RadioButton) findViewById(R.id.main_f2);
		jixiubangf = (RadioButton) findViewById(R.id.main_f3);
		userf = (RadioButton) findViewById(R.id.main_f4);
		hometitle = (TextView) findViewById(R.id.hometitle);
		loginmsg=(TextView)findViewById(R.id.loginmsg);
		homef.setOnClickListener(this);
		orderf.setOnClickListener(this);
		jixiubangf.setOnClickListener(this);
		loginmsg.setOnClickListener(this);
		userf.setOnClickListener(this);

		// The order of this list fixes the page indexes 0 to 3, which the setCurrentItem calls and
		// title texts in onClick depend on.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new OrderFragment());
		fragments.add(new JixiubangFragment());
		fragments.add(new UserFragment());
		pager.setAdapter(new HomeViewPageAdapter(getSupportFragmentManager(),
				fragments));
		pager.setCurrentItem(0);
		// With four pages, a limit of 4 keeps every fragment alive while another page is shown, so
		// switching tabs never tears a page down and recreates it.
		pager.setOffscreenPageLimit(4);
		homef.setChecked(true);

		mSlidingMenu = findViewById(R.id.sliding_menu);
		mSlidingMenu.setOnClickListener(this);

		mWorkCheckin = (TextView) findViewById(R.id.work_checkin_text);
		mWorkCheckin.setOnClickListener(this);

		// 加载菜单ListView的头信息
		loadListHeaderView();
		// Registered only after every view that onEventMainThread touches has been bound; it must
		// be balanced by the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * 登录、退出后更新上下班按钮和登录提示
	 */
	public void onEventMainThread(User user) {
		loadListHeaderView();
		loginmsg.setVisibility(AppGlobal.mUser == null ? View.VISIBLE : View.GONE);
	}
	
	// 显示菜单头信息
		private void loadListHeaderView() {
			// With no user the toggle is disabled, so the work_checkin_text click case, which
			// dereferences AppGlobal.mUser, cannot be reached.
			if (AppGlobal.mUser == null) {
				mWorkCheckin.setEnabled(false);
				mWorkCheckin.setText("休息中");
			} else {
				mWorkCheckin.setEnabled(true);
				// A true gongzuozhuangtai means on duty, so the label offers to clock off; false
				// shows the resting text.
				mWorkCheckin.setText(AppGlobal.mUser.gongzuozhuangtai ? "点击下班" : "休息中");
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Empties the receiver's static activitys list each time this screen returns to the
			// foreground.
			NewMessageBroadcastReceiver.activitys.clear();
			if(AppGlobal.mUser==null){
				loginmsg.setVisibility(View.VISIBLE);
			}else{
				loginmsg.setVisibility(View.GONE);
			}
			if (requestLocationService) {
				if (!LocationServiceUtils.isOpenLocService(this)) {
					finish();
				} else {
					// 启动定位服务
					requestLocationService = false;
					Intent intent = new Intent(this, AppService.class);
					startService(intent);
				}
			}

		}
		
		@Override
		protected void onDestroy() {
			 EventBus.getDefault().unregister(this);
			super.onDestroy();
		}
		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sliding_menu:
				islogin();
				break;
			case R.id.loginmsg:
				islogin();
				break;

			case R.id.work_checkin_text:
				// 更改工作状态
				String msg = AppGlobal.mUser.gongzuozhuangtai ? "是否要下班？" : "是否要上班？";
				new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setMessage(msg)
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										submitCheckin();
									}
								}).create().show();
				break;
			case R.id.main_f1:
				pager.setCurrentItem(0);
				mWorkCheckin.setVisibility(View.VISIBLE);
				hometitle.setText("首页");
				break;
			case R.id.main_f2:
				pager.setCurrentItem(1);
				mWorkCheckin.setVisibility(View.GONE);
				hometitle.setText("订单");
				break;
			case R.id.main_f3:
				pager.setCurrentItem(2);
				mWorkCheckin.setVisibility(View.GONE);
				hometitle.setText("机修邦");
				break;
			case R.id.main_f4:
				pager.setCurrentItem(3);
				mWorkCheckin.setVisibility(View.GONE);
				hometitle.setText("我的");
				break;
			default:
				break;
			}
		}
		
		/**
		 * Gatekeeper for the side menu: without a logged-in user it opens LoginActivity with
		 * request code 1 instead of toggling the menu.
		 */
		public void islogin() {
			if (AppGlobal.mUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				getSlidingMenu().toggle();
			}
		}
		/**
		 * 提交工作状态
		 */
		private void submitCheckin() {
			HashMap<String, String> uploadFields = new HashMap<String, String>();
			uploadFields.put("xingming", AppGlobal.mUser.xingming);
			uploadFields.put("mima", AppGlobal.mUser.mima);
			// Sends the requested new state, the inverse of the current flag: on duty (true) sends
			// "0", off duty (false) sends "1".
			uploadFields.put("gongzuozhuangtai", AppGlobal.mUser.gongzuozhuangtai ? "0" : "1");
			uploadFields.put("token", AppGlobal.mUser.token);
			new HttpFuture.Builder(getBaseContext(), "POST")
					.setUrl(AppCst.HTTP_URL_SHIFU_SHANGXIABAN)
					.setData(uploadFields)
					.setHandler(CommonPostHandler.class)
					.setListener(new AgnettyFutureListener() {
						public void onComplete(AgnettyResult result) {
							// 将数据自动解析为Java bean对象
							AppResponse res = (AppResponse) result.getAttach();
							// A null attach means the handler produced no parsed response; the
							// flag and label stay as they were.
							if (res == null) {
								AppUtil.showToast(getBaseContext(), "操作失败");
							} else {
								if (res.success) {
									// The flag is flipped locally rather than read back from the
									// server. For example, true becomes false and the label
									// switches to the resting text.
									AppGlobal.mUser.gongzuozhuangtai = !AppGlobal.mUser.gongzuozhuangtai;
									mWorkCheckin.setText(AppGlobal.mUser.gongzuozhuangtai ? "点击下班" : "休息中");
								} else {
									AppUtil.showToast(getBaseContext(), "操作失败");
								}
							}
						}
						public void onException(AgnettyResult result) {
							AppUtil.showToast(getBaseContext(), "操作失败");
						}
					}).execute();
		}
		

}
