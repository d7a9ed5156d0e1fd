/*
 * Confirms hiding the floating window. The cancel icon only dismisses the dialog. The sure button
 * dismisses it, hides the home window, records the hidden state in AppConfig and asks the SDK
 * manager to show its float.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.util.MResource;

import teltario.config.AppConfig;
import com.valnonor.sdk.ValnonorSDKManager;
import teltario.window.HomeWindow;

/**
 * 隐藏悬浮框弹窗
 */
public class HiddenFloatTipDialog extends AlertDialog {

    public HiddenFloatTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "hidden_float_tip_dialog"));
        getWindow().getAttributes();
        findViewById(MResource.getIdByName(getContext(), "id", "lin")).setClipToOutline(true);

        findViewById(MResource.getIdByName(getContext(), "id", "iv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(MResource.getIdByName(getContext(), "id", "sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: hiddenFloat is already true when showFloat runs.
                // getOwnerActivity is the Activity this dialog was built with, or null if it was
                // built from another kind of context.
                dismiss();
                HomeWindow.hideAndNotify();
                AppConfig.hiddenFloat = true;
                ValnonorSDKManager.getInstance(getOwnerActivity()).showFloat();
            }
        });
    }
}
