/*
 * Shows the unbind-phone panel for the given user info, with a masked phone number, a get-code
 * button and a submit button. The get-code button runs IdentifyCodeTask, which asks the server to
 * send a code to uinfo's phone and starts a 60-second countdown on the button. Submit rejects an
 * empty code and otherwise runs submitCode. After a successful unbind, uinfo's phone fields are
 * cleared and a PhoneBindWindow panel is pushed, and its bind result is passed on to this window's
 * pageMessage.
 */
package teltario.window;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.CodeDataMsgResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.AppUtils;
import teltario.util.SmsCountdownTimer;

//解绑手机页面
public class UnbindWindow implements View.OnClickListener {
    private static UnbindWindow instance;

    /**
     * Static so that show() can tell whether a panel was built before; the constructor reassigns
     * it before show() returns it.
     */
    private static LinearLayout windowView;

    private LayoutInflater inflater;

    private Context context;

    private Button getCodeButton;

    private EditText codeInput;

    private TextView submitView;

    private HamePageMessage pageMessage;

    /**
     * The caller's user-info object; a successful unbind changes its fields in place, and the bind
     * panel then receives the same object.
     */
    private MainfragmentResult.CBean.UinfoBean uinfo;

    /**
     * The layout must be inflated before setupTitleBar and initViews look up views in it, and
     * uinfo must be stored first because initViews reads the phone.
     */
    UnbindWindow(Context context, final MainfragmentResult.CBean.UinfoBean uinfo, HamePageMessage pageMessage) {
        this.context = context;
        this.pageMessage = pageMessage;
        this.uinfo = uinfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_unbind"), null);
        AppUtils.setupTitleBar(this.context, windowView, "", this);
        initViews();
    }

    /**
     * Each call builds a new window and returns its new layout; the else branch only drops the old
     * references first.
     */
    public static LinearLayout show(Context context, MainfragmentResult.CBean.UinfoBean uinfo, HamePageMessage pageMessage) {
        if (windowView == null) {
            instance = new UnbindWindow(context, uinfo, pageMessage);
        } else {
            instance = null;
            windowView = null;
            instance = new UnbindWindow(context, uinfo, pageMessage);
        }
        return windowView;
    }

    /**
     * 提交数据(验证码)
     */
    private void submitCode() {
        new AsyncTask<Void, Void, CodeDataMsgResult>() {
            @Override
            protected CodeDataMsgResult doInBackground(Void... voids) {
                // Sends the current user's uid and the typed code to ApiClient.unbindPhone.
                return ApiClient.getInstance(context).unbindPhone(AppConfig.userInfo.uid, codeInput.getText().toString());
            }

            @Override
            protected void onPostExecute(CodeDataMsgResult codeDataMsgResult) {
                // A null result shows nothing; otherwise the server message is shown for both
                // success and failure.
                if (codeDataMsgResult != null) {
                    if (codeDataMsgResult.getCode() == 1) {
                        // A code of 1 means the phone is unbound, so the mobile flag becomes "0"
                        // and the phone is emptied before the bind panel is built from the same
                        // object.
                        uinfo.setMobile("0");
                        uinfo.setPhone("");
                        HomeWindow.addPanel(
                                PhoneBindWindow.create(context,
                                        uinfo,
                                        new HamePageMessage() {
                                            @Override
                                            public void sendMessage(boolean bound) {
                                                // Forwards the bind result to this window's own page
                                                // listener, then pops the top panel.
                                                pageMessage.sendMessage(bound);
                                                HomeWindow.removeTopPanel();
                                            }
                                        }
                                )
                        );
                    }
                    Toast.makeText(context, codeDataMsgResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    private void initViews() {
        codeInput = windowView.findViewById(MResource.getIdByName(context, "", ""));
        getCodeButton = windowView.findViewById(MResource.getIdByName(context, "", "btn_get_identifycode"));
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IdentifyCodeTask().execute();
            }
        });
        submitView = windowView.findViewById(MResource.getIdByName(context, "", "sumbit"));
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally with a toast, and no request is sent.
                if (codeInput.getText().toString().equals("")) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCode();
            }
        });
        TextView phoneText = windowView.findViewById(MResource.getIdByName(context, "", "phone"));
        // Shows the first three and last four characters around four stars; for example
        // 13812345678 becomes 138****5678. getPhone() must be non-null and at least four
        // characters long for these substrings.
        phoneText.setText("" + uinfo.getPhone().substring(0, 3) + "****" + uinfo.getPhone().substring(uinfo.getPhone().length() - 4, uinfo.getPhone().length()));

    }


    @Override
    public void onClick(View v) {
        // setupTitleBar was given this listener; back pops this panel and close hides the whole
        // home window.
        if (v.getId() == MResource.getIdByName(context, "", "back")) {
            HomeWindow.removeTopPanel();
        }
        if (v.getId() == MResource.getIdByName(context, "", "close")) {
            HomeWindow.hideAndNotify();
        }
    }

    //获取验证码
    private class IdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Builds the request from uinfo's phone, the app id and a fixed "7", then calls
            // ApiClient.verifyCode.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("", uinfo.getPhone());
                jsonObject.put("", AppConfig.appId);
                jsonObject.put("", "7");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ApiClient.getInstance(context).verifyCode(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            String msg = "";
            // Only code 1 starts the countdown, a SmsCountdownTimer on the button running 60,000
            // ms with a tick every 1,000 ms. Any other code shows the server message, or an empty
            // message if none is given.
            if (resultCode.code == 1) {
                new SmsCountdownTimer(context, getCodeButton,
                        60 * 1000L, 1000L).start();
                msg = "获取验证码成功,请查看手机!";
            } else {
                msg = resultCode.msg == null ? "" : resultCode.msg;
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
