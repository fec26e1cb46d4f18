// Stand-in for the Easemob chat SDK: an in-process, in-memory chat service (not the real library).
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!accounts.add(username)) {
			throw new EaseMobException(-1015, "user already exists");
		}
	}

	/**
	 * The password is ignored and onSuccess runs at once on the calling thread, whereas the real
	 * SDK authenticates with its server before calling back.
	 */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized void clearConversation(String username) {
		getConversation(username).clear();
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/**
	 * This does nothing here, whereas the real SDK loads the stored conversations from its local
	 * database.
	 */
	public void loadAllConversations() {
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** Stores the message with the other party; one to the logged-in account arrives and is broadcast. */
	public void sendMessage(EMMessage message) {
		boolean incoming;
		synchronized (this) {
			incoming = message.getTo().equals(currentUser);
			messages.put(message.getMsgId(), message);
			getConversation(incoming ? message.getFrom() : message.getTo()).addMessage(message);
		}
		if (incoming && EMChat.getInstance().context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("type", 1);
			EMChat.getInstance().context.sendOrderedBroadcast(intent, null);
		}
	}
}
