/*
 * A phone binding form with two network steps. The code button runs GetCodeTask to request an SMS
 * code for the typed number and, on success, starts a 60-second countdown on that button. Submit
 * then sends the number and the code to ApiClient.phoneBinding. On success the number is stored in
 * AppConfig.userInfo and the IdentifyCallback is told; failures show the server's text. Both close
 * paths report doCancel, and the no-tip path also stores a preference flag first.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.IdentifyCallback;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.SdCardPrefs;
import teltario.util.SmsCountdownTimer;

/**
 * 手机绑定弹窗
 */
public class PhoneBindDialog extends AlertDialog {
    /**
     * Passed in the constructor. It receives onBindSuccess after a successful bind and doCancel
     * from either close control.
     */
    private IdentifyCallback callback;

    private Button getCodeButton;

    private EditText phoneEdit;
    private EditText codeEdit;

    public PhoneBindDialog(Context context, IdentifyCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void initViews() {
        phoneEdit = findViewById(MResource.getIdByName(getContext(), "id", "phone_et"));
        codeEdit = findViewById(MResource.getIdByName(getContext(), "id", "yzm_et"));
        getCodeButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_get_identifycode"));
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; the number's format is not checked here.
                if(!phoneEdit.getText().toString().equals("")){
                    new GetCodeTask().execute();
                }else{
                    Toast.makeText(getContext(),"请输入手机号",Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                } else if (codeEdit.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                // The phone is checked before the code, so when both are empty only the phone
                // prompt appears.
                submitBind();
            }
        });
    }

    private void submitBind() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                return ApiClient.getInstance(getContext()).phoneBinding(phoneEdit.getText().toString(), codeEdit.getText().toString());
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                // A null result shows nothing. A result other than "1" shows getB, or a fallback
                // message when getB is null. This method does not dismiss the dialog on success.
                if (abcResult != null) {
                    if (abcResult.getA().equals("1")) {
                        Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_LONG).show();
                        AppConfig.userInfo.phone = phoneEdit.getText().toString();
                        callback.onBindSuccess(true);
                    } else {
                        Toast.makeText(getContext(), abcResult.getB() != null ? abcResult.getB() : "获取结果失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from the orientation at creation time: landscape loads
        // dialog_phone_bind_horizontal, and any other orientation loads the vertical layout.
        setContentView(
                MResource.getIdByName(getContext(), "layout", getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE ? "dialog_phone_bind_horizontal" : "dialog_phone_bind_vertical"));
        findViewById(MResource.getIdByName(getContext(), "id", "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.doCancel();
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "tv_no_tip")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Stores bind_no_tip as "1" in SdCardPrefs before reporting cancel, so the
                // preference is already written when the callback runs.
                SdCardPrefs.getInstance(getContext()).putValue("bind_no_tip", "1");
                callback.doCancel();
            }
        });
        initViews();
    }

    /**
     * 请求短信验证码
     */
    private class GetCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject object = new JSONObject();
            try {
                // The request carries the phone, the channel id and a fixed "4" under these keys.
                // A JSONException is only printed, and the request is still sent.
                object.put("b", phoneEdit.getText().toString());
                object.put("z", AppConfig.channelId);
                object.put("c", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ApiClient.getInstance(getContext()).verifyCode(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            if (resultCode.code == 1) {
                // A total of 60000 ms with a 1000 ms tick gives 60 ticks on getCodeButton. The
                // timer starts only after the server returns code 1.
                new SmsCountdownTimer(getContext(), getCodeButton, 60000, 1000).start();
                Toast.makeText(getContext(), "获取验证码成功,请查看手机!",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), resultCode.msg != null ? resultCode.msg : "参数错误",Toast.LENGTH_LONG).show();
            }
        }
    }
}
