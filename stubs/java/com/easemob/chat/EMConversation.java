// Stand-in for the Easemob chat SDK: one conversation kept in memory, the newest 20 messages loaded (not the real library).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private static final int PAGE = 20;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** How many of the newest messages are loaded. */
	private int loaded;

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		loaded = Math.min(loaded + 1, PAGE);
	}

	synchronized void clear() {
		messages.clear();
		loaded = 0;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages.subList(messages.size() - loaded, messages.size()));
	}

	/** Up to pageSize messages older than msgId that are not loaded yet, oldest first; they become loaded. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String msgId, int pageSize) {
		int end = messages.size() - loaded;
		for (int i = 0; i < end; i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				end = i;
			}
		}
		int start = Math.max(0, end - pageSize);
		loaded = messages.size() - start;
		return new ArrayList<EMMessage>(messages.subList(start, end));
	}
}
