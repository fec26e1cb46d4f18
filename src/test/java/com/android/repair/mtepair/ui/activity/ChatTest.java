package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

	/** A chat row as shown: the worker's own messages on the right, customer service's on the left. */
	static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		TextView mine = (TextView) v.findViewById(R.id.chatm_message);
		return mine != null ? "我:" + mine.getText() : "客服:" + ((TextView) v.findViewById(R.id.chats_message)).getText();
	}

	/** The host's part: customer service writes to the worker. */
	static void receive(String text) {
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtMessage("admin", "13800000001", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chatNotifiesListsSendsAndClears() throws Exception {
		login("13800000001", "123456");
		// the chat stand-in lives as long as the JVM: start from an empty conversation
		EMChatManager.getInstance().clearConversation("admin");
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 22; i++) {
			receive("消息" + i);
		}
		// no chat open: a notification that opens the chat
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("消息22", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ChatActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class).setup();
		ChatActivity chat = first.get();
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("客服:消息3", row(list, 0));
		// scrolled to the top of the long conversation, the bar shows and stays through the next layout pass
		View moremsg = chat.findViewById(R.id.moremsg);
		assertEquals(View.GONE, moremsg.getVisibility());
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, moremsg.getVisibility());
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, moremsg.getVisibility());
		moremsg.performClick();
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("客服:消息1", row(list, 0));
		chat.findViewById(R.id.moremsg).performClick();
		assertTrue(ShadowToast.showedToast("暂无更多消息"));

		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("主轴异响");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("", input.getText().toString());
		assertEquals("我:主轴异响", row(list, 22));

		// a message while the chat is open: the chat is opened again, with both sides' messages
		receive("马上安排");
		assertTrue(chat.isFinishing());
		first.pause().stop().destroy();
		Intent reopen = shadowOf(app).getNextStartedActivity();
		ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, reopen).setup();
		ChatActivity again = second.get();
		ListView shown = (ListView) again.findViewById(R.id.list);
		int last = shown.getAdapter().getCount() - 1;
		assertEquals("我:主轴异响", row(shown, last - 1));
		assertEquals("客服:马上安排", row(shown, last));

		again.findViewById(R.id.container_remove).performClick();
		assertEquals(0, shown.getAdapter().getCount());

		// the chat closed: messages notify again, an empty one and one with quotes too
		second.pause().stop().destroy();
		receive("");
		receive("说\"好\"");
		assertNull(shadowOf(app).getNextStartedActivity());
		n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("说\"好\"", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		ListView rows = (ListView) Robolectric.setupActivity(ChatActivity.class).findViewById(R.id.list);
		assertEquals("客服:", row(rows, 0));
		assertEquals("客服:说\"好\"", row(rows, 1));
	}
}
