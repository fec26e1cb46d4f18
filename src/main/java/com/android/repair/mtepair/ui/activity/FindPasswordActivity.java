/*
 * Lets a user reset a password with an SMS code. One click sends the typed phone number to the SMS
 * endpoint, and a second click posts the phone number, the new password and the code to the
 * recovery endpoint. Both requests run through HttpFuture with CommonPostHandler, and their
 * listeners read an AppResponse from the result attachment. A successful SMS send starts a
 * countdown that disables the code button and stores the elapsed ticks in the button's tag;
 * onDestroy cancels that timer. A successful recovery closes the activity.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class FindPasswordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private EditText mUserNameEdit, mPasswordEdit, mValidateCodeEdit;
	private TextView mGetValidateCode;
	private View mSubmitBtn;
	/**
	 * Countdown timer created by sendSuccess, kept in a field so onDestroy can cancel it.
	 */
	private LocalFuture mTimerFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		setTopTitle("找回密码");
		setContentView(R.layout.activity_find_password);

		mUserNameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mValidateCodeEdit = (EditText) findViewById(R.id.validate_code_edit);
		mGetValidateCode = (TextView) findViewById(R.id.get_validate_code_txt);
		mSubmitBtn = findViewById(R.id.register_btn);

		mGetValidateCode.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.get_validate_code_txt: {
			String phoneNumber = mUserNameEdit.getText().toString();

			// Accepts exactly 11 digits starting with 13, 15, 17 or 18. For example, "13812345678"
			// matches, while "14812345678" or a 10-digit number is rejected before any request
			// goes out.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);
			if (!m.matches()) {
				AppUtil.showToast(this, "手机号格式错误");
				return;
			}

			sendValidateCode(phoneNumber);
		}
			break;
		case R.id.register_btn:
			String phoneNumber = mUserNameEdit.getText().toString();
			String password = mPasswordEdit.getText().toString();// 密码
			String validateCode = mValidateCodeEdit.getText().toString();// 验证码

			Pattern p = Pattern
					.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);
			if (!m.matches()) {
				AppUtil.showToast(this, "手机号格式不正确");
				return;
			}

			// Only the length is checked, inclusive at both ends: 6 and 18 characters pass, while
			// 5 or 19 are rejected.
			if (!(password.length() >= 6 && password.length() <= 18)) {
				AppUtil.showToast(this, "密码格式不正确（6-18位数字和字母组合）");
				return;
			}

			if (TextUtils.isEmpty(validateCode)) {
				AppUtil.showToast(this, "请输入验证码");
				return;
			}

			sendFindPassword(phoneNumber, password, validateCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param phoneNumber
	 */
	private void sendValidateCode(String phoneNumber) {

		HashMap<String, String> uploadFields = new HashMap<>();
		uploadFields.put("phone", phoneNumber);

		// A null attachment and onException both show the same send-failure toast; a failure
		// reported by the server shows the server's own msg instead.
		new HttpFuture.Builder(this, "POST")
				.setUrl(AppCst.HTTP_URL_SMS)
				.setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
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

	@Override
	protected void onDestroy() {
		// 界面关闭时停止倒计时
		if (mTimerFuture != null) {
			mTimerFuture.cancel();
		}
		super.onDestroy();
	}

	private void sendSuccess() {
		mGetValidateCode.setEnabled(false);
		// The tag holds elapsed ticks, starting at 0, which the timer listener reads and
		// increments on each callback.
		mGetValidateCode.setTag(0);
		mGetValidateCode.setTextColor(getResources().getColor(
				R.color.common_color_gray));

		final LocalFuture timerFuture = new LocalFuture.Builder(this)
				.setSchedule(0, 1000, 61).create();
		// Stored so onDestroy can stop the countdown if the screen closes mid-count.
		mTimerFuture = timerFuture;
		timerFuture.setListener(new AgnettyFutureListener() {

			@Override
			public void onComplete(AgnettyResult result) {
				// Each callback shows the remaining seconds and advances the tag: tag 0 shows
				// "60s" and tag 59 shows "1s". The callback that finds tag 60 restores the
				// button's text, color and enabled state and cancels the timer, so the reset
				// happens on the 61st callback.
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

	/**
	 * The phone number travels under the "xingming" key and the password is sent as typed. Only a
	 * success response shows the success toast and finishes the activity.
	 */
	private void sendFindPassword(String xingming, String mima, String code) {
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("xingming", xingming);
		uploadFields.put("mima", mima);
		uploadFields.put("code", code);

		new HttpFuture.Builder(this, "POST")
				.setUrl(AppCst.HTTP_URL_SHIFU_ZHAOHUI)
				.setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
						if (response == null) {
							AppUtil.showToast(getBaseContext(), "找回密码失败");
						} else {
							if (response.success) {
								AppUtil.showToast(getBaseContext(), "找回密码成功");
								finish();
							} else {
								AppUtil.showToast(getBaseContext(),
										response.msg);
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						AppUtil.showToast(getBaseContext(), "找回密码失败");
					}
				}).execute();
	}

}
