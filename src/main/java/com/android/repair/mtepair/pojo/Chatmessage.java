package com.android.repair.mtepair.pojo;

/**
 * 聊天列表中的一条消息
 */
public class Chatmessage {

	/**
	 * 发送方
	 */
	private String msgid;

	/**
	 * 消息文字
	 */
	private String msgtext;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgtext() {
		return msgtext;
	}

	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}
}
