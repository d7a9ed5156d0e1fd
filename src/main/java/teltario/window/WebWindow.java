/*
 * Hosts a WebView panel with JavaScript enabled and a JsBridge object the page calls to report
 * account deletion or to ask to return to the game. show() builds a new window on each call; the
 * constructor wires back and close, then loadPage configures the WebView and loads the URL. Links
 * that are not http or https go to the system as a browsable VIEW intent, and reaching the
 * order-query page closes the panel through a back click. While the page-set accountDeleted flag
 * is true, back, close and backGame log out instead of navigating.
 */
package teltario.window;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.util.MResource;

import java.util.HashMap;
import java.util.Map;

import teltario.config.AppConfig;
import com.valnonor.sdk.ValnonorSDKManager;
import teltario.util.AppUtils;

/**
 * 内嵌网页窗口，向页面提供 JsBridge 接口
 */
public class WebWindow implements View.OnClickListener {
    private static WebWindow instance;
    /**
     * Static so that show() can tell whether a panel was built before; the constructor reassigns
     * it before show() returns it.
     */
    private static LinearLayout windowView;
    private LayoutInflater inflater;
    private WebView webView;
    private TextView titleView;

    private ImageView backView;
    private TextView closeView;
    private String url;
    private String title;
    /**
     * show() passes false, so windows opened through it load the URL directly.
     */
    private boolean useWechat;

    private Context context;

    private boolean accountDeleted = false;//由JS通知账号已注销

    /**
     * Receives the callback WebView passes to onShowFileChooser.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Back and close are found before loadPage runs, because loadPage may trigger or schedule a
     * back click.
     */
    WebWindow(Context context, String title, String url, boolean useWechat) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.useWechat = useWechat;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_web"), null);
        closeView = windowView.findViewById(MResource.getIdByName(this.context, "", "close"));
        closeView.setOnClickListener(this);
        backView = windowView.findViewById(MResource.getIdByName(this.context, "", "back"));
        backView.setOnClickListener(this);
        loadPage();
    }

    /**
     * Each call builds a new window and returns its new layout; the else branch only drops the old
     * references first.
     */
    public static LinearLayout show(Context context, String title, String url) {
        if (windowView == null) {
            instance = new WebWindow(context, title, url, false);
        } else {
            instance = null;
            windowView = null;
            instance = new WebWindow(context, title, url, false);
        }
        return windowView;
    }

    /**
     * The order is: hide the home window, notify a registered logout listener once with the user's
     * phone and then unregister it so it fires only once, mark the user logged out, and finally
     * tell the SDK manager to log out. The cast requires this window's context to be an Activity.
     */
    private void logout() {
        HomeWindow.hideAndNotify();
        if (AppConfig.logoutListener != null) {
            LogoutcallBack logoutcallBack = new LogoutcallBack();
            logoutcallBack.phone = AppConfig.userInfo.phone;
            AppConfig.logoutListener.logoutSuccess(logoutcallBack);
            AppConfig.logoutListener = null;
        }
        AppConfig.loggedIn = false;
        ValnonorSDKManager.getInstance((Activity) context).logout();
    }
    private void loadPage() {
        webView = windowView.findViewById(MResource.getIdByName(context, "", "wv_content"));
        titleView = windowView.findViewById(MResource.getIdByName(context, "", "title"));
        titleView.setText(title);
        WebSettings mWebSettings = webView.getSettings();
        // 启用JAVASCRIPT
        mWebSettings.setJavaScriptEnabled(true);
        // Page scripts reach WebJsBridge as the global JsBridge object, and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new WebJsBridge(), "JsBridge");//give js a end point


        // 自动加载页面中的图片
        mWebSettings.setLoadsImagesAutomatically(true);
        // 关闭应用缓存
        mWebSettings.setAppCacheEnabled(false);
        // 设置域存储
        mWebSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app handles the file chooser; the callback
                // is only stored.
                WebWindow.this.filePathCallback = filePathCallback;
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Checks the WebView's current URL again once loading finishes, so a redirect
                    // that lands on the order-query page also closes the panel; any exception
                    // here, such as a null URL, is only printed.
                    if (webView.getUrl().contains("queryordertz.asp")) {
                        backView.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 进入订单查询页面时关闭窗口
                if (url.contains("queryordertz.asp")) {
                    backView.performClick();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                else if (url.startsWith("")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Any other scheme falls through to a browsable VIEW intent with component and
                // selector cleared, so only apps that accept browsable links can receive it. If
                // one starts, the panel goes back; if none is found the error is printed. Either
                // way true is returned, so the WebView never loads such URLs itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    context.startActivity(intent);
                    backView.performClick();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


        // If the package is installed, the URL loads with a Referer header; if not, a toast is
        // shown and a back click is posted to run 500 ms later.
        if (useWechat) {
            if (AppUtils.hasInstalledPackage(context, "com.tencent.mm")) {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", "http://sdk.example");
                webView.loadUrl(url, map);
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                backView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backView.performClick();
                    }
                }, 500);
            }
        } else
            webView.loadUrl(this.url);
    }

    @Override
    public void onClick(View v) {
        // Back steps through the WebView history and pops the panel only when there is nothing to
        // go back to; close hides the whole home window. Both log out instead once the page has
        // reported the account deleted.
        if (backView.getId() == v.getId()) {
            if (accountDeleted) {
                logout();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    HomeWindow.removeTopPanel();
                }
            }
        }
        if (closeView.getId() == v.getId()) {
            if (accountDeleted) {
                logout();
            } else {
                HomeWindow.hideAndNotify();
            }
        }
    }

    /**
     * This class for js to call
     */
    public class WebJsBridge {
        /**
         * JS通知账号注销结果，"1" 表示已注销
         */
        @JavascriptInterface
        public void onAccountDeleteResult(String result) {
            // Any value other than "1" clears the flag again; result must not be null because
            // equals is called on it.
            accountDeleted = result.equals("1");
        }


        @JavascriptInterface
        public void backGame() {
            // Pops this panel, or logs out if the page has reported the account deleted.
            if (accountDeleted) {
                logout();
            } else {
                //关闭当前页面
                HomeWindow.removeTopPanel();
            }
        }

    }
}
