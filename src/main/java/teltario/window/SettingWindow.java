/*
 * Builds the account settings panel and routes taps on its rows to child panels pushed onto
 * HomeWindow. The rows open the trumpet, password, phone, real-name, charge-record and
 * account-cancel panels. The phone row picks UnbindWindow when the bean's mobile flag is "1",
 * otherwise PhoneBindWindow. Both get a callback that redraws the phone row from the shared
 * UinfoBean once the child reports back. initViews sets the initial look of the phone and
 * real-name rows from that bean. It also hides the cancel row when the app settings say so.
 */
package teltario.window;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.util.MResource;

import teltario.config.AppConfig;
import teltario.util.AppUtils;

public class SettingWindow implements View.OnClickListener {
    private static SettingWindow instance;
    private Context context;
    private static LinearLayout rootView;
    private LayoutInflater inflater;
    private RelativeLayout phoneLayout,realLayout,trumpetLayout,chargeLayout,passwordLayout,cancelLayout;
    private TextView bindStatusText,bindRealText,bindTextView;
    /**
     * Shared with the child panels, which change its phone and mobile fields before calling back.
     */
    private MainfragmentResult.CBean.UinfoBean userInfo;

    SettingWindow(Context context, MainfragmentResult.CBean.UinfoBean info) {
        this.context = context;
        this.userInfo = info;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","window_setting"),null);
        AppUtils.setupTitleBar(this.context, rootView, "", this);

        initViews();
    }

    public static LinearLayout create(Context context, MainfragmentResult.CBean.UinfoBean info) {
        SettingWindow window;
        if(rootView == null) {
            window = new SettingWindow(context,info);
        } else {
            instance = null;
            rootView = null;

            window = new SettingWindow(context,info);
        }
        SettingWindow.instance = window;
        return rootView;
    }

    private void initViews(){
        trumpetLayout = rootView.findViewById(MResource.getIdByName(context,"","trumpet_re"));
        trumpetLayout.setOnClickListener(this);
        passwordLayout = rootView.findViewById(MResource.getIdByName(context,"","password_re"));
        passwordLayout.setOnClickListener(this);
        phoneLayout = rootView.findViewById(MResource.getIdByName(context,"","phone_re"));
        phoneLayout.setOnClickListener(this);
        bindStatusText = rootView.findViewById(MResource.getIdByName(context,"","bind_status"));
        bindRealText = rootView.findViewById(MResource.getIdByName(context,"","bind_real"));
        bindTextView = rootView.findViewById(MResource.getIdByName(context,"","bind_text"));
        cancelLayout = rootView.findViewById(MResource.getIdByName(context, "", "rl_account_cancel"));
        cancelLayout.setOnClickListener(this);

        realLayout = rootView.findViewById(MResource.getIdByName(context,"","real_re"));
        realLayout.setOnClickListener(this);
        // Masks the phone as first three digits, four stars, last four: 13812345678 becomes
        // 138****5678. The masking assumes the phone has at least four characters.
        if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getMobile().equals("1")) {
            bindStatusText.setText(userInfo.getPhone().substring(0, 3) + "****"
                    + userInfo.getPhone().substring(userInfo.getPhone().length() - 4,
                    userInfo.getPhone().length()));
            bindStatusText.setTextColor(Color.parseColor(""));
            bindTextView.setText("");
        }
        if (userInfo.getId_card().equals("1")){
            // Must follow setOnClickListener above, because setting a listener makes a view
            // clickable again; this order leaves the verified row unclickable.
            realLayout.setClickable(false);
            bindRealText.setTextColor(Color.parseColor(""));
            bindRealText.setText("");
        }
        chargeLayout = rootView.findViewById(MResource.getIdByName(context,"","charge_re"));
        chargeLayout.setOnClickListener(this);

        // Hides the account-cancel row when the app settings flag is off; its listener is still
        // attached.
        if (!AppConfig.appSettings.cancellation_show) {
            cancelLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == MResource.getIdByName(context,"","back")) {
            HomeWindow.removeTopPanel();
        }
        if(view.getId() == MResource.getIdByName(context,"","close")) {
            HomeWindow.hideAndNotify();
        }
        // Row IDs come from the views found in initViews, so each tap opens at most one panel. The
        // trumpet callback does nothing with its result.
        if(trumpetLayout.getId() == view.getId()) {
            HomeWindow.addPanel(TrumpetWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isVipLayout) {

                }
            }));
        }
        if(cancelLayout.getId() == view.getId()) {
            // Opens a web panel whose address carries the current username as a query parameter.
            HomeWindow.addPanel(WebWindow.show(context, "", "https://account.example/#/AccountCancel?username=" + AppConfig.userInfo.username));
        }
        if(passwordLayout.getId() == view.getId()) {
            HomeWindow.addPanel(PasswordWindow.create(context));
        }
        if(phoneLayout.getId() == view.getId()) {
            // A mobile flag of "1" means a phone is bound, so the tap offers unbinding; any other
            // value leads to binding.
            if (userInfo.getMobile().equals("1")){
                HomeWindow.addPanel(UnbindWindow.show(context, userInfo, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean isVipLayout) {
                        // true redraws the masked number from the bean; false resets the row to
                        // its unbound look.
                        if (isVipLayout) {
                            bindStatusText.setText(userInfo.getPhone().substring(0, 3) + "****"
                                    + userInfo.getPhone().substring(userInfo.getPhone().length() - 4,
                                    userInfo.getPhone().length()));
                            bindTextView.setText("");
                            bindStatusText.setTextColor(Color.parseColor(""));
                        } else {
                            bindStatusText.setText("");
                            bindTextView.setText("");
                            bindStatusText.setTextColor(Color.parseColor(""));
                        }
                    }
                }));
            }else {
                // Only a true result changes the row, because PhoneBindWindow sends true only
                // after storing the new phone in this bean.
                HomeWindow.addPanel(PhoneBindWindow.create(context, userInfo,new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean isVipLayout) {
                        if (isVipLayout) {
                            bindStatusText.setText(userInfo.getPhone().substring(0, 3) + "****"
                                    + userInfo.getPhone().substring(userInfo.getPhone().length() - 4,
                                    userInfo.getPhone().length()));
                            bindTextView.setText("");
                            bindStatusText.setTextColor(Color.parseColor(""));
                        }
                    }
                }));
            }

        }
        if(realLayout.getId() == view.getId()) {
            // The callback ignores its result, so this row keeps its current text after
            // verification.
            HomeWindow.addPanel(RealNameWindow.create(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isVipLayout) {

                }
            }));
        }

        if(chargeLayout.getId() == view.getId()) {
            HomeWindow.addPanel(ChargeRecordWindow.createWindow(context));
        }
    }
}
