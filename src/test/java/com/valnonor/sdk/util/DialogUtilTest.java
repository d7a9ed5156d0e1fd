/*
 * Checks DialogUtil's dialogs on a bare Activity: clickable agreement spans, wording of the
 * voucher and balance confirmations, and the warm prompt's visibility flags. Each assertion reads
 * from ShadowDialog.getLatestDialog, so it concerns the dialog shown last, and MResource turns
 * view and style names into ids.
 */
package com.valnonor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.floatwindow.FloatWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teltario.util.AgreementSpan;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T view(String id) {
        // Always the newest dialog, so after a second pop the lookups move to it;
        // warmPromptHidesTitleAndCancelByItsFlags relies on this.
        return ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void assertMyDialogStyle() {
        // The dialog's context must be wrapped in the MyDialogStyle theme.
        assertEquals(MResource.getIdByName(activity, "style", "MyDialogStyle"),
                ((ContextThemeWrapper) ShadowDialog.getLatestDialog().getContext()).getThemeResId());
    }

    @Test
    public void agreementSpansOpenTheirDocuments() {
        DialogUtil.popAgreementView(activity, () -> { });
        TextView agreement = view("tv_agreement");
        Spanned text = (Spanned) agreement.getText();
        String[] files = {"yhxy", "ysxy", "ertong", "disanfang"};
        // Spans are matched by index with files and with colours, so both getSpans arrays must
        // come back in text order.
        AgreementSpan[] spans = text.getSpans(0, text.length(), AgreementSpan.class);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(4, spans.length);
        for (int i = 0; i < 4; i++) {
            // Clicking a span opens FloatWebActivity with the document's address and a title; the
            // covered text is that title inside 《》.
            spans[i].onClick(agreement);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("https://oss.sdk-docs.example/xieyi/" + files[i] + ".html", opened.getStringExtra("url"));
            String covered = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
            assertEquals("《" + opened.getStringExtra("title") + "》", covered);
            // Each colour span covers exactly the range of its clickable span.
            assertEquals(text.getSpanStart(spans[i]), text.getSpanStart(colours[i]));
            assertEquals(text.getSpanEnd(spans[i]), text.getSpanEnd(colours[i]));
        }
    }

    @Test
    public void voucherPaymentWording() {
        // With the first flag true the voucher wording shows: 90 appears as "90.0代金券" and 10 as
        // "-￥10.0", with doubles printed with ".0", and the rate line is hidden.
        DialogUtil.popDjqDialog(activity, true, 100, 90, 10, 0.9, null);
        assertMyDialogStyle();
        assertEquals("代金券支付确认", this.<TextView>view("tv_title").getText().toString());
        assertEquals("代金券不参与折扣充值，支付将按原价扣除", this.<TextView>view("tv_tip").getText().toString());
        assertEquals("90.0代金券", this.<TextView>view("tv_real_momey").getText().toString());
        assertEquals("-￥10.0", this.<TextView>view("tv_deduction").getText().toString());
        assertEquals(View.GONE, view("tv_discount").getVisibility());
    }

    @Test
    public void balancePaymentWording() {
        // With the flag false and a zero deduction, the balance wording shows, the rate 0.8
        // appears as "(8.0折)", which is the rate times ten, and the deduction row is hidden.
        DialogUtil.popDjqDialog(activity, false, 100, 80, 0, 0.8, null);
        assertEquals("余额支付确认", this.<TextView>view("tv_title").getText().toString());
        assertEquals("支付比例：1余额=1人民币", this.<TextView>view("tv_tip").getText().toString());
        assertEquals("80.0余额", this.<TextView>view("tv_real_momey").getText().toString());
        assertEquals("(8.0折)", this.<TextView>view("tv_discount").getText().toString());
        assertEquals(View.VISIBLE, view("tv_discount").getVisibility());
        assertEquals(View.GONE, view("rl_deduction").getVisibility());
    }

    @Test
    public void warmPromptHidesTitleAndCancelByItsFlags() {
        // A true first flag hides the title; a false second flag keeps cancel and its divider. The
        // second call swaps both flags.
        DialogUtil.popupWarmPromptDialog(activity, true, false, "标题", "内容", "确定", "取消", null);
        assertMyDialogStyle();
        assertEquals(View.GONE, view("rl_title").getVisibility());
        assertEquals(View.VISIBLE, view("tv_cancel").getVisibility());
        assertEquals(View.VISIBLE, view("view_line").getVisibility());

        DialogUtil.popupWarmPromptDialog(activity, false, true, "标题", "内容", "确定", "取消", null);
        assertEquals(View.VISIBLE, view("rl_title").getVisibility());
        assertEquals(View.GONE, view("tv_cancel").getVisibility());
        assertEquals(View.GONE, view("view_line").getVisibility());
    }
}
