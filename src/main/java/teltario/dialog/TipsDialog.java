/*
 * A generic two-button choice dialog that hands both outcomes to the DialogUtil.DialogCallback
 * given at construction. onCreate sets the layout, then initViews wires the buttons.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;

/**
 * 选择建议弹窗
 */
public class TipsDialog extends AlertDialog {
    private DialogUtil.DialogCallback callback;
    private TextView btnCancel;
    private TextView btnSure;

    public TipsDialog(Context context, DialogUtil.DialogCallback callback) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.callback = callback;
    }

    private void initViews() {
        btnCancel = findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"));
        btnSure = findViewById(MResource.getIdByName(getContext(), "id", "btn_sure"));
        // Each handler calls the callback before dismiss, so the callback runs while the dialog is
        // still showing. The callback must not be null.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "tips_dialog"));
        // Must come after setContentView, because the buttons are looked up in the layout that was
        // just set.
        initViews();
    }
}
