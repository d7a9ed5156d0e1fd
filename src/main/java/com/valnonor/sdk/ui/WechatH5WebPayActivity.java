/*
 * Opens a payment page in a WebView and hands weixin: links to whatever app handles that scheme.
 * onCreate binds the shared web layout, installs the client and settings, then loads the url extra
 * with an extra Referer header. Web links get the default WebViewClient handling. A weixin: link
 * starts an ACTION_VIEW intent and shows a toast if no app can open it. Every exit (system back,
 * back key or back button) tries to dismiss a dialog and finishes with result code 600.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付中转文件
 */

public class WechatH5WebPayActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView backButton, titleView;
    private String url;
    /**
     * 设置WebView的页面跳转处理
     */
    protected void setupWebViewClient() {

        // Must be installed before loadUrl in onCreate; otherwise a weixin: link reached during
        // the first load would not be intercepted.
        webView.setWebViewClient(new WebViewClient() {
            // 加载网页完成后回调这个函数
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // 加载网页之前回调这个函数
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 加载资源出错的时候执行这个方法
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 以weixin:开头的链接单独处理
                if (url.startsWith("weixin:")) {
                    try {
                        // 监听处理URL.scheme属性值
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WechatH5WebPayActivity.this, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true keeps the WebView from loading the scheme itself, whether or
                    // not an app opened it.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * 设置相关的WebView的一些属性
     */
    @SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
    protected void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        // 设置是否启用JS支持
        settings.setJavaScriptEnabled(true);
        //  设置JavaScript支持打开窗口[可选操作]
        // （需要被设置，因为默认 JavaScript 无法打开窗口，然而在 JavaScript 代码中调用
        // Window.open 是打开链接很正常的操作）
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否开启DOM存储功能
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "valnonor_sdk_float_web"));
        webView = findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
        backButton = findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
        titleView = findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
        titleView.setText("充值");
        // Unlike the Alipay activity's markup case, this extra is loaded as an address, so it must
        // hold a full URL.
        url = getIntent().getStringExtra("url");
        setupWebViewClient();
        setupWebSettings();
        // 声明WebView的Header
        Map<String, String> extraMap = new HashMap<>();
        // Headers passed to loadUrl are sent with that initial request as extra HTTP headers.
        extraMap.put("Referer", "http://www.h5pay.example");
        // 使用WebView加载显示url
        webView.loadUrl(url, extraMap);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // No code here calls showDialog; any exception from dismissDialog is printed and
            // ignored.
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 弹出对话框则消除
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result 600 is set on every exit from this activity, which sets it apart from the 500 set
        // by the Alipay page.
        setResult(600);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Non-back keys get the default handling. The back key always finishes the activity
        // instead of walking WebView history.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // 弹出对话框则消除
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(600);
        finish();
        // Returns false even though the back key has already closed the activity.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            // 弹出对话框则消除
            try {
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs the back-button press at error level under the activity's name.
            Log.e("WechatH5WebPayActivity", "tv_back");
            setResult(600);
            finish();
        }
    }

}
