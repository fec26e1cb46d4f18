/*
 * Holds a user's profile fields as returned by the server and derives two display values from the
 * rating counts: a rank label and the percentage of good ratings.
 */
package com.android.repair.mtepair.pojo;

public class User {

	/**
	 * 用户私密id
	 */
	public int uid;

	/**
	 * 用户唯一识别码
	 */
	public String token;
	/**
	 * 用户密码（MD5）
	 */
	public String mima;
	/**
	 * 用户昵称
	 */
	public String nicheng;
	/**
	 * 用户性别
	 */
	public boolean xingbie;
	/**
	 * 用户年龄
	 */

	public int nianling;

	/**
	 * 用户头像
	 */

	public String touxiang;
	/**
	 * 用户位置纬度
	 */

	public float weidu;
	/**
	 * 用户位置经度
	 */

	public float jingdu;
	/**
	 * 用户位置地址
	 */

	public String dizhi;
	/**
	 * 用户工作状态
	 */

	public boolean gongzuozhuangtai;
	/**
	 * 推荐人
	 */

	public String tuijian;
	/**
	 * 用户名
	 */

	public String xingming;
	/**
	 * 真实姓名
	 */

	public String zhenshixingming;
	/**
	 * 差评分（加权）
	 */

	public int chapingjia;
	/**
	 * 好评分（加权）
	 */

	public int haopingjia;
	/**
	 * 中评分（加权）
	 */

	public float zhongpingjia;
	/**
	 * 简介
	 */

	public String jianjie;
	/**
	 * 用户证书
	 */

	public String Zhengshu;
	/**
	 * 用户总金额
	 */

	public float ZongJinE;
	/**
	 * 用户可提现金额
	 */

	public float JinE;
	/**
	 * 用户提现金额
	 */

	public float Tixianjine;
	/**
	 * 用户所在公司名称
	 */

	public String gongsi;
	/**
	 * 用户所在公司地址
	 */

	public String gongsidizhi;
	/**
	 * 用户身份证号
	 */

	public String shenfenzheng;
	/**
	 * 身份证正面图片路径
	 */

	public String shenfenzheng_zhengmian;
	/**
	 * 身份证反面图片路径
	 */

	public String shenfenzheng_fanmian;
	/**
	 * 用户工号
	 */

	public String gonghao;
	/**
	 * 用户工作订单
	 */

	public int dingdan_jinxing;
	/**
	 * 用户状态
	 */

	public boolean zhuangtai;
	/**
	 * 用户备注
	 */
	public String beizhu;

	/**
	 * 用户认证状态
	 */
	public int Renzheng_zhuangtai;
	
	public int weipingjia;

	/**
	 * 用户等级
	 */
	public int dengji;
	
	/**
	 * 按好评分减差评分得出的段位或等级
	 * @return 段位说明
	 */
	public String getDuanweiStr() {
		String re;
		int score;
		
		// The score is haopingjia minus chapingjia, and the thresholds double from 3 up to 768.
		// For example, 50 minus 2 gives 48, which passes the 48 check first. Negative scores fall
		// into the two lowest labels.
		score = haopingjia-chapingjia;
		
		
		if(score>=768){
			re = "九段";
		} else if(score>=384){
			re = "八段";
		} else if(score>=192){
			re = "七段";
		} else if(score>=96){
			re = "六段";
		} else if(score>=48){
			re = "五段";
		} else if(score>=24){
			re = "四段";
		} else if(score>=12){
			re = "三段";
		} else if(score>=6){
			re = "二段";
		} else if(score>=3){
			re = "一段";
		} else if(score>=0){
			re = "一级";
		} else if(score>-3){
			re = "一级";
		} else if(score>-6){
			re = "二级";
		} else {
			re = "二级";
		}
		
		return re;
	}
	
	public float getHaopinglu() {
		// The three ratings are summed and truncated to int, and a zero total returns 0 instead of
		// dividing by zero. For example, 8 good, 1.5 medium and 1 bad sum to 10.5, which truncates
		// to 10, giving 8 * 100 / 10 = 80.
		int pF = (int) (haopingjia +  zhongpingjia +  chapingjia);
		if (pF == 0) {
			return 0;
		}
		return haopingjia * 100.0f / pF;
	}
	
	/**
	 * 刚登录：为1时首页在onResume中按登录状态重新设置列表
	 */
	public static int newLogin = 0;
	
}
