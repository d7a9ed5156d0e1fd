/*
 * Shows a payment QR code built from the given content string, with a live expiry countdown, and
 * reports cancellation through CancelListener. onCreate picks a portrait or landscape layout, then
 * initViews encodes the QR bitmap, finds the views and starts a Timer. Each second the Timer
 * thread posts message 1 to the Handler. The Handler steps the shared minutes and seconds fields
 * and rewrites the countdown text on its own thread. The timer stops when the count reaches 00:00
 * or when the dialog is dismissed.
 */
package teltario.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.Timer;
import java.util.TimerTask;

import screen.ScreenUtils;
import teltario.util.QrCodeUtil;

public class QrCodePayDialog extends AlertDialog {

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener listener;
    private ImageView cancelButton;
    private TextView timeText;
    private ImageView qrCodeImage;
    private String content;
    private Timer timer;
    /**
     * Starting from 9 minutes and 60 seconds, the first tick fires at once and shows 09:59;
     * reaching 00:00 takes 600 ticks, the last one about 599 seconds after the start.
     */
    private int minutes = 9;
    private int seconds = 60;

    public QrCodePayDialog(Context context, String content, CancelListener listener) {
        super(context, MResource.getIdByName(context, "style","customDialog"));
        this.content = content;
        this.listener = listener;
    }

    private String formatTime(long value){
        // Pads to two digits: 5 gives "05", and 12 stays "12".
        return value >= 10 ? value + "" : "0" + value;
    }

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the dialog; view updates then run there rather than on the Timer's background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                countDown();
                String text = "本次支付将于" +formatTime(minutes)+"分"+formatTime(seconds)+"秒后失效";
                SpannableString spannableString = new SpannableString(text);
                int yuIndex = text.indexOf("于");
                int fenIndex = text.indexOf("分");
                // Colors the minute digits red, between "于" and "分".
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),yuIndex+1,fenIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int miaoIndex = text.indexOf("秒");
                // Colors the seconds digits, between "分" and "秒", the same way.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),fenIndex+1,miaoIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeText.setText(spannableString);
                // Stops the ticking once the display shows 00:00.
                if (seconds == 0 && minutes == 0) {
                    timer.cancel();
                }
            }
        }
    };

    // Steps the minutes:seconds countdown by one second; minutes wrap back to 9 below zero.
    private void countDown() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 9;
            }
        }
    }

    private void initViews() {
        cancelButton = findViewById(MResource.getIdByName(getContext(), "id","btn_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also cancels the timer before the listener is told.
                QrCodePayDialog.this.dismiss();
                listener.onCancel();
            }
        });
        qrCodeImage = findViewById(MResource.getIdByName(getContext(), "id","wv_content"));
        // The QR bitmap is 150 dp square, converted to pixels for this screen's density.
        Bitmap bmp = QrCodeUtil.createQrCode(content, ScreenUtils.dpToPx(getContext(),150.0F), ScreenUtils.dpToPx(getContext(),150.0F));
        qrCodeImage.setImageBitmap(bmp);
        timeText = findViewById(MResource.getIdByName(getContext(), "id","tv_time"));
        timer = new Timer();
        startTimer();
    }

    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg= Message.obtain();
                msg.what=1;
                handler.sendMessage(msg);
            }
        };
        // A delay of 0 with a period of 1000 ms runs the task at once and then every second, on
        // the Timer's own thread.
        timer.schedule(timerTask,0,1000);
    }


    @Override
    public void dismiss() {
        // Cancelling here ends the timer thread however the dialog closes. The null check covers a
        // dismiss before initViews created the timer, and clearing the field makes a second
        // dismiss skip it.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Configuration configuration = getContext().getResources().getConfiguration();
        // The layout is chosen from the orientation the configuration reports when the dialog is
        // created.
        if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            setContentView(MResource.getIdByName(getContext(), "layout","qrcode_pay_dialog_l"));
        }else{
            setContentView(MResource.getIdByName(getContext(), "layout","qrcode_pay_dialog"));
        }
        initViews();
    }
}
