/*
 * Shows the user's account header and a menu of rows that each open another screen. Every row
 * leads to the login screen instead while no user is set. loadUserView fills the header on each
 * resume and on any User event posted on the EventBus, with registration tied to the view's
 * lifetime. onClick maps each row's id to an activity class, and startActivitys chooses between
 * that class and login by reading AppGlobal.mUser at tap time.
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

import com.android.repair.mtepair.MainActivity;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.ui.activity.GetJobActivity;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.MessageCenterActivity;
import com.android.repair.mtepair.ui.activity.ShareActivity;
import com.android.repair.mtepair.ui.activity.ShopActivity;
import com.android.repair.mtepair.ui.activity.UserInfoActivity;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;
import com.android.repair.mtepair.ui.activity.wallet.MyWalletActivity;
import com.android.repair.mtepair.ui.activity.zizhirenzheng.Step1Activity;
import com.android.repair.mtepair.utils.ImageLoaders;

import de.greenrobot.event.EventBus;

public class UserFragment extends Fragment implements View.OnClickListener {



    /**
     * Each row is a LinearLayout that acts as one menu entry, all handled by this fragment's
     * onClick.
     */
    private LinearLayout user_head,user_money,user_msg,user_invite,user_tel,user_feedback,user_about,user_set;
    Intent intent;

    private ImageView mUserHeaderView ;
    private TextView shifu_phone ;
    private TextView jixiu_level ;
    MainActivity mainActivity ;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.home_menu_layout, container, false);
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException when the view is created.
        mainActivity=(MainActivity) getActivity();

        user_money=(LinearLayout) layout.findViewById(R.id.user_money);
        user_msg=(LinearLayout) layout.findViewById(R.id.user_msg);
        user_invite=(LinearLayout) layout.findViewById(R.id.user_invite);
        user_tel=(LinearLayout) layout.findViewById(R.id.user_tel);
        user_feedback=(LinearLayout) layout.findViewById(R.id.user_feedback);
        user_about=(LinearLayout) layout.findViewById(R.id.user_about);
        user_set=(LinearLayout) layout.findViewById(R.id.user_set);

        shifu_phone=(TextView) layout.findViewById(R.id.shifu_phone);
        mUserHeaderView = (ImageView) layout.findViewById(R.id.user_header_images);
        user_head=(LinearLayout) layout.findViewById(R.id.userhead);

        
        user_about.setOnClickListener(this);
        user_feedback.setOnClickListener(this);
        user_invite.setOnClickListener(this);
        user_tel.setOnClickListener(this);
        user_msg.setOnClickListener(this);
        user_money.setOnClickListener(this);
        user_set.setOnClickListener(this);
        user_head.setOnClickListener(this);
        // Paired with the unregister in onDestroyView, so events are delivered only while this
        // layout exists.
        EventBus.getDefault().register(this);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is destroyed keeps User events from updating a layout that
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onResume(){
        super.onResume();
        loadUserView();
    }

    /**
     * 登录、退出后更新头部
     */
    public void onEventMainThread(User user) {
        // The posted User is not used. The header always reflects AppGlobal.mUser at the moment
        // the event arrives.
        loadUserView();
    }

    private void loadUserView() {
        if(AppGlobal.mUser==null){
            // Logged-out placeholder text and the bundled worker icon replace whatever the
            // previous user left in the header.
            shifu_phone.setText("账号：无");
            mUserHeaderView.setImageResource(R.drawable.worker_icon);
        }else{
            shifu_phone.setText(AppGlobal.mUser.xingming);
            // The avatar URL is AppCst.HTTP_ROOT followed by touxiang, so touxiang has to be a
            // path under that root.
            ImageLoaders.getInstance().displayImageForIM(mUserHeaderView, AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang);
        }

    }


    @Override
    public void onClick(View v) {
        // Only the eight views given this listener reach here. Any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.userhead:
                // Every case goes through startActivitys, so the header and all seven rows share
                // the same login gate.
                startActivitys(UserInfoActivity.class);
                break;
            case R.id.user_money:
                startActivitys(MyWalletActivity.class);
                break;
            case R.id.user_msg:
                startActivitys(MessageCenterActivity.class);
                break;
            case R.id.user_invite:
                startActivitys(ShareActivity.class);
                break;
            case R.id.user_tel:
                startActivitys(Step1Activity.class);
                break;
            case R.id.user_feedback:
                startActivitys(ShopActivity.class);
                break;
            case R.id.user_about:
                startActivitys(GetJobActivity.class);
                break;
            case R.id.user_set:
                startActivitys(SettingActivity.class);
                break;
        }
    }
    /**
     * 判断用户是否为空
     * 空则跳转到登录页
     * 不为空则跳转到指定页面
     * @param activity 要打开的页面
     */
    public void startActivitys(Class activity){
        // Checking at tap time rather than at view creation means a logout or login made elsewhere
        // takes effect on the next tap.
        if (AppGlobal.mUser == null) {
            // The intent field is overwritten on each tap and only ever holds the most recent
            // intent.
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The raw Class parameter accepts any activity class. The started screen gets no
            // extras, so it has to read the user from AppGlobal itself.
            intent = new Intent(getActivity(), activity);
            startActivity(intent);
        }
    }
}
