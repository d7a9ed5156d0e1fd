/*
 * Builds the phone-binding panel, which SettingWindow opens when the account has no bound phone.
 * The user requests a verification code through SendCodeTask, which starts a 60-second countdown
 * on the button when it succeeds. The user then submits the phone and code through bindPhone. On
 * success bindPhone writes the new phone into the shared UinfoBean, calls the caller's
 * HamePageMessage with true, and removes the panel. SettingWindow's callback reads that same bean
 * to redraw its masked number, so the bean must be updated before sendMessage is called. As in the
 * other windows, the static rootView means each create replaces the previous panel's views.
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

import com.valnonor.sdk.domain.ABCResult;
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

public class PhoneBindWindow implements View.OnClickListener {
    private static PhoneBindWindow instance;
    private Context context;
    private static LinearLayout rootView;
    private LayoutInflater inflater;
    private EditText phoneEdit, codeEdit;
    private TextView usernameText;
    private Button getCodeButton;
    /**
     * The same object the caller holds, not a copy: updates made here are visible to SettingWindow
     * when its callback runs.
     */
    private MainfragmentResult.CBean.UinfoBean userInfo;
    private HamePageMessage message;


    PhoneBindWindow(Context context,HamePageMessage message,MainfragmentResult.CBean.UinfoBean info) {
        this.context = context;
        this.userInfo = info;
        this.message = message;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_phone_bind"),null);
        AppUtils.setupTitleBar(this.context, rootView, "", this);

        initViews();
    }

    /**
     * Takes info before message, the reverse of the constructor's order, and swaps them when
     * constructing.
     */
    public static LinearLayout create(Context context, MainfragmentResult.CBean.UinfoBean info,HamePageMessage message) {
        PhoneBindWindow window;
        if(rootView == null) {
            window = new PhoneBindWindow(context,message,info);
        } else {
            instance = null;
            rootView = null;

            window = new PhoneBindWindow(context,message,info);
        }
        PhoneBindWindow.instance = window;
        return rootView;
    }

    private void initViews(){
        phoneEdit = rootView.findViewById(MResource.getIdByName(context,"","phone_et"));
        codeEdit = rootView.findViewById(MResource.getIdByName(context,"",""));
        usernameText = rootView.findViewById(MResource.getIdByName(context,"","username"));
        usernameText.setText(""+ AppConfig.userInfo.username);
        getCodeButton = rootView.findViewById(MResource.getIdByName(context,"","btn_get_identifycode"));
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty case is checked; any non-empty text, whatever its length, is sent
                // for a code.
                if(!phoneEdit.getText().toString().equals("")){
                    new SendCodeTask().execute();

                }else {
                    Toast.makeText(context,"请输入手机号",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Re-checks the phone because the user can clear it after requesting a code.
        rootView.findViewById(MResource.getIdByName(context,"","sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(phoneEdit.getText().toString().equals("")){
                    Toast.makeText(context,"请输入手机号",Toast.LENGTH_LONG).show();
                }else if(codeEdit.getText().toString().equals("")){
                    Toast.makeText(context,"",Toast.LENGTH_LONG).show();
                }else {

                    bindPhone();
                }
            }
        });

    }

    /**
     * Runs the code request off the UI thread and reports the outcome back on it.
     */
    private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // A failed put is only printed; the partly filled object is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("",phoneEdit.getText().toString());
                jsonObject.put("", AppConfig.sessionToken);
                jsonObject.put("","4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ApiClient.getInstance(context).verifyCode(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            // Code 1 means the code was sent. The timer runs 60000 ms in 1000 ms steps, so the
            // button counts down through 60 one-second ticks.
            if(resultCode.code == 1) {
                new SmsCountdownTimer(context, getCodeButton, 60000, 1000).start();
                Toast.makeText(context,"获取验证码成功,请查看手机!",Toast.LENGTH_LONG).show();
            } else {
                // A null msg is replaced so makeText never receives null.
                Toast.makeText(context, resultCode.msg == null ? "" : resultCode.msg, Toast.LENGTH_LONG).show();
            }
        }
    }


    private void bindPhone() {
        // Captured now for the local bean update, while doInBackground reads the field again when
        // it runs.
        final String phone = phoneEdit.getText().toString();

        AsyncTask<Void, Void, ABCResult> asyncTask = new AsyncTask<Void, Void, ABCResult>() {

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).phoneBinding(phoneEdit.getText().toString(),codeEdit.getText().toString());
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                super.onPostExecute(abcResult);
                if (abcResult != null) {
                    if (abcResult.getA().equals("1")) {
                        Toast.makeText(context,"",Toast.LENGTH_LONG).show();
                        // The bean is updated before sendMessage(true) because the receiving
                        // callback rebuilds its text from userInfo.getPhone().
                        userInfo.setMobile("1");
                        userInfo.setPhone(phone);
                        message.sendMessage(true);
                        // Closes this panel only after the caller has been told, so the settings
                        // view underneath already shows the new number.
                        HomeWindow.removeTopPanel();
                    } else {
                        Toast.makeText(context, abcResult.getB() != null ? abcResult.getB() : "", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        asyncTask.execute();
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == MResource.getIdByName(context,"","back")) {
            HomeWindow.removeTopPanel();
        }
        if(view.getId() == MResource.getIdByName(context,"","close")) {
            HomeWindow.hideAndNotify();
        }
    }

}
