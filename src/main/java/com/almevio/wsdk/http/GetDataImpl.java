/*
 * Wraps the SDK's server calls: it builds JSON bodies for login, role reporting and payment from
 * the values held by UConstants, sends them through doRequest, and reads the reply with
 * stream2jobject before running it through Encrypt.decode. Login copies the returned login time,
 * username and token into UConstants.getUserInfo(), and role and pay later read that username, so
 * a successful login comes first. The three doRequest variants share one pattern: two attempts
 * with a three-second pause after each failed one, and null when neither gets HTTP 200. The static
 * helpers handle gzip, reading a network check and stream-to-string conversion.
 */
package com.almevio.wsdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.almevio.wsdk.Util.Encrypt;
import com.almevio.wsdk.Util.UConstants;
import com.almevio.wsdk.domain.PayInfor;
import com.almevio.wsdk.domain.RoleInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, and the one instance is shared through a static field.
 */
public class GetDataImpl {
	/**
	 * 实现类名
	 */
	private final static String TAG = "GetDataImpl";
	private static GetDataImpl getdataImpl;
	/**
	 * The Context is static, so every caller uses whichever context was passed when the instance
	 * was last created.
	 */
	private static Context ctx;

	/**
	 * 构造函数
	 */
	private GetDataImpl(Context _ctx) {
		ctx = _ctx;

	}

	public static GetDataImpl getInstance(Context _ctx) {
		// A later call with a different context keeps the old one; the instance is rebuilt only
		// when the instance or the stored context is null.
		if (getdataImpl == null || ctx == null) {
			getdataImpl = new GetDataImpl(_ctx);
		}
		return getdataImpl;
	}

	/**
	 * 登录
	 * 
	 * @return "1" 成功, "0" 失败, 否则为服务器返回的错误信息
	 */
	public String WsdkLogin() {
		// The network call in this method blocks the calling thread, and each retry adds a
		// three-second pause.
		JSONObject js = new JSONObject();

		try {
			js.put("username", UConstants.getLoginInfo().getLoginUser());
			js.put("imeil", UConstants.getImei(ctx));
			js.put("gameid", UConstants.getLoginInfo().getGameid());
			js.put("age", UConstants.getLoginInfo().getAge());
			js.put("channelname", UConstants.getLoginInfo().getChannelName());
			js.put("androidid", UConstants.getAndroidId(ctx));
			js.put("os", UConstants.getLoginInfo().getPhoneType());
			js.put("extrasparams", UConstants.getLoginInfo().getExtrasparams());
			InputStream in = doRequest(
					"http://sdk.example/sdkstandard/login/index",
					js.toString());
			// If both attempts fail, doRequest returns null and stream2jobject turns that into "",
			// which becomes "0" below unless Encrypt.decode maps "" to something else.
			String result = stream2jobject(in);
			String newResult = Encrypt.decode(result);
			Log.e("sdk", "login response received");
			if (newResult == null || newResult.equals("")) {
				return "0";
			} else {
				JSONObject jsret = new JSONObject(newResult);
				// Field "a" holds the status: 1 means success with the user data in "c"; any other
				// value returns the text in "b" to the caller.
				int ret = jsret.getInt("a");

				if (ret == 1) {
					JSONObject jsobj = jsret.getJSONObject("c");
					UConstants.getUserInfo().setLogin_time(
							jsobj.getString("logintime"));
					UConstants.getUserInfo().setUsername(
							jsobj.getString("username"));
					UConstants.getUserInfo().setToken(jsobj.getString("token"));
					return "1";
				} else {
					// The caller must tell a server message apart from the literal "1" and "0"
					// results.
					return jsret.getString("b");
				}
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or one missing "a", "b", "c" or one of the user fields,
			// ends up here as "0".
			return "0";
		}
	}

	/**
	 * 上报角色信息
	 * 
	 * @param roleInfo
	 * @return 始终为 "1"
	 */
	public String WsdkSetRole(RoleInfo roleInfo) {
		JSONObject js = new JSONObject();

		try {
			js.put("roleid", roleInfo.getRoleId());
			js.put("serverid", roleInfo.getServerId());
			js.put("servername", roleInfo.getServerName());
			js.put("rolename", roleInfo.getRoleName());
			js.put("rolelevel", roleInfo.getRoleLevel());
			js.put("viplevel", roleInfo.getVipLevel());
			js.put("partyid", roleInfo.getPartyId());
			js.put("partyname", roleInfo.getPartyName());
			js.put("imeil", UConstants.getImei(ctx));
			js.put("rolegender", roleInfo.getGameRoleGender());
			js.put("rolepower", roleInfo.getGameRolePower());
			js.put("professionid", roleInfo.getProfessionId());
			js.put("androidid", UConstants.getAndroidId(ctx));
			js.put("profession", roleInfo.getProfession());
			js.put("friendlist", roleInfo.getFriendlist());
			js.put("partyroleid", roleInfo.getPartyId());
			js.put("partyrolename", roleInfo.getPartyRoleName());
			js.put("rolecdt", roleInfo.getRoleCreateTime());
			js.put("rolebalance", roleInfo.getGameRoleBalance());
			// The username comes from the login reply, so it is unset if WsdkLogin has not
			// succeeded yet.
			js.put("username", UConstants.getUserInfo().getUsername());
			js.put("gameid", UConstants.getGameInfo().getGameid());
			js.put("channelname", UConstants.getChannelInfo().getChannelName());

			InputStream in = doRequest(
					"http://sdk.example/sdkstandard/role/index",
					js.toString());
			// The reply is read only so the stream gets consumed and closed; its content is
			// ignored.
			stream2jobject(in);

			Log.e("result", "role response received");
		} catch (JSONException e) {
		}
		// Success, a failed request and a JSON error all return "1".
		return "1";
	}

	/**
	 * 支付
	 * 
	 * @param payInfor
	 * @return 服务器返回的数据, 失败时为 "0"
	 */
	public String WsdkPay(PayInfor payInfor) {

		JSONObject js = new JSONObject();

		try {

			js.put("roleid", payInfor.getRoleId());
			js.put("serverid", payInfor.getServerId());
			js.put("servername", payInfor.getServerName());
			js.put("rolename", payInfor.getRoleName());
			js.put("rolelevel", payInfor.getUserLevel());
			js.put("viplevel", payInfor.getVipLevel());
			js.put("partyname", payInfor.getPartyName());
			js.put("cporderid", payInfor.getCpOrderID());
			js.put("amount", payInfor.getAmount());
			js.put("count", payInfor.getCount());
			js.put("imeil", UConstants.getImei(ctx));
			js.put("rolebalance", payInfor.getGameRoleBalance());
			js.put("extrasparams", payInfor.getExtrasParams());
			js.put("goodsid", payInfor.getGoodsID());
			js.put("goodsname", payInfor.getGoodsdesc());
			js.put("os", "android");
			js.put("androidid", UConstants.getAndroidId(ctx));
			js.put("channelname", UConstants.getChannelInfo().getChannelName());
			js.put("gameid", UConstants.getGameInfo().getGameid());
			js.put("username", UConstants.getUserInfo().getUsername());
			
			InputStream in = doRequest(
					"http://sdk.example/sdkstandard/pay/index",
					js.toString());
			// Unlike login, the decoded reply goes back to the caller whole, without being parsed
			// here.
			String result = stream2jobject(in);
			
			String newResult = Encrypt.decode(result);
			Log.e("result", "pay response received");
			if (newResult == null || newResult.equals("")) {
				return "0";
			}
			return newResult;
		} catch (JSONException e) {
			return "0";
		}
	}

	/**
	 * 提交服务器
	 * 
	 * @param urlpath
	 *            网络连接地址
	 * @param params
	 *            请求参数
	 */
	public InputStream doRequest(String urlpath, String params) {
		InputStream inputStream = null;
		// With no client from NewHttpsClient, the method returns null at once and makes no
		// attempt.
		HttpClient httpClient = NewHttpsClient.getHttpClient();
		if (httpClient != null) {
			HttpPost http = new HttpPost(urlpath);
			http.setHeader("content-type", "text/html");
			Log.e("sdk", "request url:::" + urlpath);
			Log.e("sdk", "request data prepared");
			// A null params sends the POST with no body; otherwise the encoded text is sent as
			// bytes in the platform default charset.
			if (params != null) {
				String data = Encrypt.encode(params);
				HttpEntity entityRequest = new ByteArrayEntity(data.getBytes());
				http.setEntity(entityRequest);
			}
			// Each pass tries once; a non-200 status or an I/O error falls through to the sleep,
			// so the worst case is two failed attempts plus six seconds of waiting.
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse response = httpClient.execute(http);
					if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						HttpEntity entity = response.getEntity();
						// The caller owns the returned stream and must read and close it, as
						// stream2jobject does.
						inputStream = entity.getContent();

						return inputStream;
					}
				} catch (ClientProtocolException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
				try {
					// The pause also runs after the second failure, just before returning null; an
					// interrupt is logged and the loop goes on.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
			}
		}
		return inputStream;
	}

	/**
	 * 提交服务器
	 */
	public InputStream doRequest1(String urlpath) {
		InputStream inputStream = null;
		HttpClient httpClient = NewHttpsClient.getHttpClient();
		if (httpClient != null) {
			// Same retry and return rules as doRequest, but a GET with no body.
			HttpGet http = new HttpGet(urlpath);
			http.setHeader("content-type", "text/html");
			Log.e("sdk", "request url:::" + urlpath);
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse response = httpClient.execute(http);
					if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						HttpEntity entity = response.getEntity();
						inputStream = entity.getContent();

						return inputStream;
					}
				} catch (ClientProtocolException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
			}
		}
		return inputStream;
	}

	/**
	 * 提交服务器
	 */
	public InputStream doRequest2(String urlpath, List<NameValuePair> params)

	{
		InputStream inputStream = null;
		HttpClient httpClient = NewHttpsClient.getHttpClient();
		if (httpClient != null) {
			HttpPost http = new HttpPost(urlpath);
			// The form entity carries its own content type, which takes the place of the text/html
			// header used by the other variants.
			http.setHeader("content-type", "application/x-www-form-urlencoded");

			Log.e("sdk", "request url:::" + urlpath);
			Log.e("sdk", "request data prepared");
			// If UTF-8 is unsupported, the error is printed and the POST goes out without a form
			// body.
			if (params != null) {
				UrlEncodedFormEntity entityRequest;
				try {
					entityRequest = new UrlEncodedFormEntity(params, "UTF-8");
					http.setEntity(entityRequest);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse response = httpClient.execute(http);

					if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						HttpEntity entity = response.getEntity();

						inputStream = entity.getContent();

						return inputStream;
					}
				} catch (ClientProtocolException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
			}
		}
		return inputStream;
	}

	/**
	 * 文件压缩
	 */
	public static byte[] compress(byte[] data) {
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		byte[] bts = null;
		try {
			bais = new ByteArrayInputStream(data);
			baos = new ByteArrayOutputStream();
			// The stream overload closes baos through the gzip stream, and toByteArray still works
			// after that.
			compress(bais, baos);
			bts = baos.toByteArray();
			baos.flush();
			baos.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null instead of a partial array.
			bts = null;
		}
		return bts;
	}

	/**
	 * 文件压缩
	 * 
	 * @throws Exception
	 */
	public static void compress(InputStream is, OutputStream os)
			throws Exception {
		GZIPOutputStream gos = null;
		gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, data.length)) != -1) {
			gos.write(data, 0, count);
		}
		// finish writes the gzip trailer, and close also closes the given output stream, so
		// callers cannot write to it afterwards.
		gos.finish();
		gos.close();
	}

	/**
	 * 文件解压
	 */
	public static String unzip(InputStream in) {

		byte[] buffer;

		int contentLen;

		String result = null;
		try {
			if (in != null) {
				GZIPInputStream gzin = new GZIPInputStream(
						new BufferedInputStream(in));
				Log.e("sdk", "文件解压成功");
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				buffer = new byte[1024];
				// Reading stops at the first read that returns 0 or -1.
				while ((contentLen = gzin.read(buffer)) > 0) {
					bout.write(buffer, 0, contentLen);
				}
				gzin.close();
				bout.close();
				// The bytes become text in the platform default charset before Encrypt.decode
				// runs; the log line decodes the same text a second time.
				String str_result = new String(bout.toByteArray());
				Log.e("sdk", "service back data:" + Encrypt.decode(str_result));
				return Encrypt.decode(str_result);
			} else {
				Log.e("sdk", "没有输入流========");
			}
		} catch (IOException e) {
			Log.e("sdk", "解压文件异常:" + e.getMessage());
			e.printStackTrace();
			// Null comes back for a null stream or any I/O error, including input that is not
			// gzip.
			return result;
		}
		return result;

	}

	/**
	 * 网络有效性检测
	 */
	public static boolean isNetWorkConneted(Context ctx) {
		boolean netState = false;
		try {
			ConnectivityManager cmr = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cmr != null) {
				NetworkInfo info = cmr.getActiveNetworkInfo();
				// True only when an active network exists, is connected or connecting, and reports
				// itself available; any exception leaves false.
				if (info != null && info.isConnectedOrConnecting()) {
					netState = info.isAvailable();
				}
			}
		} catch (Exception e) {
		}
		return netState;
	}

	/**
	 * 文件输入流到字符串转换, JSON 数组包装为 {"jarray": ...}
	 */
	public static String stream2jobject(InputStream is) {
		// A null stream or a read error returns "", and any data already read is dropped.
		String result = "";
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			byte[] buffer = new byte[1024 * 4];
			try {

				while (true) {
					int bytesRead = is.read(buffer);
					if (bytesRead == -1)
						break;
					// Each chunk of up to 4096 bytes is turned into text with the platform default
					// charset.
					sb.append(new String(buffer, 0, bytesRead));
				}

				is.close();
				// A top-level JSON array is wrapped so callers can always parse an object: "[1,2]"
				// becomes {"jarray":[1,2]}; object text and other text pass through unchanged.
				if (sb.length() > 0 && sb.charAt(0) == '[') {
					result = "{\"jarray\":" + sb.toString() + "}";
				} else {
					result = sb.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}

		}
		return result;

	}
}
