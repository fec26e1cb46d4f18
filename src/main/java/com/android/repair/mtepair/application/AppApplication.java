/*
 * Runs once per process start to set up the shared helpers and the chat SDK, register a receiver
 * for the chat library's new-message broadcast, try to restore the last login, and start
 * AppService. loadShifuXinxi posts the user id and token saved through SpUtil. On success the
 * first returned User becomes AppGlobal.mUser and is posted on EventBus, which MainActivity's
 * onEventMainThread receives to refresh its header.
 */
package com.android.repair.mtepair.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.pojo.WorkerSet;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.receiver.NewMessageBroadcastReceiver;
import com.android.repair.mtepair.service.AppService;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.ImageLoaders;
import com.android.repair.mtepair.utils.ScreenUtil;
import com.android.repair.mtepair.utils.SpUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AppApplication extends Application {

	public static boolean islook=false;
	
	@Override
	public void onCreate() {
		 super.onCreate();
		 // 屏幕信息
		 ScreenUtil.GetInfo(getBaseContext());
		 ImageLoaders.getInstance().init(getBaseContext());
		 WorkerSet.getInstance().init(getResources());
		 // The chat SDK must be initialised before the receiver setup below asks EMChatManager for
		 // its broadcast action.
		 EMChat.getInstance().init(this);
		 EMChat.getInstance().setDebugMode(false);
		 
		 NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// Among receivers of the same ordered broadcast, a higher priority receives it
			// earlier; this receiver uses 3.
			intentFilter.setPriority(3);
			registerReceiver(msgReceiver, intentFilter);
		 // 登录处理
		 loadShifuXinxi();
		 
         Intent intent = new Intent(this,AppService.class);
         startService(intent);
	}
	

	private void loadShifuXinxi() {
		final String uid = SpUtil.getCurrentUser(getBaseContext()); 
		final String token = SpUtil.getUserLoginToken(getBaseContext());
		HashMap<String, String> uploadFields = new HashMap<String, String>();
		uploadFields.put("shifu_uid", uid);
		uploadFields.put("token", token);
		 		new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_SHIFU_XINXI)
				.setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {
					public void onComplete(AgnettyResult result) {
						AppResponse res = (AppResponse) result.getAttach();
						if (res != null) {
							Gson g = new Gson();
							if (res.success) {
								// Content holds a JSON array of users, and only its first element
								// is used.
								List<User> list = g.fromJson(res.Content, new TypeToken<List<User>>() {
								}.getType());
								User user = list.get(0);
								// The token that was sent with the request is copied onto the
								// user, so later calls such as submitCheckin in MainActivity can
								// send it.
								user.token=token;
								 AppGlobal.mUser=user;
								 User.newLogin=1;
								 // 发布用户信息事件
								 EventBus.getDefault().post(user);
								 AppUtil.showToast(getBaseContext(), "登录成功");
								 // Also signs in to the chat service, using the name and password
								 // from the returned user.
								 new LoginActivity().loginIm(AppGlobal.mUser.xingming,AppGlobal.mUser.mima);
							} else {
								AppUtil.showToast(getBaseContext(), "登录失败");
							}
						}
					}
				}).execute();
		 
	}
}
