/*
 * Shows a single-button notice telling the user to log in again, reusing the same tip layout as
 * the download prompt. With the cancel view hidden, the only button left is confirm, which runs
 * the HomeWindow.ConfirmListener and then dismisses.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import teltario.window.HomeWindow;

public class ReloginDialog extends AlertDialog {


    private HomeWindow.ConfirmListener callback;
    private TextView tipText;
    private TextView sureText;
    private TextView cancelText;

    public ReloginDialog(Context context,HomeWindow.ConfirmListener callback) {
        super(context, MResource.getIdByName(context, "style","customDialog"));
        this.callback = callback;
    }

    private void initViews() {
        tipText = findViewById(MResource.getIdByName(getContext(), "id","tv_tip"));
        cancelText = findViewById(MResource.getIdByName(getContext(), "id","cancle"));
        sureText = findViewById(MResource.getIdByName(getContext(), "id","sure"));
        // GONE removes the cancel view from the layout, not just from sight, so confirm takes the
        // remaining space.
        cancelText.setVisibility(View.GONE);
        tipText.setText("您的小号正在回收/交易，请重新登录！");
        sureText.setText("确定");
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, the same order as the confirm in the download
                // dialog.
                callback.onConfirm();
                ReloginDialog.this.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReloginDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews so the lookups there find this layout's views.
        setContentView(MResource.getIdByName(getContext(), "layout","open_appt_tips_dialog"));
        getWindow().getAttributes();
        findViewById(MResource.getIdByName(getContext(), "id","lin")).setClipToOutline(true);
        initViews();
    }
}
