/*
 * Logs a user in. The password is MD5-hashed to hex and posted with the user name and, when known,
 * the last location; a successful response becomes the global current user. A sticky EventBus
 * subscriber keeps mLocation current from onCreate until onDestroy. After login, the user is saved
 * through SpUtil and posted on EventBus. A chat account is then created and a chat login attempted
 * with the mima from the response, and the screen finishes. Two links open the password-recovery
 * and registration screens.
 */
package com.android.repair.mtepair.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.BaseUtil;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.SpUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.util.HashMap;

public class LoginActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	private Button mLoginBtn;
	private View mFastRegisterView;

	private View mFindPasswordView;
	private LocationListener mLocationListener;
	/**
	 * Latest Location received from EventBus. It stays null until one arrives, and in that case
	 * login omits the coordinates.
	 */
	private Location mLocation;

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		setTopTitle("登  陆");
		setContentView(R.layout.activity_login);

		mUserNameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);

		mFindPasswordView = findViewById(R.id.find_password_txt);
		mFastRegisterView = findViewById(R.id.fast_register_txt);

		mFindPasswordView.setOnClickListener(this);
		mFastRegisterView.setOnClickListener(this);

		mLocationListener = new LocationListener();
		// Sticky registration delivers the last Location already posted, so a fix obtained before
		// this screen opened is used at once.
		EventBus.getDefault().registerSticky(mLocationListener);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the subscriber, which refers to this
		// activity, is not kept after destruction.
		EventBus.getDefault().unregister(mLocationListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_btn: {
			String userName = mUserNameEdit.getText().toString();
			String password = mPasswordEdit.getText().toString();// 密码
			sendLogin(userName, password);
		}
			break;
		case R.id.find_password_txt:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.fast_register_txt:
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送登陆请求
	 * 
	 * @param userName
	 * @param password
	 */
	private void sendLogin(final String userName, String password) {

		try {
			// The digest is converted to a hex string by BaseUtil. If hashing throws, the
			// exception is printed and the password is sent as typed.
			MessageDigest md = MessageDigest.getInstance("MD5");
			password = BaseUtil.bytesToHexString(md.digest(password
					.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("xingming", userName);
		uploadFields.put("mima", password);
		// 还没有定位时不带位置登录
		if (mLocation != null) {
			// Longitude goes under "jingdu" and latitude under "weidu".
			uploadFields.put("jingdu", String.valueOf(mLocation.getLongitude()));
			uploadFields.put("weidu", String.valueOf(mLocation.getLatitude()));
		}

		new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_SHIFU_DENGLU).setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
						if (response == null) {
							AppUtil.showToast(getBaseContext(), "用户名或密码错误");
						} else {
							Gson gson = new Gson();
							if (response.success) {
								// The user record arrives as JSON in Content, while the session
								// token arrives in msg, so the token is copied onto the parsed
								// user.
								User user = gson.fromJson(response.Content,
										User.class);
								user.token = response.msg;
								System.out
										.println("msg"+user.Renzheng_zhuangtai);
								// AppGlobal.mUser must be set before register and loginIm, which
								// read mima from it.
								AppGlobal.mUser = user;
								User.newLogin = 1;
								// The uid and token are also saved through SpUtil, in addition to
								// the in-memory global.
								SpUtil.setCurrentUser(getBaseContext(),
										user.uid + "");
								SpUtil.setUserLoginToken(
										getBaseContext(),
										user.token);
								AppUtil.showToast(getBaseContext(), "登录成功");
								EventBus.getDefault().post(user);
								register(userName, AppGlobal.mUser.mima);
								loginIm(userName, AppGlobal.mUser.mima);
								finish();
							} else {
								AppUtil.showToast(getBaseContext(), "用户名或密码错误");
							}
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						Exception ex = result.getException();
						// An AgnettyException is shown as a network problem; any other exception,
						// including a null one, falls back to the wrong-credentials toast.
						if (ex != null && ex instanceof AgnettyException) {
							AppUtil.showToast(getBaseContext(), "网络不给力啊");
						} else {
							AppUtil.showToast(getBaseContext(), "用户名或密码错误");
						}
					}
				}).execute();
	}

	public void loginIm(final String account, String password) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(account, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Group and conversation loading is posted to the UI thread once the chat login
				// reports success.
				runOnUiThread(new Runnable() {
					public void run() {

						// 登陆成功，加载群组和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

				Log.d("main", "登陆聊天服务器失败！");
			}

			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}

	public void register(final String account, final String password) {
		// createAccountOnServer is called directly and reports failures by throwing, so it runs on
		// its own thread. register and loginIm are started one after the other, and neither waits
		// for the other.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(account,
							password);
				} catch (final EaseMobException e) {
					// 环信 SDK 错误码
					int errorCode = e.getErrorCode();
					// Error codes only map to log messages: -1001 network error, -1015 account
					// already exists, -1021 no permission. The user sees nothing.
					if (errorCode == -1001) {
						Log.d("main", "网络异常，请检查网络！");
					} else if (errorCode == -1015) {
						Log.d("main", "用户已存在！");
					} else if (errorCode == -1021) {
						Log.d("main", "注册失败，无权限！");
					} else {
						Log.d("main", "注册失败！");
					}
				}
			}
		}).start();
	}

	/**
	 * EventBus subscriber found by method-name convention. onEventMainThread receives each
	 * Location on the main thread and stores it for the next login request.
	 */
	public class LocationListener {
		public void onEventMainThread(Location location) {
			mLocation = location;
		}
	}

}
