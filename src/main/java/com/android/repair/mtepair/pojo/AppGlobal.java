/*
 * Keeps the current user in one static field shared across the process.
 */
package com.android.repair.mtepair.pojo;

public class AppGlobal {
	/**
	 * 用户信息
	 */
	public static User mUser;

}
