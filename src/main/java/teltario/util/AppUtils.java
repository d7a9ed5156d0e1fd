/*
 * Static helpers over Android APIs: app and channel info from the package manager, device details
 * and an id for login requests, checks and launches of other installed apps, an apk install
 * intent, title bar wiring for the SDK's windows, and loading an image from a URL on TaskExecutor,
 * with the result posted back to the view. Only getUniqueId keeps state, in its own
 * SharedPreferences file.
 */
package teltario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import teltario.config.AppConfig;
import teltario.task.TaskExecutor;

/**
 * 设备与应用相关的工具
 */
public class AppUtils {

    private static final String PREFS_NAME = "valnonor_device";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /** 应用名称 */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** 渠道号：清单 application 下 meta-data "channel" 的值，没有时为空 */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any meta-data type is turned into text, so a numeric value such as 1001 comes back
            // as "1001"; a missing key or a missing bundle gives the fallback below.
            if (metaData != null && metaData.get("channel") != null) {
                return String.valueOf(metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 注册/登录时上报的设备信息；type 为调用它的登录界面 (1 一键登录，2 账号/手机登录) */
    public static AppConfig.DeviceMsg getDeviceMsg(Context context, int type) {
        AppConfig.DeviceMsg msg = new AppConfig.DeviceMsg();
        msg.device = Build.MODEL;
        // Brand, model and OS release joined with spaces, in the form BRAND MODEL Android
        // <release>.
        msg.deviceinfo = Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        msg.isSimulator = isSimulator() ? 1 : 0;
        return msg;
    }

    /**
     * True when any build property matches a common emulator pattern: a fingerprint starting with
     * generic or containing emulator, hardware containing goldfish or ranchu, or a product
     * containing sdk. String.valueOf turns a null property into "null", so none of the checks
     * throws.
     */
    private static boolean isSimulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    /** 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever it is present; the saved value below is used only when it is
        // null or empty.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", "");
        if (TextUtils.isEmpty(id)) {
            // The id is 32 hex characters, a random UUID with its four dashes removed. apply()
            // writes to disk in the background, but later calls read the in-memory preferences, so
            // the same id comes back.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    public static boolean hasInstalledPackage(Context context, String packageName) {
        // Flags 0 ask for no extra data. A package that is not found, including one hidden by
        // package visibility, gives false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        return hasInstalledPackage(context, ALIPAY_PACKAGE);
    }

    /** 已安装App的版本号，未安装为 -1 */
    public static int getVersionCodeByPackage(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is missing or has no launcher activity; nothing
        // happens then.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 安装下载好的apk */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a content Uri this app owns; NEW_TASK allows
        // starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 统计初始化。统计的上报 (GameReportHelper) 无需先初始化，这里只记下游戏的快手参数。
     */
    public static void initAnalytics(Activity activity) {
        Logger.msg("initAnalytics KS_APPID=" + AppConfig.appSettings.KS_APPID
                + " KS_APPNAME=" + AppConfig.appSettings.KS_APPNAME);
    }

    /**
     * 窗口的标题栏：标题写入 id 为 title 的文字，返回 (back) 与关闭 (close) 的点击交给窗口。
     */
    public static void setupTitleBar(Context context, View root, String title, View.OnClickListener listener) {
        // Each of the three views is optional; a missing one is skipped.
        TextView titleView = root.findViewById(MResource.getIdByName(context, "id", "title"));
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = root.findViewById(MResource.getIdByName(context, "id", "back"));
        if (back != null) {
            // Back and close share one listener, so that listener must tell them apart by the
            // clicked view.
            back.setOnClickListener(listener);
        }
        View close = root.findViewById(MResource.getIdByName(context, "id", "close"));
        if (close != null) {
            close.setOnClickListener(listener);
        }
    }

    /** 在后台下载图片后显示到 imageView；type 为调用处的图片类别 (1 头像) */
    public static void loadImage(final String url, final ImageView imageView, int type) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // Runs on a pool thread. A bad URL or a failed connect or read is logged, and
                    // the view is left as it was.
                    con = (HttpURLConnection) new URL(url).openConnection();
                    InputStream is = con.getInputStream();
                    // decodeStream gives null for data that is not an image, and then nothing is
                    // posted.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        // post hands the bitmap to the view's UI thread, because views may only be
                        // changed there.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.msg("loadImage failed: " + e.getMessage());
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }
}
