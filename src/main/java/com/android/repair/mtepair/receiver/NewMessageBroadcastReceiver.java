/*
 * Handles a new chat message broadcast by looking the message up in the Easemob chat manager. If
 * any activity is registered, it finishes the newest one and starts ChatActivity again; otherwise
 * it posts a notification that opens ChatActivity when tapped. Activities passed to addactivity go
 * into a static list, and that list's size alone decides which branch runs.
 */
package com.android.repair.mtepair.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.ChatActivity;
import com.android.repair.mtepair.utils.ChatUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>NewMessageBroadcastReceiver</code>
 * 作用：接受后台的推送消息，进入聊天界面ChatActivity。
 * @see ChatActivity
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so the list is shared across receiver instances; within this class it is only ever
	 * appended to.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();
	EMMessage message;
	Intent chatIntent;

	/**
	 * 程序收到新消息时调用。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 消息id
		String msgId = intent.getStringExtra("msgid");
		// 消息发送方
		String msgFrom = intent.getStringExtra("from");
		// 消息类型，文本，图片，语音消息等
		int msgType = intent.getIntExtra("type", 0);

		Log.d("main", "new message id:" + msgId + " from:" + msgFrom + " type:"
				+ msgType);
		// message and chatIntent are fields, so each broadcast overwrites the values left by the
		// previous one.
		message = EMChatManager.getInstance().getMessage(msgId);
		// 如果ChatActivity已开启，这时正在运行，则结束它并重新进入ChatActivity
		if (activitys.size() != 0) {
			buildChatIntent(context);
			// The newest registered activity is finished before the intent starts, so a fresh
			// ChatActivity replaces it.
			activitys.get(activitys.size() - 1).finish();
			context.startActivity(chatIntent);
		}
		// 如果ChatActivity没有开启，则直接通知消息。
		else {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);
			// 进入ChatActivity的intent
			buildChatIntent(context);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and the fixed
			// notification id 1 makes each new message replace the previous notification.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentTitle(message.getFrom()) // 标题
					.setContentText(ChatUtil.text(message))
					.setContentIntent(contentIntent) // 设置通知栏点击意图
					.setTicker(
							message.getTo() + "\n\n" + message.getBody()
									.toString())
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setAutoCancel(true)
					.setOngoing(false) // 不作为正在进行的通知
					.setDefaults(NotificationCompat.DEFAULT_ALL) // 使用所有默认配置，例如声音、震动、闪灯等
					.setSmallIcon(R.drawable.ic_launcher);

			mNotificationManager.notify(1, mBuilder.build());
		}
	}

	/**
	 * 构建进入ChatActivity的intent
	 * @param context
	 */
	public void buildChatIntent(Context context) {
		chatIntent = new Intent();
		chatIntent.setClass(context, ChatActivity.class);
		// Starting an activity from a receiver's context, which is not an activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * @param activity 已开启的ChatActivity
	 */
	public static void addactivity(Activity activity) {
		activitys.add(activity);
	}
}
