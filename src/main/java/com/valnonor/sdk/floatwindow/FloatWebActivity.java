/*
 * Full-screen page that shows one web address under a title bar. Both the title and the address
 * come from the starting Intent. The back arrow closes the screen at once, while the system back
 * key first steps back through the page's own history.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 网页界面 (协议、忘记密码)：标题取 "title"，网页取 "url"
 */
public class FloatWebActivity extends Activity {

    /**
     * Kept as a field so onBackPressed can query and walk the page history.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_sdk_float_web"));
        TextView title = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        // A missing "title" extra passes null, and the TextView then shows empty text.
        title.setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(MResource.getIdByName(this, "id", "wv_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, the first two back presses go to earlier pages
        // and the third closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
