/*
 * Lets the signed-in user share an invitation through QQ, WeChat friends or Sina Weibo via
 * ShareSDK. The submit button reads the checked radio button, and doShare builds that platform's
 * ShareParams, each carrying "s" plus AppGlobal.mUser.uid as the invitation code along with a
 * fixed link and image. All three platforms report back to the one paListener, which only toasts
 * the outcome.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;

import java.util.HashMap;

public class ShareActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/* UI */
	private RadioGroup mRadioGroup;
	private EditText mEditTxt;
	private View mSubmitBtn;
	private PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			AppUtil.showToast(getBaseContext(), "分享失败");
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			AppUtil.showToast(getBaseContext(), "分享成功");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			AppUtil.showToast(getBaseContext(), "取消分享");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		setTopTitle("邀请有奖");
		setContentView(R.layout.activity_share);

		/* UI */
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		// The text field uses the framework id android.R.id.edit, so the layout must declare that
		// id rather than an app id.
		mEditTxt = (EditText) findViewById(android.R.id.edit);
		mSubmitBtn = findViewById(R.id.submit_btn);

		/* 监听 */
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the
			// default case in doShare.
			int checked = mRadioGroup.getCheckedRadioButtonId();
			doShare(checked);
			break;
		}
	}

	private void doShare(int checked) {
		// Only the QQ branch uses this typed text; the WeChat and Weibo branches send just the
		// invitation code and link.
		String text = mEditTxt.getText().toString();
		switch (checked) {
		case R.id.radio1:// QQ
			QQ.ShareParams qqsp = new QQ.ShareParams();
			// AppGlobal.mUser must be non-null here, since every platform branch reads its uid.
			qqsp.setTitle("邀请码 s" + AppGlobal.mUser.uid);
			qqsp.setTitleUrl("http://www.app-host.example");
			qqsp.setText(text);
			qqsp.setImageUrl("http://www.app-host.example/images/s_img_4.jpg");
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(paListener);
			qq.share(qqsp);
			break;
		case R.id.radio2:// 微信好友
			Wechat.ShareParams wesp = new Wechat.ShareParams();
			// WeChat and Weibo get no separate title URL, so the link is appended to the title or
			// text instead.
			wesp.setTitle("邀请码 s" + AppGlobal.mUser.uid
					+ " http://www.app-host.example");
			wesp.setShareType(2);
			wesp.setImageUrl("http://www.app-host.example/images/s_img_4.jpg");
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			weixin.setPlatformActionListener(paListener);
			weixin.share(wesp);
			break;
		case R.id.radio3:// 新浪微博
			SinaWeibo.ShareParams sinasp = new SinaWeibo.ShareParams();
			sinasp.setText("邀请码 s" + AppGlobal.mUser.uid
					+ " http://www.app-host.example");
			sinasp.setImageUrl("http://www.app-host.example/images/s_img_4.jpg");
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(paListener);
			weibo.share(sinasp);
			break;
		default:
			AppUtil.showToast(this, "请选择分享平台");
			break;
		}
	}
}
