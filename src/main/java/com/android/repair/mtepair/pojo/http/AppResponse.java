/*
 * Mirrors the server's JSON reply, which holds a message, a success flag and content.
 */
package com.android.repair.mtepair.pojo.http;

public class AppResponse {

	/*
	 * {"msg":"ok","success":"true","content":{"yanzhengma":"959800"}}
	 */
	public String msg;
	public boolean success;
	public String Content;

}
