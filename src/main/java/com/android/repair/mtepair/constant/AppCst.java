/*
 * Holds the app's debug flags and the server endpoint URLs, each built by appending a page name to
 * one root address.
 */
package com.android.repair.mtepair.constant;

import com.android.agnetty.constant.AgnettyCst;
import com.android.repair.mtepair.BuildConfig;

public class AppCst {
	
	/* debug */
	public static final boolean DEBUG = true;
	
	static {
		// Runs once when AppCst is first loaded and copies the build's debug flag into the Agnetty
		// library's global flag, so that flag follows the build type rather than the DEBUG
		// constant above.
		AgnettyCst.DEBUG = BuildConfig.DEBUG;
	}
	
	/* http address */
	public static final String HTTP_ROOT = System.getProperty("mtepair.http.root", "https://203.0.113.10/");
	public static final String HTTP_API = HTTP_ROOT +"api/";
	
	public static final String HTTP_URL_SMS = HTTP_API + "sms.aspx";
	public static final String HTTP_URL_SHIFU_ZHUCE = HTTP_API + "shifu_zhuche.aspx";
	public static final String HTTP_URL_SHIFU_DENGLU = HTTP_API + "shifu_denglu.aspx";
	public static final String HTTP_URL_SHIFU_SHANGXIABAN = HTTP_API + "shifu_shangxiaban.aspx";
	public static final String HTTP_URL_SHIFU_WEIZHI = HTTP_API + "shifu_weizhi.aspx";
	public static final String HTTP_URL_DINGDAN_LIEBIAO = HTTP_API + "dingdan_liebiao.aspx";
	public static final String HTTP_URL_DINGDAN_ALL = HTTP_API + "dingdan_liebiao.aspx?zhuangtai=1";
	public static final String HTTP_URL_HONGBAO_CHAXUN = HTTP_API + "hongbao_chaxun.aspx";
	public static final String HTTP_URL_SHIFU_XINXI = HTTP_API + "shifu_xinxi.aspx";
	public static final String HTTP_URL_DINGDAN_JIEDAN = HTTP_API + "dingdan_jiedan.aspx";
	public static final String HTTP_URL_DINGDAN_HETONG = HTTP_API + "dingdan_hetong.aspx";
	public static final String HTTP_URL_SHIFU_RENZHENG = HTTP_API + "shifu_renzheng.aspx";
	public static final String HTTP_URL_QIUZHI = HTTP_API + "qiuzhi.aspx";
	public static final String HTTP_URL_SHIFU_ZHAOHUI = HTTP_API + "shifu_zhaohui.aspx";
	public static final String HTTP_URL_SHIFU_XIUGAI = HTTP_API + "shifu_xiugai.aspx";
}
