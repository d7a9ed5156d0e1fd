/*
 * A text span that opens FloatWebActivity when tapped, passing a title and a page address chosen
 * by the agreement type code given at construction. Codes "1" to "4" each map to one document, and
 * any other code makes the click do nothing. The span is also drawn without an underline.
 */
package teltario.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valnonor.sdk.floatwindow.FloatWebActivity;

public class AgreementSpan extends ClickableSpan {

    private String agreementType;
    private Context context;

    public AgreementSpan(Context context, String agreementType) {
        this.agreementType = agreementType;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = null;
        String url = "";
        // Each recognised code creates the intent and sets its title. The shared url extra is
        // added once after the chain, so a new code needs its own branch here that sets both a
        // title and an address.
        if ("1".equals(agreementType)) {
            intent = new Intent(context, FloatWebActivity.class);
            intent.putExtra("title", "使用许可及服务协议");
            url = "https://oss.sdk-docs.example/xieyi/yhxy.html";
        } else if ("2".equals(agreementType)) {
            intent = new Intent(context, FloatWebActivity.class);
            intent.putExtra("title", "隐私政策");
            url = "https://oss.sdk-docs.example/xieyi/ysxy.html";
        } else if ("3".equals(agreementType)) {
            intent = new Intent(context, FloatWebActivity.class);
            intent.putExtra("title", "儿童个人信息保护规则及监护人须知");
            url = "https://oss.sdk-docs.example/xieyi/ertong.html";
        } else if ("4".equals(agreementType)) {
            intent = new Intent(context, FloatWebActivity.class);
            intent.putExtra("title", "第三方服务共享清单");
            url = "https://oss.sdk-docs.example/xieyi/disanfang.html";
        } else {
            // Returning here keeps the still-null intent from reaching putExtra and startActivity
            // below.
            return;
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link styling is skipped entirely: no underline and
        // no link color, and the text keeps its normal paint color.
        ds.setUnderlineText(false);
    }

}
