/*
 * Holds process-wide static state: the game's start settings, the platform's GameInfo, device
 * details, the signed-in user and role, and screen flags. Because every field is static, each
 * reader sees the last write, and the fields go back to these defaults only when the process
 * restarts.
 */
package teltario.config;

import android.content.Context;

import com.valnonor.sdk.domain.GameInfo;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.RoleData;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.util.AppUtils;

/**
 * The SDK's running state: the game's settings given at start, the platform's settings, the
 * signed-in user and a few screen flags. Everything is static; the SDK's entry fills it.
 */
public class AppConfig {

    // 游戏接入参数
    public static String appId = "";
    public static String appKey = "";
    public static String gameId = "";
    public static String cpsName = "";
    public static String agentId = "";
    public static String platformId = "";
    public static String channelId = "";
    /** 盒子App包名，拼在下载地址后 */
    public static String appPackageName = "";

    /** 平台下发的游戏设置 (getGameSetting) */
    public static GameInfo appSettings = new GameInfo();
    /**
     * Read by UserInfo.buildJsonOneKeyLogin, so it must hold the current device's details before
     * that request body is built.
     */
    public static DeviceMsg deviceMsg = new DeviceMsg();

    // 登录状态
    public static boolean loggedIn = false;
    public static String sessionToken = "";
    public static UserInfo userInfo = new UserInfo();
    public static RoleData roleInfo = new RoleData();
    public static OnLogoutListener logoutListener;

    /** 有渠道时不在本地保存账号 */
    public static boolean disableAccountSave = false;
    /** 云游戏：支付地址交给云端宿主 (GameSDK) 打开 */
    public static boolean isCloudGame = false;

    // 界面状态
    public static boolean closable = true;
    public static boolean clickLocked = false;
    public static boolean hiddenFloat = false;
    public static boolean downloadInProgress = false;

    public static class UserInfo {
        public String uid = "";
        public String username = "";
        public String subUsername = "";
        public String password = "";
        public String phone = "";
        /** 一键登录的运营商token */
        public String token = "";
        public String channel_name = "";
        public boolean isRz = false;
        public int age = -1;
        // 平台币、代金券、福利币
        public double ttb = -1;
        public double djq = -1;
        public double flb = -1;

        /** 一键登录(onekeyRegister)的请求体，字段与手机号注册相同，z 为一键登录的token */
        public JSONObject buildJsonOneKeyLogin(Context context) {
            // Reads the static appId, agentId, gameId and deviceMsg at call time, so they must be
            // set before this runs; any that are still unset go out with their initial values.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("z", token);
                jsonObject.put("c", deviceMsg.device);
                jsonObject.put("d", appId);
                // The id is the ANDROID_ID, or a UUID saved on first use when that is missing; see
                // AppUtils.getUniqueId.
                jsonObject.put("e", AppUtils.getUniqueId(context));
                jsonObject.put("f", agentId);
                jsonObject.put("x", gameId);
                jsonObject.put("h", deviceMsg.deviceinfo);
                jsonObject.put("isSimulator", deviceMsg.isSimulator);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Device details sent with register and login requests; isSimulator is an int, 1 or 0, rather
     * than a boolean.
     */
    public static class DeviceMsg {
        public String device = "";
        public String deviceinfo = "";
        public int isSimulator = 0;
    }
}
