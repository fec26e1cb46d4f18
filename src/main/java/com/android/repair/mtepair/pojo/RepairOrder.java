/*
 * Holds one repair order as parsed from the server and turns its raw status text and date strings
 * into a numeric status, a display label and Date values; it is Serializable, so instances can go
 * through Java serialization.
 */
package com.android.repair.mtepair.pojo;

import com.android.repair.mtepair.utils.StringUtil;

import java.io.Serializable;
import java.util.Date;

public class RepairOrder implements Serializable{

	public String dingdanhao;
	public String shebei_uid;
	public String leibie;
	public String xingming;
	public String lianxidizhi;
	public String weixiushijian;
	public int yonghu_uid;// (用户ID)
	public int uid;
	public int status;
	public String zhuangtai;
	public String Shengcheng_shijian;
	public String zhuangtai_neirong;
	public String nicheng;
	public String buchong;
	
	public String SF_pingjia;
	public String SF_pingjia_neirong;
	public String gongzhong;
	public String Shebei;
	
	public String shifu_nicheng;
	public String shifu_xingming;
	public double jine;
	public double Shijijine;
	public String fapiao;
	public String hetong;
	public String yh_pingjia;
	public String Yh_pingjia_neirong;
	
	public String Shifu_uid;
	public String tuxiang1;
	public String tuxiang2;
	public String tuxiang3;
	public String tuxiang4;
	
	
	/**
	 * 状态说明
	 * 
	 * @return
	 */
	public String getStatusStr() {
		// Codes 1 to 8 each map to a fixed label; any other value keeps the unknown label,
		// including the -1 that getStatus returns for unparseable text.
		String state = "未知";
		switch (getStatus()) {
		case 1:
			state = "待确认";
			break;
		case 2:
			state = "进行中";
			break;
		case 3:
			state = "已完成";
			break;
		case 4:
			state = "取消";
			break;
		case 5:
			state = "作废";
			break;
		case 6:
			state = "已支付";
			break;
		case 7:
			state = "正在开票";
			break;
		case 8:
			state = "线下支付";
			break;

		default:
			break;
		}
		return state;
	}
	
	public int getStatus(){
		// Parsing happens only while status is zero or below, so a positive status set directly is
		// kept. For example, "3" caches 3, while a null or non-numeric zhuangtai gives -1, which
		// is still not positive, so later calls parse again.
		if(status<=0){
			try {
				status = Integer.parseInt(zhuangtai);
			} catch (Exception e) {
				status = -1;
			}
		}
		return status;
	}

	/**
	 *生成时间 
	 */
	public Date getShengChengDate() {
		return StringUtil.formatDate(Shengcheng_shijian);
	}
	
	/**
	 *维修时间 
	 */
	public Date getWeixiuDate() {
		return StringUtil.formatDate(weixiushijian);
	}
}
