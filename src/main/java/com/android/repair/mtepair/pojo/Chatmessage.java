/*
 * Plain holder for one chat entry, its sender and its text, read and written only through getters
 * and setters.
 */
package com.android.repair.mtepair.pojo;

/**
 * 聊天列表中的一条消息
 */
public class Chatmessage {

	/**
	 * 发送方
	 */
	private String from;

	/**
	 * 消息文字
	 */
	private String msgtext;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsgtext() {
		return msgtext;
	}

	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}
}
