/*
 * Builds and shows the SDK's modal dialogs, plus one static loading spinner. Each
 * AlertDialog-based builder calls show first and only then replaces the window content with a
 * layout looked up by type and name through MResource. This order matters because AlertDialog
 * installs its own layout the first time it is shown. Results go back through DialogCallback,
 * AgreeCallback or UpdateCallback. The only shared state is the static loading dialog:
 * showLoadingDialog sets it and dismissLoadingDialog closes it.
 */
package com.valnonor.sdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import teltario.dialog.TipsDialog;
import teltario.util.AgreementSpan;
import teltario.util.DecimalUtils;
import screen.ScreenUtils;

public class DialogUtil {

    /**
     * Holds only the dialog from the most recent showLoadingDialog call. A second call overwrites
     * it without dismissing the first, so dismissLoadingDialog can close only the latest one.
     */
    private static AlertDialog loadingDialog;

    /**
     * Shows a non-cancelable, 300dp-wide, centered dialog whose single button reports onConfirm.
     * The callback must be non-null, and onCancel is never called. The click does not dismiss the
     * dialog, so it stays on screen after the tap.
     */
    public static void closeServerDialog(final Context context,final DialogCallback callback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, MResource.getIdByName(context, "style", "MyDialog")).create();
        alertDialog.setCancelable(false);
        // show must come before setContentView on the window. AlertDialog puts its own layout into
        // the window when first shown and would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(MResource.getIdByName(context, "layout", "dialog_save_account"));
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own view has no text field. Clearing it
        // lets the soft keyboard open for inputs in the custom layout, and every builder below
        // repeats this step.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background means only the layout's own shape and corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dpToPx(context, 300);//设置宽度
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        Button btn_more_game = window.findViewById(MResource.getIdByName(context, "id", "btn_more_game"));
        btn_more_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
    }

    /**
     * Two-way result for the dialogs. closeServerDialog and popPermissionDialog call it without a
     * null check, while popDjqDialog and popupWarmPromptDialog skip it when it is null.
     */
    public interface DialogCallback{
        void onConfirm();
        void onCancel();
    }

    /**
     * 关闭加载对话框
     */
    public static void dismissLoadingDialog() {
        // Does nothing when no loading dialog has been shown yet or it is already gone.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 协议温馨提示对话框
     */
    public static void popAgreementTipView(final Context context, final DialogCallback callback){
        // TipsDialog receives the callback directly. This method only shows it and blocks
        // cancellation by the back key or by touching outside.
        AlertDialog alertDialog = new TipsDialog(context,callback);
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * Fired only from the agree button of popAgreementView, just before that dialog closes.
     */
    public interface AgreeCallback{
        void onAgree();
    }

    /**
     * 弹出服务条款协议dialog
     */
    public static void popAgreementView(final Context context, final AgreeCallback callback){
        // Declining never closes this dialog; it only stacks the exit prompt from
        // popAgreementTipView on top of it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("温馨提示");
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // 根据横竖屏
        int orientation = context.getResources().getConfiguration().orientation;// 获取屏幕方向
        // Landscape gets the wide layout; portrait and an undefined orientation both fall back to
        // the vertical one.
        String layout = orientation == Configuration.ORIENTATION_LANDSCAPE? "aiqu_dialog_privacy_agreement" : "aiqu_dialog_privacy_agreement_vertical";
        window.setContentView(MResource.getIdByName(context, "layout", layout));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Uses the full screen width, unlike the fixed 300dp of the smaller dialogs.
        lp.width = ScreenUtils.getScreenWidth(context);//设置宽度
        window.setAttributes(lp);
        TextView tv_agreement = window.findViewById(MResource.getIdByName(context, "id", "tv_agreement"));
        // The spans are laid over a copy of whatever text the layout already put in tv_agreement,
        // so the offsets below depend on that exact text.
        SpannableString spanableInfo = new SpannableString(tv_agreement.getText().toString());
        // Offsets are fixed character positions in that text: the four ranges are [67,78),
        // [85,91), [97,115) and [115,126), and the last two adjoin. setSpan throws if the text is
        // shorter than 126 characters, so any change to the layout string needs these numbers
        // recomputed.
        spanableInfo.setSpan(new AgreementSpan(context, "1"), 67, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new AgreementSpan(context, "2"), 85, 91, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new AgreementSpan(context, "3"), 97, 115, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new AgreementSpan(context, "4"), 115, 126, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to click-handling spans; without it, tapping
        // a range does nothing.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // An ARGB value with partial alpha, drawn behind a range while it is pressed.
        tv_agreement.setHighlightColor(Color.parseColor("#36969696"));
        // The color spans reuse the same four ranges so each linked range is also tinted; keep
        // both sets of offsets in step.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4C4BC1")), 67, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4C4BC1")), 85, 91, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4C4BC1")), 97, 115, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#4C4BC1")), 115, 126, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(spanableInfo);
        Button btn_sure = window.findViewById(MResource.getIdByName(context, "id", "btn_sure"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                callback.onAgree();
                alertDialog.dismiss();
            }
        });
        Button btn_cancel = window.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining opens the tip dialog over this one. Confirming there ends the whole
                // process with exit code 0, and the onCancel given here does nothing.
                popAgreementTipView(context, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        //退出游戏
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * 代金券与余额支付确认二合一弹窗
     * @param isVoucher true表示显示代金券,false表示不是代金券
     * @param originPrice 原价
     * @param realPrice 实际支付价格
     * @param deduction 抵扣值
     * @param discount 折扣
     */
    public static void popDjqDialog(Context context, boolean isVoucher, double originPrice, double realPrice, double deduction, double discount, final DialogCallback callback){
        // Amounts are shown by plain double concatenation, so 30 becomes ￥30.0 and 29.9 stays
        // ￥29.9; no rounding or formatting is applied here.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,MResource.getIdByName(context,"style","MyDialogStyle")).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(MResource.getIdByName(context, "layout", "aiqu_djq_dialog"));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_origin_momey = window.findViewById(MResource.getIdByName(context, "id", "tv_origin_momey"));
        tv_origin_momey.setText("￥"+originPrice);
        TextView tv_discount = window.findViewById(MResource.getIdByName(context, "id", "tv_discount"));
        // The deduction row appears only for a positive deduction; 0 or a negative value hides the
        // whole rl_deduction row.
        if(deduction>0.0){
            TextView tv_deduction = window.findViewById(MResource.getIdByName(context, "id", "tv_deduction"));
            tv_deduction.setText("-￥"+deduction);
        }else{
            RelativeLayout rl_deduction = window.findViewById(MResource.getIdByName(context, "id", "rl_deduction"));
            rl_deduction.setVisibility(View.GONE);
        }
        // The discount label starts hidden in both modes and is shown only in balance mode below.
        tv_discount.setVisibility(View.GONE);
        TextView tv_tip = window.findViewById(MResource.getIdByName(context, "id", "tv_tip"));
        TextView tv_real_momey = window.findViewById(MResource.getIdByName(context, "id", "tv_real_momey"));
        TextView tv_title = window.findViewById(MResource.getIdByName(context, "id", "tv_title"));
        if(isVoucher){//是代金券
            tv_title.setText("代金券支付确认");
            // Voucher mode never shows a discount. With discount 0.8 the tip warns that vouchers
            // pay the original price, while a discount of 1 or more shows the one-to-one ratio.
            tv_tip.setText( (discount<1)?"代金券不参与折扣充值，支付将按原价扣除":"支付比例：1代金券=1人民币" );
            tv_real_momey.setText(realPrice+"代金券");
        }else{
            tv_title.setText("余额支付确认");
            tv_tip.setText("支付比例：1余额=1人民币");
            // Only a discount below 1 counts as a discount. For 0.8, the label is built from
            // DecimalUtils.multiply2(0.8, 10) followed by the 折 suffix, all in parentheses.
            if(discount<1){
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("("+DecimalUtils.multiply2(discount, 10) + "折)");

            }
            tv_real_momey.setText(realPrice+"余额");
        }
        ImageView iv_cancel = window.findViewById(MResource.getIdByName(context, "id", "iv_cancel"));
        Button btn_confirm = window.findViewById(MResource.getIdByName(context, "id", "btn_confirm"));
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first and then report; with a null callback they just close
                // the dialog.
                alertDialog.dismiss();
                if(callback!=null){
                    callback.onCancel();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(callback!=null){
                    callback.onConfirm();
                }
            }
        });
        // Only gravity changes here; the width keeps whatever the MyDialogStyle theme and the
        // layout give.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * 显示自定义dialog
     * @param hideTitle 是否隐藏标题
     * @param hideCancel 是否隐藏取消按钮
     * @param title 标题
     * @param content 显示内容
     * @param confirmStr 确认按钮显示文案
     * @param cancelStr 取消按钮文案
     * @param callback 回调
     */
    public static void popupWarmPromptDialog(Context context, boolean hideTitle, boolean hideCancel, String title, String content, String confirmStr, String cancelStr, final DialogCallback callback){
        // Generic two-button prompt. The title, content and button labels are set even when
        // hidden, so hidden views still hold their values.
        final AlertDialog alertDialog = new AlertDialog.Builder(context,MResource.getIdByName(context,"style","MyDialogStyle")).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(MResource.getIdByName(context, "layout", "aiqu_dialog_tips"));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = window.findViewById(MResource.getIdByName(context, "id", "tv_title"));
        tv_title.setText(title);
        RelativeLayout rl_title = window.findViewById(MResource.getIdByName(context, "id", "rl_title"));
        // Hiding rl_title removes the whole title row, although tv_title is still filled.
        if(hideTitle){
            rl_title.setVisibility(View.GONE);
        }
        TextView tv_cancel = window.findViewById(MResource.getIdByName(context, "id", "tv_cancel"));
        tv_cancel.setText(cancelStr);
        TextView tv_confirm = window.findViewById(MResource.getIdByName(context, "id", "tv_confirm"));
        tv_confirm.setText(confirmStr);
        TextView tv_content = window.findViewById(MResource.getIdByName(context, "id", "tv_content"));
        tv_content.setText(content);
        View view_line = window.findViewById(MResource.getIdByName(context, "id", "view_line"));
        // Without a cancel button the divider goes too, leaving the confirm label on its own.
        if(hideCancel){
            view_line.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(callback!=null){
                    callback.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(callback!=null){
                    callback.onConfirm();
                }
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.dpToPx(context, 300);//设置宽度
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    /**
     * 显示加载中dialog
     */
    public static void showLoadingDialog(Context context) {
        // Each call builds a new dialog and replaces the static reference.
        loadingDialog = new AlertDialog.Builder(context).create();
        // A ColorDrawable with no color argument is fully transparent, so only the loading layout
        // shows.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        //拦截搜索键和返回键
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back and search so neither reaches the dialog; every
                // other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Content is set after show, for the same reason as the window layouts above.
        loadingDialog.show();
        loadingDialog.setContentView(MResource.getIdByName(context, "layout", "aiqu_loading_alert"));
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 弹出警告dialog
     */
    public static void popPermissionDialog(final Context c, final DialogCallback callback) {
        // The callback must be non-null, because both buttons call it without a check before
        // dismissing.
        final AlertDialog alertDialog = new AlertDialog.Builder(c).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("温馨提示");
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(MResource.getIdByName(c, "layout", "aiqu_dialog_permission"));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        Button btn_sure = window.findViewById(MResource.getIdByName(c, "id", "btn_sure"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                alertDialog.dismiss();
            }
        });
        Button btn_cancel = window.findViewById(MResource.getIdByName(c, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 游戏返利说明弹窗
     */
    public static void rebateWarmTipDialog(Context context){
        // Unlike the other dialogs, setCancelable is not called here, so the back key can close
        // this notice as well as the tv_know button.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(MResource.getIdByName(context, "layout", "aiqu_dialog_game_rebate"));
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        TextView tv_know = window.findViewById(MResource.getIdByName(context, "id", "tv_know"));
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // 更新对话框
    public interface UpdateCallback{
        /**
         * Receives the progress bar, its dialog and the percentage text, so the caller can drive
         * the download display and close the dialog itself.
         */
        void onUpdateClick(ProgressBar progressBar, Dialog dialog, TextView tv_progress);
    }
    /**
     * Uses a plain Dialog, so the content view can be set before show. The dialog is
     * non-cancelable and nothing here dismisses it.
     */
    public static void updateDialog(Context context, final UpdateCallback callback) {
        final View dialog_view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_up_version"), null);

        final Dialog myDialog = new Dialog(context,MResource.getIdByName(context, "style", "MyDialog"));
        myDialog.setContentView(dialog_view);
        myDialog.setCancelable(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


        final ProgressBar progressBar = dialog_view.findViewById(MResource.getIdByName(context, "id", "progress_download"));
        // Progress runs on a 0 to 100 scale, so a caller holding a 0 to 1 fraction has to scale
        // it, e.g. 0.45 to 45.
        progressBar.setMax(100);
        final TextView tv_progress = dialog_view.findViewById(MResource.getIdByName(context, "id", "tv_progress"));
        Button button = dialog_view.findViewById(MResource.getIdByName(context, "id", "dialog_update_download"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap calls the callback again with the same views, so the callback must be
                // non-null.
                callback.onUpdateClick(progressBar,myDialog,tv_progress);
            }
        });
    }



}
