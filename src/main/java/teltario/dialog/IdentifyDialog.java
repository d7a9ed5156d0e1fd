/*
 * A real-name verification form where the user types a name and an ID number. Confirm sends these,
 * with the current username and game id, to ApiClient.checkId on an AsyncTask. The result updates
 * the verification flag and age in the shared AppConfig.userInfo, then either reports success
 * through the IdentifyCallback or shows the server's message. Cancel and confirm share one click
 * listener type that dispatches on the view id. A third button opens a prompt that launches an
 * installed app's main activity or, if that app is absent, a download URL.
 */
package teltario.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.IdentifyCallback;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;

/**
 * 实名验证弹窗
 */
public class IdentifyDialog extends AlertDialog {
    /**
     * Kept as a field because the click listener and the async task resolve resources and show
     * toasts through it.
     */
    private Context context;
    private EditText idEdit;
    private EditText nameEdit;

    /**
     * Set through setCallback. It is called on verification success and on cancel, so it must be
     * set before those buttons are used.
     */
    private IdentifyCallback callback;
    private Button confirmButton, cancelButton, claimButton;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setCallback(IdentifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout",
                "valnonor_indentify"), null);
        setContentView(v);

        nameEdit = v.findViewById(MResource.getIdByName(context, "id", "et_username"));
        idEdit = v.findViewById(MResource.getIdByName(context, "id", "et_identify"));

        cancelButton = v.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        // Cancel and confirm get separate instances of the same listener class. It tells them
        // apart by comparing the clicked view's id with the ids resolved by name.
        cancelButton.setOnClickListener(new IdentifyClickListener());

        confirmButton = v.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        confirmButton.setOnClickListener(new IdentifyClickListener());
        claimButton = v.findViewById(MResource.getIdByName(context, "id", "btn_get"));
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.popupWarmPromptDialog(context, true, false, "去领取首充",
                        "完成实名认证即可领取200元抵用券\n更有送648充值卡，详情请点击去领取按钮",
                        "去领取", "关闭", new DialogUtil.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent;
                                // If the package named by UConstants.URL_APP_BOX is installed, its
                                // main activity is started directly with type 1. SINGLE_TOP with
                                // CLEAR_TOP reuses an existing instance of that activity and
                                // clears the activities above it. Otherwise an ACTION_VIEW intent
                                // opens the download URL with this app's package name appended.
                                if (AppUtils.hasInstalledPackage(context, UConstants.URL_APP_BOX)) {
                                    intent = new Intent();
                                    intent.setComponent(new ComponentName(UConstants.URL_APP_BOX, UConstants.URL_APP_BOX + ".activity.main.MainActivity"));
                                    intent.putExtra("type", 1);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(UConstants.DOWNLOAD_APP_URL + AppConfig.appPackageName));
                                }
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    private class IdentifyClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == MResource.getIdByName(context, "id", "btn_in")) {
                // Only an exact empty string is rejected. Input made of spaces passes both checks
                // and is sent as typed.
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    return;
                }

                if (idEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请填写身份证号", Toast.LENGTH_LONG).show();
                    return;
                }
                new AsyncTask<Void, Void, ResultCode>() {

                    @SuppressLint("WrongThread")
                    @Override
                    protected ResultCode doInBackground(Void... aVoid) {
                        // If a put throws, the exception is only printed. The request still goes
                        // out with whatever keys were added before the failure.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("i", AppConfig.userInfo.username);
                            object.put("r", nameEdit.getText().toString());
                            object.put("id", idEdit.getText().toString());
                            object.put("g", AppConfig.gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The network call runs off the UI thread. onPostExecute then applies the
                        // result on the UI thread.
                        return ApiClient.getInstance(context).checkId(object.toString());
                    }

                    @Override
                    protected void onPostExecute(ResultCode resultCode) {
                        super.onPostExecute(resultCode);
                        // Code 1 marks the user verified and stores the returned age. Any other
                        // code clears the flag and sets age to -1. The callback receives the
                        // server's isRz value, while userInfo.isRz is set true whatever that value
                        // is. The dialog is not dismissed on either path.
                        if (resultCode.code == 1) {
                            AppConfig.userInfo.isRz = true;
                            AppConfig.userInfo.age = resultCode.age;
                            callback.onBindSuccess(resultCode.isRz);
                        } else {
                            AppConfig.userInfo.isRz = false;
                            AppConfig.userInfo.age = -1;
                            Toast.makeText(context, resultCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
            // Cancel only notifies the callback; this dialog does not dismiss itself here.
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                callback.doCancel();
            }
        }
    }
}
