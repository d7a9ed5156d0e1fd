/*
 * A nickname edit form. The confirm button rejects blank input, then submitNick sends the new
 * text, together with the current nick given at construction, to ApiClient.editNickname on an
 * AsyncTask. When getA is "1", the new name goes to the UsernameCallback, a toast confirms it and
 * the dialog closes. Any other result, including null, leaves the dialog open with no message.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.MResource;

import teltario.util.ApiClient;
import teltario.window.TrumpetWindow;

/**
 * 昵称修改弹窗
 */
public class NickNameDialog extends AlertDialog {
    private TrumpetWindow.UsernameCallback callback;
    private EditText nickEdit;
    private TextView confirmButton;
    private String nick;

    public NickNameDialog(Context context, TrumpetWindow.UsernameCallback callback, String nick) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.callback = callback;
        this.nick = nick;
    }

    private void submitNick() {
        // The field text is read again in both doInBackground and onPostExecute. The callback
        // therefore receives the field's content at completion time, untrimmed.
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                return ApiClient.getInstance(getContext()).editNickname(nickEdit.getText().toString(), nick);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                if(abcResult != null && abcResult.getA().equals("1")){
                    callback.onInput(nickEdit.getText().toString());
                    Toast.makeText(getContext(),"修改成功",Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "trumpet_name_dialog"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Adds 30 pixels of padding on the left and right of the decor view so the dialog keeps a
        // gap from the screen edges. The window attributes are then set back unchanged.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(lp);

        nickEdit = findViewById(MResource.getIdByName(getContext(), "id", "et_nick"));

        confirmButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check trims the text, but the name that is submitted is not trimmed,
                // so leading or trailing spaces are sent.
                if (nickEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitNick();
            }
        });

        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
