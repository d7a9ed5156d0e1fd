/*
 * Drives a verification-code button through a countdown. Each tick disables the button, shows the
 * whole seconds remaining, sets a gray background and colors the two-character prefix red. On
 * finish it re-enables the button with a retry label. Colors come from resources looked up by name
 * through MResource.
 */
package teltario.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.valnonor.sdk.util.MResource;

public class SmsCountdownTimer extends CountDownTimer {

    private Context context;
    private Button button;

    public SmsCountdownTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
        button.setBackgroundResource(MResource.getIdByName(context, "color", "gray4"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division floors the value, so 59,400 ms remaining shows 59. The text always
        // begins with the same two-character prefix.
        button.setText(("剩余" + millisUntilFinished / 1000 + "秒"));
        button.setBackgroundResource(MResource.getIdByName(context, "color", "btn_identifycode_gray"));

        SpannableString spannableString = new SpannableString(button.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(
                context.getResources().getColor(MResource.getIdByName(context, "color", "red")));  //需要处理的文本，颜色
        // Indices 0 to 2 cover exactly that prefix. The span goes onto a copy of the text just
        // set, which then replaces the button text.
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }
}
