package teltario.window;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

import teltario.config.AppConfig;
import teltario.util.AppUtils;

/**
 * 客服
 */


public class KefuWindow implements View.OnClickListener {
    private Context context;
    /**
     * Static root that create() returns to the caller for stacking.
     */
    private static LinearLayout rootView;
    private LayoutInflater inflater;
    private static KefuWindow instance;
    private WebView webView;

    /**
     * Chooses the landscape or portrait layout from the current orientation. setupWebView must run
     * after the inflate, because it finds the WebView inside rootView.
     */
    KefuWindow(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflate the view from a predefined XML layout
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KefuWindow.rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_kefu_lan"), null);
        } else {
            KefuWindow.rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_kefu_p"), null);
        }

        AppUtils.setupTitleBar(this.context, KefuWindow.rootView, "", this);
        setupWebView();
    }
    /**
     * Both branches end by building a new instance; the else branch only clears the previous
     * statics first, so each call yields a new root view.
     */
    public static LinearLayout create(Context context) {
        if (KefuWindow.rootView == null) {
            KefuWindow.instance = new KefuWindow(context);
        } else {
            KefuWindow.instance = null;
            KefuWindow.rootView = null;
            KefuWindow.instance = new KefuWindow(context);
        }
        return KefuWindow.rootView;
    }

    /**
     * Enables JavaScript and DOM storage, turns the app cache off, and exposes a JsBridge under
     * that name to page script before the first load.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webView = rootView.findViewById(MResource.getIdByName(context, "", ""));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is reported as handled, so the WebView does not navigate.
                if (url == null) return true;
                try {
                    // Matching URLs are opened with an ACTION_VIEW intent, and the service page is
                    // loaded again; returning true keeps the WebView itself from navigating to the
                    // link.
                    if (url.startsWith("")||url.startsWith("weixin://")||url.startsWith("")) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                        loadKefuUrl();
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;//没有安装该app时，返回false，显示intent scheme错误页面
                }
                // Any other URL is loaded inside the WebView.
                return false;
            }
        });
        loadKefuUrl();
    }
    private void loadKefuUrl() {
        String status = "";

        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            status = "0"; // 获取横屏
        } else {
            status = "1"; // 获取竖屏
        }
        // Reads username and sessionToken from AppConfig on each call, so a reload after an
        // external link uses their current values.
        webView.loadUrl("https://sdk.example/sdkapicoupon/Servicesdk/sdkkefu?username="
                + AppConfig.userInfo.username + "" +
                AppConfig.sessionToken + "&device=android&shu=" + status);
    }
    @Override
    public void onClick(View v) {
        // Both checks run on each click; while logged out, neither button does anything.
        if (v.getId() == MResource.getIdByName(context, "", "back")) {
            if (AppConfig.loggedIn) {
                // Remove the top panel and show the HomeWindow
                HomeWindow.removeTopPanel();
            }
        }
        if (v.getId() == MResource.getIdByName(context, "", "close")) {
            if (AppConfig.loggedIn) {
                HomeWindow.hideAndNotify();
            }
        }

    }
    /**
     * Page script can call the JavascriptInterface methods, which run off the UI thread; this is
     * why jumpWxScheme posts its load to the WebView.
     */
    public class JsBridge {
        @JavascriptInterface
        public boolean joinQQGroup(String key) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("" + key));
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @JavascriptInterface
        public void jumpQQ(String qq) {
            try {
                String url = "" + qq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void jumpWxScheme(String key) {
            // Loads key in the WebView only when the com.tencent.mm package is installed, and
            // otherwise only shows a toast.
            boolean isAppInstalled = AppUtils.hasInstalledPackage(context, "com.tencent.mm");
            if (isAppInstalled) {
                webView.post(() -> webView.loadUrl(key));
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void jumpwx(String key) {
            String result = "";
            // Drops the first and last characters of key, so "'abc'" becomes "abc"; a null or
            // empty key copies an empty string.
            if (!TextUtils.isEmpty(key) && key.length() > 0) {
                result = key.substring(1, key.length() - 1);
            }
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("simple text", result);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void jumpwx2() {
            // With no role info or no role id, only a toast is shown; otherwise
            // roleInfo.toString() is placed on the clipboard.
            if (AppConfig.roleInfo == null || AppConfig.roleInfo.roleId == null) {
                Toast.makeText(context, "暂无角色信息", Toast.LENGTH_LONG).show();
            } else {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", AppConfig.roleInfo.toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            }
        }
    }
}
