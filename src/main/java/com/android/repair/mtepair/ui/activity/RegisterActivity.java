/*
 * Runs the registration screen: it checks the phone number, asks the server to text a verification
 * code, counts down 60 seconds on the code button, and posts the registration form. Both network
 * calls go through HttpFuture with CommonPostHandler, and their listeners cast the result's
 * attachment to AppResponse, toasting its msg when success is false. The countdown state lives in
 * the code button's tag and in mTimerFuture, which onDestroy cancels. A successful registration,
 * or a tap on the login link, finishes the activity.
 */
package com.android.repair.mtepair.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener {

	/* 变量 */
	SharedPreferences preferences;

	/* UI */
	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	private EditText mValidateCodeEdit;
	private EditText mInvitationCodeEdit;
	private CheckBox mAgreeAgreementCheck;
	private TextView mGetValidateCode;
	private View mAgreementTxt;
	private View mRegisterBtn;
	private View mLoginTxt;
	/**
	 * Holds the running countdown so onDestroy can cancel it; it stays null until a code has been
	 * sent successfully.
	 */
	private LocalFuture mTimerFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		/* 返回键 */
		enableBack(true);
		setTopTitle("注册");

		/* UI */
		mUserNameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mValidateCodeEdit = (EditText) findViewById(R.id.validate_code_edit);
		mInvitationCodeEdit = (EditText) findViewById(R.id.invitation_code_edit);
		mAgreeAgreementCheck = (CheckBox) findViewById(R.id.agree_agreement_check);
		mGetValidateCode = (TextView) findViewById(R.id.get_validate_code_txt);
		mAgreementTxt = findViewById(R.id.agreement_txt);
		mRegisterBtn = findViewById(R.id.register_btn);
		mLoginTxt = findViewById(R.id.login_txt);

		/* 监听 */
		mGetValidateCode.setOnClickListener(this);
		mAgreementTxt.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mLoginTxt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_txt:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.get_validate_code_txt:
			String phoneNumber = mUserNameEdit.getText().toString();
			// Accepts exactly 11 digits whose first two are 13, 15, 17 or 18: 13812345678 passes,
			// while 14812345678 or a 10-digit number fails and nothing is sent.
			Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);
			if (!m.matches()) {
				AppUtil.showToast(this, "手机号格式错误");
				return;
			}
			sendValidateCode(phoneNumber);
			break;
		case R.id.register_btn:
			phoneNumber = mUserNameEdit.getText().toString();
			String password = mPasswordEdit.getText().toString();
			String validateCode = mValidateCodeEdit.getText().toString();
			String invitationCode = mInvitationCodeEdit.getText().toString();
			boolean agree = mAgreeAgreementCheck.isChecked();

			// The phone is checked again because the field may have changed after the code was
			// sent; checks run phone, password, code, agreement, and the first failure toasts and
			// returns, so one tap shows at most one message.
			p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			m = p.matcher(phoneNumber);
			if (!m.matches()) {
				AppUtil.showToast(this, "手机号格式不正确");
				return;
			}

			// Accepts lengths 6 to 18 inclusive: "abc12" (5 characters) is rejected, "abc123"
			// passes.
			if (password.length() < 6 || password.length() > 18) {
				AppUtil.showToast(this, "密码格式不正确（6-18位数字和字母组合）");
				return;
			}

			if (TextUtils.isEmpty(validateCode)) {
				AppUtil.showToast(this, "请输入验证码");
				return;
			}

			if (agree == false) {
				AppUtil.showToast(this, "请查看注册协议并同意");
				return;
			}
			// The invitation code is the one field not checked and is passed even when empty.
			sendRegister(phoneNumber, password, validateCode, invitationCode);
			break;
		case R.id.login_txt:
			// Finishing returns to whichever screen opened registration.
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 界面关闭时停止倒计时
		if (mTimerFuture != null) {
			mTimerFuture.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 发送验证码
	 * 
	 * @param phoneNumber
	 */
	private void sendValidateCode(String phoneNumber) {

		HashMap<String, String> uploadFields = new HashMap<String, String>();
		// The countdown starts only when the server reports success, so a failed send leaves the
		// button clickable for another try.
		uploadFields.put("phone", phoneNumber);
		new HttpFuture.Builder(this, "POST").setUrl(AppCst.HTTP_URL_SMS).setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						// A null attachment gets the generic failure toast, while a response with
						// success false shows the server's own msg.
						AppResponse response = (AppResponse) result.getAttach();
						if (response != null) {
							if (response.success) {
								sendSuccess();
							} else {
								AppUtil.showToast(getBaseContext(),
										response.msg);
							}
						} else {
							AppUtil.showToast(getBaseContext(), "验证码发送失败");
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						AppUtil.showToast(getBaseContext(), "验证码发送失败");
					}
				}).execute();
	}

	/**
	 * Disables the code button and counts in its tag: tag 0 shows "60s", tag 59 shows "1s", and on
	 * the tick that finds tag 60 the label, colour and click are restored and the timer cancels
	 * itself, 61 ticks in all, matching the 61 passed to setSchedule.
	 */
	private void sendSuccess() {
		mGetValidateCode.setEnabled(false);
		// Resetting the tag to 0 makes every successful send restart the count at 60.
		mGetValidateCode.setTag(0);
		mGetValidateCode.setTextColor(getResources().getColor(
				R.color.common_color_gray));
		final LocalFuture timerFuture = new LocalFuture.Builder(this)
				.setSchedule(0, 1000, 61).create();
		// The field lets onDestroy cancel the timer, while the final local copy lets the listener
		// cancel it from inside.
		mTimerFuture = timerFuture;
		timerFuture.setListener(new AgnettyFutureListener() {
			@Override
			public void onComplete(AgnettyResult result) {
				// The cast is safe because the tag is set to 0 before the timer starts.
				int tag = (Integer) mGetValidateCode.getTag();
				if (tag >= 60) {
					mGetValidateCode.setText("获取验证码");
					mGetValidateCode.setEnabled(true);
					mGetValidateCode.setTextColor(getResources().getColor(
							R.color.common_color_blue));
					timerFuture.cancel();
				} else {
					mGetValidateCode.setText((60 - tag) + "s");
					mGetValidateCode.setTag(tag + 1);
				}
			}
		});
		timerFuture.execute();
	}

	// xingming 姓名 xingming
	// mima 密码 mima
	// code 验证码 code
	// yaoqingma 邀请码 yaoqingma

	private void sendRegister(String xingming, String mima, String code,
			String yaoqingma) {
		// Keys xingming, mima, code and yaoqingma carry the phone number, password, code and
		// invitation code in parameter order.
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("xingming", xingming);
		uploadFields.put("mima", mima);
		uploadFields.put("code", code);
		uploadFields.put("yaoqingma", yaoqingma);
		new HttpFuture.Builder(this, "POST").setUrl(AppCst.HTTP_URL_SHIFU_ZHUCE)
				.setData(uploadFields).setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						// Same response handling as the code request, except that success toasts
						// and closes the screen.
						AppResponse response = (AppResponse) result.getAttach();
						if (response == null) {
							AppUtil.showToast(getBaseContext(), "注册失败");
						} else {
							if (response.success) {
								AppUtil.showToast(getBaseContext(), "注册成功");
								RegisterActivity.this.finish();
							} else {
								AppUtil.showToast(getBaseContext(),
										response.msg);
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						AppUtil.showToast(getBaseContext(), "注册失败");
					}
				}).execute();
	}
}
