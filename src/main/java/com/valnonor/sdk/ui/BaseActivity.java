/*
 * Base activity for the SDK screens. It sets mContext in onCreate and owns one lazily created,
 * non-cancelable progress dialog. Subclasses call showDialog before a request and dismissDialog
 * when it ends.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 所有界面的基类: mContext 与加载中对话框
 */
public class BaseActivity extends Activity {

    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so it is null if a subclass reads it before calling
        // super.
        mContext = this;
    }

    /**
     * 显示加载中dialog
     */
    public void showDialog(String msg) {
        // Skips showing on a finishing activity, whose window may already be going away.
        if (isFinishing())
            return;
        // The dialog is created once and reused; later calls only replace the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The user cannot dismiss it by back key or tap, so only dismissDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * 关闭加载中dialog
     */
    public void dismissDialog() {
        // Does nothing if no dialog was created or it is already hidden, so onDestroy can call it
        // without checks.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
