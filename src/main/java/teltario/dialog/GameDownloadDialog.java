/*
 * Shows a two-button prompt whose tip and confirm label depend on the isPlayable flag passed to
 * the constructor. The views are looked up by resource name only after onCreate inflates the
 * layout, so they exist only once the dialog is shown. Confirm runs the HomeWindow.ConfirmListener
 * and then dismisses, while cancel only dismisses.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import teltario.window.HomeWindow;

public class GameDownloadDialog extends AlertDialog {


    private HomeWindow.ConfirmListener callback;
    private TextView tipText;
    private TextView sureText;
    private TextView cancelText;
    private boolean isPlayable;

    public GameDownloadDialog(Context context, boolean isPlayable,HomeWindow.ConfirmListener callback) {
        // The theme is looked up by resource name through MResource at construction, not through a
        // generated R constant.
        super(context, MResource.getIdByName(context, "style","customDialog"));
        this.callback = callback;
        this.isPlayable = isPlayable;
    }

    private void initViews() {
        tipText = findViewById(MResource.getIdByName(getContext(), "id","tv_tip"));
        cancelText = findViewById(MResource.getIdByName(getContext(), "id","cancle"));
        sureText = findViewById(MResource.getIdByName(getContext(), "id","sure"));
        // Only the two texts change with isPlayable; the click handling set up below is the same
        // in both cases.
        if(isPlayable){
            tipText.setText("前往游戏App查看更多好游福利~");
            sureText.setText("打开");
        }else{
            tipText.setText("您还未下载游戏盒子，前往下载？");
            sureText.setText("去下载");
        }
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first and the dialog closes after it, so a null callback would
                // throw on this click.
                callback.onConfirm();
                GameDownloadDialog.this.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDownloadDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there searches this
        // content.
        setContentView(MResource.getIdByName(getContext(), "layout","open_appt_tips_dialog"));
        getWindow().getAttributes();
        // Clips the "lin" container's children to its outline so they draw inside its background
        // shape.
        findViewById(MResource.getIdByName(getContext(), "id","lin")).setClipToOutline(true);
        initViews();
    }
}
