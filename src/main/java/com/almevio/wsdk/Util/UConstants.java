/*
 * Process-wide info objects that login and reporting code read and write through static getters.
 * Each getter always returns the same shared instance, so a change made by one caller is seen by
 * every other. LoginInfo does not copy the game id or the channel name; it reads them live from
 * the GameInfo and ChannelInfo singletons, so those must be set before a login request is built.
 * The two device helpers return an empty string instead of null when an identifier cannot be read.
 */
package com.almevio.wsdk.Util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 标准接口客户端的当前数据: 游戏信息、渠道信息和登录信息由调用方在 WsdkLogin 前填,
 * 用户信息由 WsdkLogin 按服务器应答填, 之后的角色和支付上报都带上它们.
 */
public class UConstants {

	/**
	 * Created once when the class loads and never replaced; only the fields of these holders have
	 * setters, and nothing here is synchronized.
	 */
	private static final LoginInfo loginInfo = new LoginInfo();
	private static final UserInfo userInfo = new UserInfo();
	private static final GameInfo gameInfo = new GameInfo();
	private static final ChannelInfo channelInfo = new ChannelInfo();

	public static LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static GameInfo getGameInfo() {
		return gameInfo;
	}

	public static ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	/**
	 * @return 设备 IMEI; 无权限或无电话功能时为 ""
	 */
	public static String getImei(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// A null manager and a null id both fall through to the empty-string return on the
			// next line.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId(Context ctx) {
		// Settings.Secure.getString returns null when the setting is absent; that case becomes an
		// empty string, so callers can concatenate without checks.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 登录请求所带的信息; 游戏和渠道取自 getGameInfo() 与 getChannelInfo() */
	public static class LoginInfo {
		private String loginUser;
		private int age;
		private String phoneType = "android";
		private String extrasparams;

		public String getLoginUser() {
			return loginUser;
		}

		public void setLoginUser(String loginUser) {
			this.loginUser = loginUser;
		}

		public String getGameid() {
			return gameInfo.getGameid();
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getChannelName() {
			return channelInfo.getChannelName();
		}

		public String getPhoneType() {
			return phoneType;
		}

		public void setPhoneType(String phoneType) {
			this.phoneType = phoneType;
		}

		public String getExtrasparams() {
			return extrasparams;
		}

		public void setExtrasparams(String extrasparams) {
			this.extrasparams = extrasparams;
		}
	}

	/** 登录成功后服务器给的用户信息 */
	public static class UserInfo {
		private String login_time;
		private String username;
		private String token;

		public String getLogin_time() {
			return login_time;
		}

		public void setLogin_time(String login_time) {
			this.login_time = login_time;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}

	/** 当前游戏 */
	public static class GameInfo {
		private String gameid;

		public String getGameid() {
			return gameid;
		}

		public void setGameid(String gameid) {
			this.gameid = gameid;
		}
	}

	/** 当前渠道 */
	public static class ChannelInfo {
		private String channelName;

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}
	}
}
