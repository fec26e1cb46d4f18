// Stand-in for the Easemob chat SDK: a text message with a unique id (not the real library).
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());
	private final String msgId = String.valueOf(SEQ.incrementAndGet());
	private final String from;
	private final String to;
	private final TextMessageBody body;

	private EMMessage(String from, String to, TextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	public static EMMessage createTxtMessage(String from, String to, String text) {
		return new EMMessage(from, to, new TextMessageBody(text));
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public TextMessageBody getBody() {
		return body;
	}
}
