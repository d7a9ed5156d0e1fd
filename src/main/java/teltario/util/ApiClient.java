/*
 * Client for the SDK's server API. Each public method packs its arguments and global AppConfig
 * values (current user, game id, app id, cpsName) into a JSON object and sends its text through
 * requestStream. The reply is unpacked with gunzipToString and turned into a ResultCode, a
 * Gson-mapped result type or a plain JSONObject. requestStream passes the body through
 * CipherUtil.encrypt and gzips it; gunzipToString gunzips the reply and passes it through
 * CipherUtil.decrypt. getHomeIndex and getNewsList instead use postForm and readString, which send
 * URL-encoded form fields and read the reply as plain text. getInstance must first run with a real
 * Context, because requestStream (below Android P) and setRole read the stored static Context, and
 * every call blocks its thread, with retries that can sleep for seconds.
 */
package teltario.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.ChargeRecordResult;
import com.valnonor.sdk.domain.CodeDataMsgResult;
import com.valnonor.sdk.domain.ControllPayResult;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.GameSettingResult;
import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.MyDeductionResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TokenGetUserInfoResult;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.NetworkImpl;
import com.valnonor.sdk.util.UConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;

/**
 * Methods differ in how they report a missing or unparseable reply: some return null, some return
 * a freshly constructed empty result object, so callers must check each method's convention before
 * dereferencing.
 */
public class ApiClient {

    /**
     * Static, so it is shared across every instance; set by the constructor and read by
     * requestStream on the pre-P path and by setRole for the unique id.
     */
    private static Context context;

    /**
     * Writes the static context field, so building a new instance replaces the Context seen by all
     * code in this class.
     */
    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Held until getInstance finds it or the static context null, then replaced.
     */
    private static ApiClient instance;

    /**
     * Drains the stream into memory, closes it and returns the text; a null stream or an
     * IOException yields an empty string, never null, so callers testing for null still reach the
     * JSON parse.
     */
    public static String readString(InputStream is) {
        // Stays empty unless the read completes, which is what the callers in getHomeIndex and
        // getNewsList see on a failed request.
        String s = "";
        if (is != null) {// 读取流解码成字符串
            StringBuffer out = new StringBuffer();
            byte[] b = new byte[4096];
            int n;
            try {
                // Collects every chunk first so the whole body is decoded in one step rather than
                // per 4096-byte read, which would split multi-byte characters.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((n = is.read(b)) != -1) {
                    bytes.write(b, 0, n);
                }
                // ByteArrayOutputStream.toString() decodes with the platform default charset, not
                // an explicit one.
                out.append(bytes.toString());
                is.close();
                // A top-level JSON array is wrapped as an object so callers can always use new
                // JSONObject; for example a body of [1,2] becomes {"jarray":[1,2]}, while {"a":1}
                // passes through unchanged.
                if (out.length() > 0 && out.charAt(0) == '[') {
                    s = "{\"jarray\":" + out.toString() + "}";
                } else {
                    s = out.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Returns the shared instance, building a new one on first use or when the stored static
     * context is null.
     */
    public static ApiClient getInstance(Context context) {
        // Passing null here still creates an instance whose context is null, so the next call
        // rebuilds it again with whatever Context it is given.
        if (instance == null || ApiClient.context == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /****
     * 流压缩
     */
    public static void gzipStream(InputStream is, OutputStream os)
            throws IOException {

        // Wraps the destination so everything copied from is is written in gzip form; the caller
        // keeps ownership of is, which is not closed here.
        GZIPOutputStream gos = new GZIPOutputStream(os);

        byte[] buffer = new byte[1024];

        int len = 0;

        // Copies up to 1024 bytes per read until end of stream; an empty input still produces a
        // valid gzip header and trailer.
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            gos.write(buffer, 0, len);
        }

        // finish writes the gzip trailer; close then also closes the wrapped os, so the caller
        // cannot write to it afterwards.
        gos.finish();

        gos.close();

    }

    /***
     * 向服务器发送数据之前先将数据进行压缩
     */
    public static byte[] gzipBytes(byte[] b) {

        // Returns the gzipped form of b, or null if compression throws, which also covers a null b
        // since the ByteArrayInputStream constructor then fails.
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(b);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            gzipStream(bis, bos);

            // Safe to read after gzipStream closed bos, because closing a ByteArrayOutputStream
            // leaves its buffer readable.
            byte[] bs = bos.toByteArray();

            bos.flush();
            bos.close();
            bis.close();

            return bs;
        } catch (Exception e) {
            Logger.msg("数据压缩异常!");
            e.printStackTrace();
        }
        return null;

    }

    /*******
     * 解压服务器返回的数据流，再解密成字符串
     */
    public static String gunzipToString(InputStream gzip) {

        // Reply decoding path shared by almost every request method: gunzip the body, decode it as
        // text, then CipherUtil.decrypt it.
        try {

            // requestStream returns null when every attempt failed, so this null check is how a
            // dead network turns into a null result upstream.
            if (null == gzip) {
                Logger.msg("没有输入流========");
                return null;
            }

            // The GZIPInputStream constructor reads the gzip header immediately, so a body that is
            // not gzip fails here with an IOException before the success log below runs.
            GZIPInputStream gis = new GZIPInputStream(
                    new BufferedInputStream(gzip));

            Logger.msg("文件解压成功");

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int len = 0;

            // Reads until read reports no more bytes; each chunk of at most 1024 bytes is appended
            // in order.
            while ((len = gis.read(buffer)) > 0) {

                out.write(buffer, 0, len);

            }

            gis.close();

            out.close();

            // Decodes with the platform default charset before decryption.
            String str = new String(out.toByteArray());

            // In debug builds decrypt runs twice, once for the log line and once for the return
            // value.
            if (UConstants.isdebug)
                Logger.msg("service back data:" + CipherUtil.decrypt(str));

            // The decrypted text is what every caller feeds to new JSONObject, so it must be a
            // JSON object for those callers to succeed.
            return CipherUtil.decrypt(str);

        } catch (IOException e) {
            // On failure the raw stream is closed here and null is returned, which callers treat
            // the same as no reply.
            Logger.msg("解压文件异常:" + e.getMessage());
            e.printStackTrace();
            try {
                gzip.close();
            } catch (IOException ignored) {
            }
        }

        return null;

    }

    // 手机绑定
    public ABCResult phoneBinding(String phone, String yzm) {
        // Sends the phone number and yzm together with the logged-in username; returns null when
        // there is no reply or the reply is not a JSON object.
        JSONObject jsobj = new JSONObject();
        try {

            jsobj.put("phone", phone);

            jsobj.put("yzm", yzm);

            // Dereferences AppConfig.userInfo, so a user must already be set or this throws before
            // any request is sent.
            jsobj.put("username", AppConfig.userInfo.username);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Sdkhome/phoneBinding", jsobj.toString());

            String result = ApiClient.gunzipToString(is);

            // Parsing into JSONObject first and then serialising again means a malformed reply
            // fails with a JSONException, caught below, instead of inside Gson.
            if (result != null) {
                JSONObject json = new JSONObject(result);
                return new Gson().fromJson(json.toString(),ABCResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 充值记录
    public ChargeRecordResult getPayRecords(String type) {
        // Asks for the current user's records of the given type with the fixed "c" value "an";
        // null means no reply or an unparseable one.
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", AppConfig.userInfo.username);
            jsobj.put("b", AppConfig.appId);
            jsobj.put("c", "an");
            jsobj.put("d", type);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/pay/payRecords", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ChargeRecordResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 修改密码
    public ABCResult changePassword(String oldPass, String newPass) {
        // Same flow as phoneBinding: old and new password plus the current username, result mapped
        // to ABCResult or null.
        JSONObject jsobj = new JSONObject();
        try {

            jsobj.put("oldPass", oldPass);

            jsobj.put("newPass", newPass);

            jsobj.put("username", AppConfig.userInfo.username);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Sdkhome/changePwd", jsobj.toString());

            String result = ApiClient.gunzipToString(is);

            if (result != null) {
                JSONObject json = new JSONObject(result);
                return new Gson().fromJson(json.toString(),ABCResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 支付宝H5支付
    public ResultCode alipayH5Pay(String username, double money, String payway,
                                  String cpsname, String subject, String version,
                                  Double couponMoney, Double payMoney, String cpCallbackUrl,
                                  String ext1, String ext3, String ext4, String ext5, String ext6,
                                  String ext2, String cpOderid, String os, String imei) {
        // Created before the request, so the caller always gets a ResultCode, left unparsed when
        // the network or the reply fails.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", subject);
            jsobj.put("e", version);
            jsobj.put("f", cpCallbackUrl);
            // JSONObject.put with a null Object removes the key, so a null couponMoney, payMoney
            // or ext string is left out of the body entirely rather than sent as null.
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            // ext2 goes to "y" even though it is the fifteenth parameter, after ext6; callers must
            // pass the ext values in this parameter order, not in numeric order.
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOrderId", cpOderid);
            jsobj.put("cid", imei);

            // The reply is parsed with parseZBCJson, the same parser used by the other
            // order-creating methods below.
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/AlipayH5/h5pay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    // 微信APP支付
    public ResultCode wxpay(String username, double money, String payway,
                            String ext5, String ext1, String ext4, String ext3, String ext6) {
        // Unlike the H5 methods this stays null on any failure, and a ResultCode is only built
        // once a reply string exists.
        ResultCode resultCode = null;
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            // JSONObject.put with a double throws JSONException for NaN or infinity, which is
            // caught below and leaves the result null.
            jsobj.put("b", money);
            jsobj.put("c", payway);
            // The platform is always sent as "an" here instead of coming from a parameter.
            jsobj.put("os", "an");
            jsobj.put("h", ext3);
            jsobj.put("x", ext1);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/ChargePtb/wxpay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode = new ResultCode();
                // This reply is read with parseCodeDataMsgJson rather than parseZBCJson, so its
                // field layout differs from the H5 payment replies.
                resultCode.parseCodeDataMsgJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    // 微信H5支付
    public ResultCode wxH5Pay(String username, double money, String payway,
                              String cpsname, String subject, String version,
                              Double couponMoney, Double payMoney, String cpCallbackUrl,
                              String ext1, String ext3, String ext4, String ext5, String ext6,
                              String ext2, String cpOderid, String os, String imei) {
        // Same body layout as alipayH5Pay, sent to the H5 endpoint of the other payment method;
        // never returns null.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", subject);
            jsobj.put("e", version);
            jsobj.put("f", cpCallbackUrl);
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOrderId", cpOderid);
            jsobj.put("cid", imei);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Wxh5/h5pay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;

    }

    // 支付宝支付
    public ResultCode alipay(String username, double money, String payway,
                             String ext5, String ext1, String ext4, String ext3, String ext6) {
        // Same body as wxpay but parsed with parseZBCJson; returns null when there is no usable
        // reply.
        ResultCode resultCode = null;
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("os", "an");
            jsobj.put("h", ext3);
            jsobj.put("x", ext1);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/ChargePtb/alipay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode = new ResultCode();
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Posts msg as a plain form field through postForm; the return value is always null and the
     * reply body is not read.
     */
    public Void sendLog(String msg) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("msg", msg));
        postForm("http://sdk.example/sdkapicoupon/index/dolog", params);
        return null;
    }

    /**
     * Plain form POST used for unencrypted endpoints; returns the body stream of the first 200
     * response, or null after two failed attempts, and the caller must read and close it.
     */
    public InputStream postForm(String url, List<NameValuePair> data) {
        // This client comes from HttpClientHolder, not the NetworkImpl client used by
        // requestStream.
        HttpClient httpclient = HttpClientHolder.getHttpClient();
        if (httpclient == null) {
            return null;
        }
        HttpPost httpPost = new HttpPost(url);

        // 不加密
        // content-type 要设置为 此格式
        httpPost.setHeader("content-type",
                "application/x-www-form-urlencoded");
        Logger.msg("request url:::" + url);
        Logger.msg("request data:::" + data.toString());

        try {
            // On the unlikely encoding failure the request still goes out, but without a body.
            httpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Two attempts in total; each failed attempt, including the last one, is followed by a
        // three-second sleep, so a full failure takes about six seconds plus request time.
        for (int i = 0; i < 2; i++) {
            try {
                HttpResponse response = httpclient.execute(httpPost);
                // Only status 200 counts as success; any other status falls through to a retry.
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    return httpEntity.getContent();
                }
                // Draining a rejected response releases its connection back to the client before
                // the retry.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (ClientProtocolException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            } catch (IOException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }
            // An interrupt cuts the sleep short and is only logged, so the loop continues with the
            // next attempt.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }

        }
        return null;
    }

    /*************
     * 创建角色接口
     */
    public JSONObject setRole(String roleId, String roleName, String serverName, String time, String ext1, JSONObject ext2) {

        // Reports a created role with the current user, game, channel and device id; returns the
        // reply as a raw JSONObject, or null when there is no reply or it is not an object.
        JSONObject jsobj = new JSONObject();

        JSONObject responseData = null;

        try {

            jsobj.put("z", AppConfig.userInfo.username);
            jsobj.put("b", AppConfig.gameId);
            jsobj.put("cpsname", AppConfig.cpsName);
            jsobj.put("c", roleId);
            jsobj.put("d", roleName);
            jsobj.put("e", serverName);
            jsobj.put("f", time);
            jsobj.put("x", ext1);
            // Reads the static context, so getInstance must have been called with a non-null
            // Context or this throws a NullPointerException.
            jsobj.put("m", AppUtils.getUniqueId(context.getApplicationContext()));
            jsobj.put("xh", AppConfig.userInfo.subUsername);
            // ext2 is sent only when it has at least one key, and then as its JSON text under "h",
            // not as a nested object.
            if (ext2 != null && ext2.length() > 0) {
                jsobj.put("h", ext2.toString());
            }
            jsobj.put("i", AppConfig.appId);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/user/setRole", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                responseData = new JSONObject(str);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return responseData;
    }


    /**
     * Sends data to url and returns the raw reply stream, or null on failure; the body is passed
     * through CipherUtil.encrypt and gzipped on both paths, and readers must use gunzipToString.
     */
    public InputStream requestStream(String url, String data) {
        if (UConstants.isdebug) {
            Logger.msg("request url:::" + url);
            Logger.msg("request data:::" + data);
        }
        // Devices below Android P use the Apache HttpClient with retries; P and later use
        // HttpURLConnection with a single attempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Built from the static context, so this path also needs getInstance to have received
            // a Context.
            HttpClient httpclient = NetworkImpl.getHttpClient(context);
            if (httpclient == null) {
                return null;
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("content-type", "text/html");
            // With null data the POST goes out with no body at all.
            if (data != null) {
                // Order matters: the text is passed through CipherUtil.encrypt first and the
                // result is gzipped, matching gunzipToString, which gunzips before calling
                // decrypt.
                data = CipherUtil.encrypt(data);
                httpPost.setEntity(new ByteArrayEntity(gzipBytes(data.getBytes())));
            }
            // Same two-attempt loop as postForm, with a three-second sleep after each failed
            // attempt.
            for (int i = 0; i < 2; i++) {
                try {
                    HttpResponse response = httpclient.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        return httpEntity.getContent();
                    }
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                } catch (ClientProtocolException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            // Single attempt with no retry or sleep; any IOException or unexpected status leads to
            // disconnect and null.
            HttpURLConnection con = null;
            try {
                URL realUrl = new URL(url);
                con = (HttpURLConnection) realUrl.openConnection();
                /*
                 * set Post
				 */
                con.setDoOutput(true);

                /* 是否从HttpURLConnection读入，默认情况下是true */
                con.setDoInput(true);
                // 不使用缓存
                con.setUseCaches(false);
                // 设定请求的方法，默认是GET
                con.setRequestMethod("POST");

                // setRequestProperty replaces an earlier value for the same key, so the
                // Content-Type sent is the text/html set next.
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                con.setRequestProperty("Content-Type", "text/html");
                // 设置维持长连接
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8"); // 设定请求的字符集
                // connect is explicit here, but getOutputStream below would also open the
                // connection.
                con.connect();
                // 请求数据加密后以 gzip 压缩写出
                GZIPOutputStream gzipout = new GZIPOutputStream(con.getOutputStream());
                data = CipherUtil.encrypt(data);
                gzipout.write(data.getBytes());
                gzipout.flush();
                // Closing the gzip stream writes its trailer and closes the connection's output
                // stream, which must happen before getResponseCode sends the request and waits.
                gzipout.close();
                // Blocks until the server replies; a connect or read timeout surfaces as the
                // IOException caught below.
                int resultCode = con.getResponseCode();
                Logger.msg("网络连接 resultCode：" + resultCode);
                if (HttpURLConnection.HTTP_OK == resultCode) {
                    return con.getInputStream();
                }
                // A 500 reply still returns its body from the error stream, so callers run it
                // through gunzipToString and parse it like a normal reply.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == resultCode) {
                    return con.getErrorStream();
                }


            } catch (IOException e) {
                e.printStackTrace();
                Logger.msg("返回啥：" + e.getLocalizedMessage());
            }
            // Reached only on failure paths; successful returns leave the connection open while
            // the caller reads the stream.
            if (con != null) {
                con.disconnect();
            }
        }

        return null;
    }

    // 手机登录
    public ResultCode onekeyRegister(String data) {
        // The caller passes the complete JSON text; this method adds nothing to it and parses the
        // reply with parseLoginJson.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/OnkeyLogin/phoneRegister", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseLoginJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;

    }

    // 手机注册
    public ResultCode phoneRegister(String data) {
        // Same shape as onekeyRegister but posts to a different register path; the ResultCode is
        // never null.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/login/phoneRegister", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseLoginJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;

    }

    // 普通登录接口
    public ResultCode login(String data) {
        // Standard login: caller-built JSON in, parseLoginJson out, with an empty ResultCode on
        // any failure.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/login/dologin", data);

        ResultCode resultCode = new ResultCode();

        try {
            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseLoginJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;

    }

    // id 检查
    public ResultCode checkId(String data) {
        // Uses parseIdCheckJson for the reply; an empty ResultCode comes back on network or parse
        // failure.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/Login/idcheck", data);

        ResultCode resultCode = new ResultCode();

        try {
            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseIdCheckJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;

    }

    // 获取sdk设置接口
    public GameSettingResult getGameSetting() {
        // Starts as a default object so a failed request still yields usable defaults; catching
        // Exception also covers Gson mapping errors, not only JSONException.
        GameSettingResult result = new GameSettingResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("gameid", AppConfig.gameId);
            obj.put("cpsname", AppConfig.cpsName);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Servicesdk/sdksetting", obj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject o = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(o.toString(), GameSettingResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs the decrypted reply unconditionally, unlike methods that log only in debug builds, then
     * parses it with parseTrumpetJson.
     */
    public ResultCode loginSubAccount(String data) {
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/login/xiaohao", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            Logger.msg("小号返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseTrumpetJson(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;

    }

    /**
     * Same reply parser as loginSubAccount, posted to the add path.
     */
    public ResultCode addSubAccount(String data) {
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/login/addxiaohao", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            Logger.msg("添加小号返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseTrumpetJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public ResultCode getCoupon(String username,String cid, String imei) {
        // Stays null unless a reply string arrives, then is parsed with parseCodeDataMsgJson.
        ResultCode resultCode = null;
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("username", username);
            jsobj.put("cid", cid);
            jsobj.put("cpsname", AppConfig.cpsName);
            jsobj.put("imei", imei);
            // Includes the current sub-account name from AppConfig along with the caller's
            // username, cid and imei.
            jsobj.put("xiaohao", AppConfig.userInfo.subUsername);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Coupon/getcoupon", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode = new ResultCode();
                resultCode.parseCodeDataMsgJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }


    /*********************** 充值接口 **********************************/
    public ResultCode ptbPay(String username, double money, String payway,
                             String cpsname, String productName, String productId,
                             Double couponMoney, Double payMoney, String cpCallbackUrl,
                             String ext1, String ext3, String ext4, String ext5, String ext6,
                             String ext2, String cpOrderid, String os, String imei) {
        // Same key layout as the other order methods except "d" and "e" carry productName and
        // productId instead of subject and version.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", productName);
            jsobj.put("e", productId);
            jsobj.put("f", cpCallbackUrl);
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOrderId", cpOrderid);
            jsobj.put("cid", imei);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Ptbpay/ptbpay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 支付宝app支付
     */
    public ResultCode alipayAppPay(String username, double money, String payway,
                                   String cpsname, String subject, String version,
                                   Double couponMoney, Double payMoney, String cpCallbackUrl,
                                   String ext1, String ext3, String ext4, String ext5, String ext6,
                                   String ext2, String cpOderid, String os, String imei) {
        // Identical body to alipayH5Pay, sent to the app-payment endpoint; the ResultCode is
        // always returned.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", subject);
            jsobj.put("e", version);
            jsobj.put("f", cpCallbackUrl);
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOrderId", cpOderid);
            jsobj.put("cid", imei);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Alipayapp/apppay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 扫码支付
     */
    public ResultCode scanCodePay(String username, double money, String payway,
                                  String cpsname, String subject, String version,
                                  Double couponMoney, Double payMoney, String cpCallbackUrl,
                                  String ext1, String ext3, String ext4, String ext5, String ext6,
                                  String ext2, String cpOderid, String os, String imei) {
        // Sends the order id under both "cpOderId" and "cpOrderId", unlike the other order
        // methods, which send only "cpOrderId".
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", subject);
            jsobj.put("e", version);
            jsobj.put("f", cpCallbackUrl);
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOderId", cpOderid);
            jsobj.put("cpOrderId", cpOderid);
            jsobj.put("cid", imei);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/ScanCodePay/code", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 零元购接口
     */
    public ResultCode zeroPay(String username, double money, String payway,
                              String cpsname, String subject, String version,
                              Double couponMoney, Double payMoney, String cpCallbackUrl,
                              String ext1, String ext3, String ext4, String ext5, String ext6,
                              String ext2, String cpOderid, String os, String imei) {
        // Same body as scanCodePay, including both order-id keys, posted to the zero-amount
        // purchase endpoint.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", username);
            jsobj.put("b", money);
            jsobj.put("c", payway);
            jsobj.put("d", subject);
            jsobj.put("e", version);
            jsobj.put("f", cpCallbackUrl);
            jsobj.put("xx", couponMoney);
            jsobj.put("p", payMoney);
            jsobj.put("tr", cpsname);
            jsobj.put("x", ext1);
            jsobj.put("y", ext2);
            jsobj.put("h", ext3);
            jsobj.put("j", ext4);
            jsobj.put("k", ext5);
            jsobj.put("l", ext6);
            jsobj.put("n", os);
            jsobj.put("cpOderId", cpOderid);
            jsobj.put("cpOrderId", cpOderid);
            jsobj.put("cid", imei);

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/ZeroPay/pay", jsobj.toString());

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultCode;
    }


    // 获取充值渠道
    public List<ChannelMessage> getPayChannels(String agentId) {
        // Builds the list of payment channels for the agent, user, game and channel name; returns
        // null on no reply, a missing "data" array or a bad element, and possibly an empty list.
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", agentId);
            jsobj.put("zz", AppConfig.userInfo.username);
            jsobj.put("b", AppConfig.gameId);
            jsobj.put("bb", AppConfig.cpsName);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Pay/getPayWay", jsobj.toString());
            String data = ApiClient.gunzipToString(is);
            if (data != null) {
                JSONObject json = new JSONObject(data);
                // getJSONArray throws when "data" is absent or not an array, which sends control
                // to the catch and a null return.
                JSONArray jarray = json.getJSONArray("data");
                List<ChannelMessage> channelLists = new ArrayList<ChannelMessage>();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject obj = jarray.getJSONObject(i);
                    // Null or absent fields fall back to 0 for the id and empty strings for the
                    // three texts, so a sparse element still yields a channel.
                    ChannelMessage channelMessage = new ChannelMessage(
                            obj.isNull("z") ? 0 : obj.getInt("z"),
                            obj.isNull("b") ? "" : obj.getString("b"),
                            obj.isNull("c") ? "" : obj.getString("c"),
                            obj.isNull("d") ? "" : obj.getString("d"));

                    // 没有代金券时跳过渠道 2
                    if (AppConfig.userInfo.djq <= 0.0 && channelMessage.channelId == 2) {
                        continue;
                    }
                    // For example with djq 0.0 a channel whose id is 2 is dropped, while with djq
                    // 5.0 it is kept; any other id is always added.
                    channelLists.add(channelMessage);
                }
                Logger.msg("ValnonorSDKAppService:::获取到的支付类型不为null");
                return channelLists;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 玩家点击领取优惠券接口
    public DealResult getGameCoupons() {
        // Returns the default object when the request or parse fails, and the Gson-mapped reply
        // otherwise.
        DealResult result = new DealResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("gid", AppConfig.gameId);
            obj.put("appid", AppConfig.appId);
            obj.put("cpsname", AppConfig.cpsName);
            obj.put("username", AppConfig.userInfo.username);
            obj.put("xiaohao",AppConfig.userInfo.subUsername);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Coupon/gameCoupon", obj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject jsonStr = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(jsonStr.toString(), DealResult.class);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    // 获取游戏的礼包列表
    public GiftResult getGiftList(String subUsername, int type) {
        // Uses the subUsername argument rather than AppConfig's, so the list can be fetched for
        // any sub-account of the current user.
        GiftResult result = new GiftResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("gid", AppConfig.gameId);
            obj.put("xiaohao", subUsername);
            obj.put("type", type);
            obj.put("username", AppConfig.userInfo.username);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/Card/giftlists", obj.toString());
            String str = ApiClient.gunzipToString(is);
            // Logs the decrypted reply on every call.
            Logger.msg("str:  " + str);
            if (str != null) {
                JSONObject jsonStr = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(jsonStr.toString(), GiftResult.class);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    // 我的代金券
    public MyDeductionResult getMyCoupons() {
        // Sends the current user's app, channel, game and sub-account; the default object comes
        // back on failure.
        MyDeductionResult result = new MyDeductionResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("appid", AppConfig.appId);
            obj.put("cpsname", AppConfig.cpsName);
            obj.put("username", AppConfig.userInfo.username);
            obj.put("gameid", AppConfig.gameId);
            obj.put("xiaohao", AppConfig.userInfo.subUsername);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/coupon/mycoupons", obj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject jsonStr = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(jsonStr.toString(), MyDeductionResult.class);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    // 领取礼包码
    public GiftReceiveResult getGiftCode(String cid,String imei) {
        // cid, the current username and sub-account identify the gift; the imei argument is not
        // put into the request body.
        GiftReceiveResult result = new GiftReceiveResult();
        try {
            JSONObject obj = new JSONObject();
            obj.put("cid", cid);
            obj.put("username", AppConfig.userInfo.username);
            obj.put("xiaohao", AppConfig.userInfo.subUsername);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/card/getCode", obj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject jsonStr = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(jsonStr.toString(), GiftReceiveResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // By here result is either the default object or the Gson result, and the value of getA is
        // discarded.
        result.getA();
        return result;
    }

    // 修改小号昵称
    public ABCResult editNickname(String nickname, String xiaohao) {
        // Renames the given sub-account for the current user and game; null signals no reply or an
        // unparseable one.
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("username", AppConfig.userInfo.username);
            jsobj.put("gid", AppConfig.gameId);
            jsobj.put("appid", AppConfig.appId);
            jsobj.put("xiaohao", xiaohao);
            jsobj.put("nickname", nickname);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/sdkhome/editxiaohao", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(json.toString(), ABCResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    // 开服提醒
    public ResultCode openServiceReminder(String data) {
        // Parses the reply with parseKaifutxJson after logging it on every call.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/Login/kaifutx", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            Logger.msg("sdk开服提醒接口 返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseKaifutxJson(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
    // 首页请求的数据
    public MainfragmentResult getHomeIndex() {
        // Uses the plain form path, so the reply is read with readString and is not gunzipped or
        // decrypted.
        MainfragmentResult result = new MainfragmentResult();
        try {
            JSONObject obj = new JSONObject();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("username", AppConfig.userInfo.username));
            nameValuePairs.add(new BasicNameValuePair("gid", AppConfig.gameId));
            nameValuePairs.add(new BasicNameValuePair("cpsname", AppConfig.cpsName));
            nameValuePairs.add(new BasicNameValuePair("xiaohao", AppConfig.userInfo.subUsername));
            InputStream is = postForm("http://sdk.example/sdkapicoupon/home/index", nameValuePairs);
            // readString never returns null, so a failed request gives an empty string here.
            String str = ApiClient.readString(is);
            if (str != null) {
                // An empty string makes the JSONObject constructor throw, which is caught and
                // leaves the default result in place.
                JSONObject json = new JSONObject(str);
                Gson gson = new Gson();
                result = gson.fromJson(json.toString(), MainfragmentResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    // 查询支付结果
    public ResultCode getPaySuccess(String orderId) {
        // Polls the result for one orderId; the returned ResultCode is empty if the request fails.
        ResultCode resultCode = new ResultCode();
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderId", orderId);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/pay/getPaySuccess", obj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseZBCJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
    // 获取公告
    public ResultCode getNoticeBoard(String data) {
        // Reply goes to parseNoticeBoardJson; the raw reply is logged only in debug builds.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/Sdkmsg/getmsg", data);
        ResultCode resultCode = new ResultCode();
        try {
            String str = ApiClient.gunzipToString(is);
            if (UConstants.isdebug)
                Logger.msg("公告返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseNoticeBoardJson(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    // 获取支付控制信息
    public ControllPayResult getControllPayInfo() {

        // Sends user, game and channel name; returns null when there is no reply or it is not a
        // JSON object.
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("z", AppConfig.userInfo.username);
            jsobj.put("b", AppConfig.gameId);
            jsobj.put("c", AppConfig.cpsName);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/pay/controllPayInfo", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                Gson gson = new Gson();
                ControllPayResult result = gson.fromJson(json.toString(), ControllPayResult.class);
                return result;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 根据token,获取用户信息
    public TokenGetUserInfoResult getUserInfoByToken(String token) {

        // Maps the reply string straight into TokenGetUserInfoResult without the JSONObject round
        // trip, so a malformed reply raises Gson's unchecked exception, which the JSONException
        // handler below does not catch.
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("gameid", AppConfig.gameId);
            jsobj.put("token", token);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/home/tokenGetInfo", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                Gson gson = new Gson();
                return gson.fromJson(str, TokenGetUserInfoResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取新闻列表
    public ActivityResult getNewsList(String pagecode) {
        // Requests one page of news for the current game, always with "num" set to 10, through the
        // plain form path.
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("num", String.valueOf(10)));
            nameValuePairs.add(new BasicNameValuePair("gid", AppConfig.gameId));
            nameValuePairs.add(new BasicNameValuePair("pagecode", pagecode));
            InputStream is = postForm("http://sdk.example/sdkapicoupon/news/lists", nameValuePairs);
            String str = ApiClient.readString(is);

            // Also rejects the empty string that readString returns on failure, so a dead network
            // gives null instead of a parse exception.
            if (str != null && !str.equals("")) {
                JSONObject json = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(json.toString(), ActivityResult.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 版本检查
    public ResultCode getVersionCode(String data) {
        // Caller supplies the full JSON body; the reply is read with parseCodeDataMsgJson.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/Servicesdk/versionCode", data);

        ResultCode resultCode = new ResultCode();

        try {
            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseCodeDataMsgJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    // 游戏登录--获取我的代金券列表
    public List<DeductionInfo> getGameCouponList(String data) {

        // Two phases: first get the reply as a JSONObject, returning null if that fails, then
        // convert its "c" array into DeductionInfo objects.
        JSONObject responseData = null;

        try {

            InputStream is = requestStream("http://sdk.example/sdkapicoupon/coupon/gameCouponLists", data);

            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                responseData = new JSONObject(str);
            } else {
                return null;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }

        try {
            // A missing or non-array "c" throws and ends in a null return rather than an empty
            // list.
            JSONArray jArray = responseData.getJSONArray("c");
            List<DeductionInfo> deductionInfoList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                // Every field is required: one missing key in any element throws and the whole
                // list is discarded, not just that element.
                String status = obj.getString("status");
                String agent = obj.getString("agent");
                String coupon_name = obj.getString("coupon_name");
                String cid = obj.getString("cid");
                String gid = obj.getString("gid");
                String start_time = obj.getString("start_time");
                // getLong and getInt also accept numeric strings, so "1700" and 1700 give the same
                // value.
                Long end_time = obj.getLong("end_time");
                String pay_money = obj.getString("pay_money");
                int coupon_money = obj.getInt("coupon_money");
                String gamename = obj.getString("gamename");
                String av_time = obj.getString("av_time");
                String av = obj.getString("av");
                String edition = obj.getString("edition");
                String type = obj.getString("type");
                // getBoolean accepts true and false or their string forms; any other value throws.
                boolean isDjq = obj.getBoolean("is_djq");
                boolean dscountOrder = obj.getBoolean("dscountOrder");
                DeductionInfo deductionInfo = new DeductionInfo(status, agent, coupon_name, cid, gid, start_time, end_time, pay_money, coupon_money, gamename, av_time, av, edition, type, isDjq, dscountOrder);
                deductionInfoList.add(deductionInfo);
            }
            // An empty "c" array gives an empty list, which is distinct from the null returned on
            // failure.
            return deductionInfoList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 验证码
    public ResultCode verifyCode(String data) {
        // Reply is parsed with regJson into a ResultCode that is returned even when the request
        // fails.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/login/yzm", data);

        ResultCode resultCode = new ResultCode();

        try {
            String str = ApiClient.gunzipToString(is);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.regJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }


    // 游客登录手机绑定
    public ResultCode visitorBind(String data) {
        // Parses with parseVisitorBindingJson and logs the reply in debug builds.
        InputStream is = requestStream("http://sdk.example/sdkapicoupon/visitors/bdvisitors", data);

        ResultCode resultCode = new ResultCode();

        try {
            String str = ApiClient.gunzipToString(is);
            if (UConstants.isdebug)
                Logger.msg("游客登陆手机绑定返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                resultCode.parseVisitorBindingJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    // 解除手机绑定
    public CodeDataMsgResult unbindPhone(String uid,String yzm) {
        // Sends uid and yzm; returns the Gson-mapped reply, or null when there is no reply or it
        // is not a JSON object.
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("uid", uid);
            jsobj.put("yzm", yzm);
            InputStream is = requestStream("http://sdk.example/sdkapicoupon/user/jieBinding", jsobj.toString());
            String str = ApiClient.gunzipToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(json.toString(), CodeDataMsgResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
