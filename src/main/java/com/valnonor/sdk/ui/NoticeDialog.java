/*
 * Post-login notice that loads a page address from the "content" argument into a WebView. The
 * dialog cannot be cancelled by the back key or by tapping outside, so the close button is the
 * only way out. When a CancelCallback is set, closing is left to that callback; otherwise the
 * dialog dismisses itself.
 */
package com.valnonor.sdk.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonor.sdk.util.MResource;

/**
 * 登录后的公告：参数 "content" 是公告页的地址，关闭时交给 CancelCallback
 */
public class NoticeDialog extends DialogFragment {

    private CancelCallback cancelCallback;

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks the back key and outside taps, so the user must press the close button.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "valnonor_announcement"), container, false);
        WebView webView = view.findViewById(MResource.getIdByName(getActivity(), "id", "wv_notice"));
        // A plain WebViewClient keeps link navigation inside the notice WebView.
        webView.setWebViewClient(new WebViewClient());
        // Requires arguments holding "content"; without arguments, getArguments returns null and
        // this line throws.
        webView.loadUrl(getArguments().getString("content"));
        view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback set, the dialog does not dismiss itself here; the callback must
                // close it and carry on the flow.
                if (cancelCallback != null) {
                    cancelCallback.doCancel();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public interface CancelCallback {
        void doCancel();
    }
}
