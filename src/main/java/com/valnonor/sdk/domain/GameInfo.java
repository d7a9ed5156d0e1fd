/*
 * Holds mutable per-game settings as public fields with defaults set up front: strings start empty
 * and flags start off, except cancellation_show, which starts true.
 */
package com.valnonor.sdk.domain;

public class GameInfo {

	public String Hum_Id = "";
	public boolean haveCoupon = false;
	public boolean haveGift = false;
	public boolean sdkhz_show;
	public boolean cancellation_show = true;
	public String sdkXfcIcon = ""; //礼包领取图标
	public boolean alertDownApp; //下载更多
	public boolean onkeylogin = false; //是否显示秒登
	public String onkeylogin_secret = ""; //秒登密钥
	public String KS_APPID = ""; //快手appid
	public String KS_APPNAME = ""; //快手ASSETId
}
