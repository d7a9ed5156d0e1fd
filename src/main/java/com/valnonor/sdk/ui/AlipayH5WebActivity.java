package com.valnonor.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import teltario.util.AppUtils;

/**充值中转界面*/
public class AlipayH5WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    private TextView backButton, titleView;
    /**
     * Starts at 1 and is incremented after the first onPageStarted, so the loading dialog appears
     * once per activity and not again on redirects or later pages.
     */
    private int pageLoadCount = 1;
    /**
     * 加载给定的url：隐私协议直接加载链接，否则作为html内容加载以调起支付
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "valnonor_sdk_float_web"));
        // The url extra is required, because url.contains below is called on it with no null
        // check.
        url = getIntent().getStringExtra("url");
        Logger.msg("AlipayH5WebActivity" + " 获取到的url = " + url);
        webView = findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
        backButton = findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
        titleView = findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
        // The same ysxy test later picks the load method, so the title and the load mode always
        // agree.
        if (url.contains("ysxy")) {
            titleView.setText("隐私协议");
        } else {
            titleView.setText("充值");
        }
        WebSettings set = webView.getSettings();
        //      支持与js交互
        set.setJavaScriptEnabled(true);
        set.setLoadsImagesAutomatically(true);

        // 禁用应用缓存
        set.setAppCacheEnabled(false);
        // 启用或者禁用WebView的DOM存储API
        set.setDomStorageEnabled(true);
        // 支持缩放，默认为true
        set.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        set.setBuiltInZoomControls(true);

        // A wide viewport combined with overview mode fits the page width to the screen.
        set.setUseWideViewPort(true);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        set.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Runs on every finished page, including redirects; any exception from
                    // dismissDialog is printed and ignored.
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //加载loading
                if (pageLoadCount == 1) {
                    showDialog("正在加载...");
                    pageLoadCount++;
                }
            }

            @Override
            // 加载资源出错的时候执行这个方法
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors are only logged; the page stays as the WebView left it.
                Logger.msg("AlipayH5WebActivity onReceivedError 错误码 = " + errorCode + "  错误提示" + description + "失败链接 = " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Logger.msg("onReceivedSslError " + error.toString());
                handler.cancel();// 证书错误时不继续加载页面
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.msg("AlipayH5WebActivity shouldOverrideUrlLoading的url = " + url);
                // Returning false lets the WebView itself navigate to ordinary web links.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    // If this check fails, the link is dropped without any message, because the
                    // method still returns true below.
                    if (AppUtils.isAlipayInstalled(AlipayH5WebActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                }
                // Any other scheme, and any Alipay link that was not opened, is consumed here and
                // never loaded by the WebView.
                return true;
            }
        });

        // 恢复WebView的所有的布局、解析和JavaScript定时器。
        webView.resumeTimers();
        // In the else branch the extra is HTML content rather than an address. A plain address
        // passed there would be rendered as text instead of fetched.
        if (url.contains("ysxy")){
            webView.loadUrl(url);
        } else {
            Logger.msg("AlipayH5WebActivity loadDataWithBaseURL的url = " + url);
            // 将给定的HTML内容加载到WebView
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }

        backButton.setOnClickListener(this);

    }

    /**
     * 对webView进行销毁操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loads a blank page and clears history, then detaches the view from its parent before
        // clearing the cache and calling destroy. The field is nulled so no later call touches the
        // destroyed view.
        if (webView != null) {
            // wancms视图设置为空页面
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空访问历史记录
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            // 清除缓存
            webView.clearCache(true);
            // 销毁WebView
            webView.destroy();
            webView = null;
        }
        // Result 500 is set on every exit here, whether by the back button, the back key or system
        // back, so the caller gets the same code however the page closed.
        setResult(500);
        finish();
        return;
    }

    /**
     * 重写方法实现返回上一层页面，结束此Activity而不是退到后台消失
     */
    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so the id comparison selects that
        // single view.
        if (view.getId() == backButton.getId()) {
            setResult(500);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(500);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Both back branches end the activity with result 500, so WebView history is never walked
        // backwards. The canGoBack branch returns true to mark the key handled; the other falls
        // through to false.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            setResult(500);
            finish();
            //  让Activity finish并关闭界面
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(500);
            finish();
        }
        return false;
    }
}
