/*
 * Builds the phone-number panel: the user asks for an SMS code, types it in, and a single server
 * call registers or logs in with that phone. Both network calls run in AsyncTasks and post their
 * results on the UI thread, using toasts for errors and a 60-second countdown on the code button
 * after a code has been sent. A successful register or login may save the phone and returned
 * password through UserLoginDao, may show a RegisterSuccessDialog first, and then reports the
 * server account to LoginCallback. A clear icon next to the phone field is shown only while the
 * field has text.
 */
package teltario.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.game.GameReportHelper;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.store.UserLoginDao;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.BitmapUtils;
import teltario.util.SmsCountdownTimer;

public class PhoneLoginView {

    private Activity activity;
    private LoginCallback callback;
    private View rootView;
    private TextView submitButton;
    private TextView oneKeyLoginLink;
    private EditText codeInput;
    private EditText phoneInput;
    private Button getCodeButton;
    private boolean agreed = false;
    private ImageView agreeCheckbox;
    private TextView userAgreementLink;
    private TextView privacyLink;
    private ImageView clearButton;

    public PhoneLoginView(Activity activity,
                          LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        rootView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout","login_phone"), null);

        getCodeButton = rootView.findViewById(MResource.getIdByName(activity, "id", "btn_get_identifycode"));
        codeInput = rootView.findViewById(MResource.getIdByName(activity, "id","et_yzm"));
        phoneInput = rootView.findViewById(MResource.getIdByName(activity, "id","et_phone"));

        submitButton = rootView.findViewById(MResource.getIdByName(activity, "id","sumbit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: agreement, then SMS code, then phone number. Fields
                // are compared to "" without trimming.
                if (!agreed) {
                    Toast.makeText(activity,
                            "请先同意用户隐私协议", Toast.LENGTH_SHORT).show();
                } else if (codeInput.getText().toString().equals("")) {
                    Toast.makeText(activity,
                            "请输入手机的验证码", Toast.LENGTH_SHORT).show();
                } else if (phoneInput.getText().toString()
                        .equals("")) {
                    Toast.makeText(activity,
                            "请填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The name `register` is misleading: the server's reply decides whether this
                    // is a new registration or a login, as handled in onPostExecute.
                    register(phoneInput.getText().toString(), codeInput.getText().toString());
                }
            }
        });
        // Only looked up; no listener is attached to this view in this class.
        oneKeyLoginLink = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_onekeylogin"));

        agreeCheckbox = rootView.findViewById(MResource.getIdByName(activity,"id","iv_agree"));
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips `agreed` together with the box image; the submit handler reads the same
                // flag.
                if (agreed) {
                    agreed = false;
                    agreeCheckbox.setImageResource(MResource.getIdByName(
                            activity, "drawable", "valnonor_corner_square"));
                } else {
                    agreed = true;
                    agreeCheckbox.setImageResource(MResource.getIdByName(
                            activity, "drawable", "valnonor_crossout"));
                }
            }
        });
        userAgreementLink = rootView.findViewById(MResource.getIdByName(activity, "id",
                "tv_user_aggrement"));
        userAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url",
                        "https://oss.vendor.example/xieyi/yhxy.html");
                activity.startActivity(intent);
            }
        });
        privacyLink = rootView.findViewById(MResource.getIdByName(activity, "id",
                "tv_privacy"));
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url",
                        "https://oss.vendor.example/xieyi/ysxy.html");
                activity.startActivity(intent);
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is only checked for emptiness before the request; its format is
                // not checked here.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(activity,
                            "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    requestSmsCode(phoneInput.getText().toString());
                }
            }
        });

        clearButton = rootView.findViewById(MResource.getIdByName(activity,"id","iv_clear"));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the text watcher below, which hides the button
                // too.
                phoneInput.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the clear icon visible exactly while the phone field holds text, including
                // text set in code.
                if (TextUtils.isEmpty(editable.toString())){
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void requestSmsCode(String phone){
        // The HTTP call runs off the main thread; onPostExecute runs back on the UI thread, where
        // the toast and countdown can touch views.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("b", phone);
                    jsonObject.put("z", AppConfig.gameId);
                    jsonObject.put("c","4");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(activity).verifyCode(jsonObject.toString());
            }
            @Override
            protected void onPostExecute(ResultCode code) {
                super.onPostExecute(code);
                // Only a result code of 1 starts a 60 000 ms countdown with 1 000 ms ticks on the
                // code button; any other code shows the server message, or a fixed fallback when
                // there is none.
                if (code.code == 1) {
                    new SmsCountdownTimer(activity, getCodeButton, 60 * 1000L, 1000L).start();
                    Toast.makeText(activity, "获取验证码成功,请查看手机!",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, code.msg == null ? "参数错误" : code.msg,Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Sends the phone, SMS code, device details, unique id, app, agent and game ids and the
     * emulator flag in one JSON body. It then branches on the result code: -7, 200 or 1; anything
     * else shows the server message.
     */
    private void register(final String username, final String smscode) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("z", username);
                    jsonObject.put("c", AppConfig.deviceMsg.device);
                    jsonObject.put("d", AppConfig.appId);
                    jsonObject.put("e",
                            AppUtils.getUniqueId(activity));
                    jsonObject.put("f", AppConfig.agentId);
                    jsonObject.put("x", AppConfig.gameId);
                    jsonObject.put("h",AppConfig.deviceMsg.deviceinfo);
                    jsonObject.put("i",smscode);
                    jsonObject.put("isSimulator",AppConfig.deviceMsg.isSimulator);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ApiClient.getInstance(activity)
                        .phoneRegister(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(final ResultCode code) {
                super.onPostExecute(code);
                if (code != null) {
                    // -7 only shows a toast saying the phone is already registered; the callback
                    // is not called.
                    if (code.code == -7) {
                        Toast.makeText(activity, "此手机号已经注册过!",Toast.LENGTH_SHORT).show();
                    } else if (code.code == 200) {
                        // Code 200 reports a phone registration event to the analytics helper
                        // before anything else.
                        GameReportHelper.onEventRegister("phone_register",true);
                        // When the server returns a password, the callback is delayed until the
                        // user dismisses the success dialog. The `return` below stops the direct
                        // call at the end of this branch.
                        if (!TextUtils.isEmpty(code.password)){
                            // Any earlier entry for this phone is deleted first. If saving is then
                            // skipped (empty channel or saving disabled), the phone ends up with
                            // no stored entry.
                            if (UserLoginDao.getInstance(activity).hasUser(username)) {
                                UserLoginDao.getInstance(activity).deleteUser(username);
                            }
                            String channelName = AppUtils.getChannel(activity);
                            Log.e("ll","渠道号 channelName=" + channelName);
                            if (!TextUtils.isEmpty(channelName) && !AppConfig.disableAccountSave){
                                UserLoginDao.getInstance(activity).saveUser(username, code.password);
                            }
                            RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog(activity,"手机号注册成功",username,code.password);
                            // On Android Q and above the dialog's content is captured to the
                            // gallery; below Q the dialog asks for a manual screenshot. Either way
                            // the login callback follows.
                            registerSuccessDialog.setCaptureListener(new RegisterSuccessDialog.CaptureListener() {
                                @Override
                                public void onCapture(View view) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        BitmapUtils.saveBitmapToGallery(activity, BitmapUtils.captureView(view));
                                    }
                                    // Arguments are the server-side username and password, the
                                    // phone as typed, and the server's `isRz` flag.
                                    callback.onLoginSuccess(code.username, code.password, username, code.isRz);
                                }
                            });
                            registerSuccessDialog.show();
                            return;
                        }
                        // A 200 reply with an empty password skips both the store and the dialog
                        // and goes straight to the callback.
                        callback.onLoginSuccess(code.username, code.password, username, code.isRz);
                    } else if (code.code == 1) {
                        // Code 1 stores the account the same way as the 200 path, but calls back
                        // at once without a dialog.
                        if (UserLoginDao.getInstance(activity).hasUser(username)) {
                            UserLoginDao.getInstance(activity).deleteUser(username);
                        }
                        String channelName = AppUtils.getChannel(activity);
                        Log.e("ll","渠道号 channelName=" + channelName);
                        if (!TextUtils.isEmpty(channelName) && !AppConfig.disableAccountSave){
                            UserLoginDao.getInstance(activity).saveUser(username, code.password);
                        }
                        callback.onLoginSuccess(code.username, code.password, username, code.isRz);
                    } else {
                        Toast.makeText(activity,code.msg,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity,code != null ? code.msg : "服务器内部错误，请您联系客服",Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public View getRootView() {
        return rootView;
    }

    public interface LoginCallback {
        void onLoginSuccess(String username, String password,String wzname,boolean isRz);
    }
}
