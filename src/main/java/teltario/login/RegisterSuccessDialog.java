/*
 * Shows a dialog after a successful registration, with a title, the account and the password
 * filled into a named layout. Its single button closes the dialog and then passes the content area
 * to a CaptureListener, which must be set before the button is tapped. Below Android Q the
 * button's label asks for a manual screenshot instead.
 */
package teltario.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class RegisterSuccessDialog extends AlertDialog {
    private String account;
    private String password;
    private String title;
    private Context context;
    private LinearLayout contentLayout;
    private CaptureListener listener;

    protected RegisterSuccessDialog(Context context, String title,String account,String password) {
        super(context);
        this.context = context;
        this.account = account;
        this.password = password;
        this.title = title;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in the constructor, so the views exist only once
        // the dialog is first shown.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_register_dialog"), null);
        setContentView(view);

        contentLayout = view.findViewById(MResource.getIdByName(context,"id","ll_view"));
        contentLayout.setVisibility(View.VISIBLE);

        TextView accountText = view.findViewById(MResource.getIdByName(context, "id", "tv_account"));
        TextView passwordText = view.findViewById(MResource.getIdByName(context, "id", "tv_pwd"));
        TextView titleText = view.findViewById(MResource.getIdByName(context, "id", "tv_title"));
        titleText.setText(title);
        Button button = view.findViewById(MResource.getIdByName(context, "id", "answer_detail_send"));

        accountText.setText(account);
        passwordText.setText(password);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; `contentLayout` is still a valid view, so the
                // listener can capture it afterwards.
                dismiss();
                listener.onCapture(contentLayout);
            }
        });
        // Matches the caller, which saves a screenshot only on Q and above.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
            button.setText("请手动截图保存");
        }
    }

    public interface CaptureListener {
        void onCapture(View view);
    }
}
