/*
 * A two-button download prompt. onCreate sets the layout, which is resolved by name through
 * MResource, clips its container to its outline, and then has initViews wire the confirm and
 * cancel views. Each button reports to the DownloadListener given through setListener and then
 * dismisses the dialog, so the listener hears the choice before the dialog closes.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 下载弹窗
 */
public class DownloadDialog extends AlertDialog {
    /**
     * Set through setListener. It must be non-null before either button is clicked, because both
     * handlers call it directly.
     */
    private DownloadListener listener;
    private TextView tipView;
    private TextView cancelView;
    private TextView sureView;

    public DownloadDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
    }

    private void initViews() {
        tipView = findViewById(MResource.getIdByName(getContext(), "id", "tv_tip"));

        cancelView = findViewById(MResource.getIdByName(getContext(), "id", "cancle"));
        sureView = findViewById(MResource.getIdByName(getContext(), "id", "sure"));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "zhe1_download_app_dialog"));
        getWindow().getAttributes();
        // Clips the container's children to its outline, for example a rounded background shape.
        findViewById(MResource.getIdByName(getContext(), "id", "lin")).setClipToOutline(true);
        // Must come after setContentView, because the views it looks up exist only once the layout
        // is set.
        initViews();
    }

    public interface DownloadListener {
        void onConfirm();

        void onCancel();
    }
}
