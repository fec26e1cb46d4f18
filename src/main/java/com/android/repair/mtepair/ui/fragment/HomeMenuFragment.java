/*
 * Shows a menu header with the current user's name, level and avatar, or placeholder text while
 * AppGlobal.mUser is null, and sends taps to the settings or login screens. The header is redrawn
 * by loadUserView on every resume and whenever a User event is posted on the EventBus.
 * Registration happens in onCreateView and is undone in onDestroyView, so events only arrive while
 * the views exist.
 */
package com.android.repair.mtepair.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;
import com.android.repair.mtepair.utils.ImageLoaders;

import de.greenrobot.event.EventBus;

public class HomeMenuFragment extends Fragment implements View.OnClickListener {
	
	
	private View mSettingTxt;

	private View userlayout;

	Intent intent;

	TextView points_txt;
	ImageView mUserHeaderView ;
	TextView user_name_txt ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_chl, container, false);
		
		mSettingTxt=layout.findViewById(R.id.cehualset);
		LinearLayout li=(LinearLayout) layout.findViewById(R.id.beijing);
		// Alpha runs from 0 to 255, so 200 leaves the menu background about 78% opaque (200 /
		// 255).
		li.getBackground().setAlpha(200);
		mSettingTxt.setOnClickListener(this);
		
		userlayout = layout.findViewById(R.id.userlayout);
		userlayout.setOnClickListener(this);
		
		points_txt = (TextView) layout.findViewById(R.id.points_txt);
		mUserHeaderView = (ImageView) layout.findViewById(R.id.user_header_image);
		user_name_txt = (TextView) layout.findViewById(R.id.user_name_txt);
		// Paired with the unregister in onDestroyView, so each new view hierarchy registers once
		// after the previous one has unregistered.
		EventBus.getDefault().register(this);
		return layout;
	}

	@Override
	public void onDestroyView() {
		// Unregistering before the views are torn down keeps loadUserView from being called on a
		// destroyed layout.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUserView();
	}

	/**
	 * 登录、退出后更新菜单头
	 */
	public void onEventMainThread(User user) {
		// The posted User is ignored and the header reads AppGlobal.mUser instead, so the event
		// only serves as a signal to refresh.
		loadUserView();
	}

	/**
	 * The avatar URL is AppCst.HTTP_ROOT followed by touxiang, so touxiang has to be a path under
	 * that root.
	 */
	private void loadUserView() {
		if (AppGlobal.mUser != null) {
			user_name_txt.setText(AppGlobal.mUser.xingming);
			points_txt.setText("等级：" + AppGlobal.mUser.dengji);
			ImageLoaders.getInstance().displayImageForIM(mUserHeaderView, AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang);
		} else {
			user_name_txt.setText("用户姓名");
			points_txt.setText("会员积分");
			mUserHeaderView.setImageResource(R.drawable.worker_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userlayout:
			// When a user is set, this only redraws the header. Only a logged-out tap leads
			// anywhere.
			islogin();
			break;
		case R.id.cehualset:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * The logged-in branch writes the same values as loadUserView. The login screen opens only
	 * when AppGlobal.mUser is null at tap time.
	 */
	public void islogin(){
		if (AppGlobal.mUser != null) {
			user_name_txt.setText(AppGlobal.mUser.xingming);
			points_txt.setText("等级：" + AppGlobal.mUser.dengji);
			ImageLoaders.getInstance().displayImageForIM(mUserHeaderView, AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang);
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

}
