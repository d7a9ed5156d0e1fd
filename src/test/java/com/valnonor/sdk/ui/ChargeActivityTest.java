/*
 * Robolectric tests of ChargeActivity, the pay screen, run against PlatformServer. Each test
 * registers a player, opens the screen for an order priced 6, picks a channel or coupon and
 * presses pay, then checks what the static paymentListener received, the toasts, dialogs and
 * started activities, and whether the screen finished. setUp resets PlatformServer and
 * GameReportHelper's recorded events and installs a listener that stores the last success and
 * error in fields; tearDown drives the controller through pause, stop and destroy. open waits
 * until both the channel list and the deduction list have adapters before a test touches them.
 */
package com.valnonor.sdk.ui;

import static com.valnonor.sdk.Steps.touch;
import static com.valnonor.sdk.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.game.GameReportHelper;
import com.cloud.game.agent.sdk.GameSDK;
import com.valnonor.sdk.Steps;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

import platform.PlatformServer;
import teltario.dialog.IdentifyDialog;
import teltario.dialog.QrCodePayDialog;
import teltario.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone tall enough to show every channel
public class ChargeActivityTest {

    /**
     * Identity numbers used for a real-named adult and for a minor, as the minor test's notice
     * shows.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201801011235";

    /**
     * Filled by the listener installed in setUp; null means no call yet, which tests wait on.
     */
    private PaymentCallbackInfo success;
    private PaymentErrorMsg error;
    private ActivityController<ChargeActivity> controller;
    private ChargeActivity activity;

    @Before
    public void setUp() {
        PlatformServer.start();
        PlatformServer.reset();
        GameReportHelper.clearEvents();
        AppConfig.gameId = "1001";
        AppConfig.isCloudGame = false;
        // The listener is static on ChargeActivity, so it is replaced before every test to point
        // at this instance's fields.
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                success = info;
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                error = msg;
            }
        };
    }

    @After
    public void tearDown() {
        AppConfig.isCloudGame = false;
        // controller stays null when a test fails before open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A player registered by phone, real-named with idNumber unless it is null, signed in. */
    private static String player(String phone, String idNumber) throws Exception {
        // The same username is set as both account and sub-account, so the screen opens for this
        // signed-in player.
        String username = Steps.player(phone, idNumber)[0];
        AppConfig.userInfo.username = username;
        AppConfig.userInfo.subUsername = username;
        return username;
    }

    /** Opens the pay screen for an item and waits for its channels and deductions. */
    private void open(double price) {
        OrderInfo order = new OrderInfo();
        order.productName = "钻石";
        order.productDesc = "60钻石";
        order.originalPrice = price;
        // Equal prices and a discount of 1 leave coupons as the only thing that changes the shown
        // price.
        order.realPrice = price;
        order.discount = 1;
        order.roleId = "r1";
        order.serverId = "s1";
        order.cpOderId = "cp1";
        order.attach = "";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChargeActivity.class);
        intent.putExtra("order_info", order);
        controller = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
        activity = controller.get();
        // Channels and deductions load in the background, so tests act only after both lists have
        // adapters.
        waitUntil(() -> payList().getAdapter() != null && ((ExpandableListView) view("deduction_elv")).getExpandableListAdapter() != null);
    }

    private View view(String name) {
        // Views are looked up by resource name through getIdentifier.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private ListView payList() {
        return (ListView) view("lv_pay");
    }

    /** Clicks the channel's row, as far as the list has scrolled, and returns it. */
    private View choose(int position) {
        ListView list = payList();
        // getChildAt counts visible rows only: with the first visible position at 2, position 4 is
        // child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        return row;
    }

    private int selectIcon(View row) {
        ImageView select = row.findViewById(activity.getResources().getIdentifier("select", "id", activity.getPackageName()));
        // The resource the select icon was created from, compared against recharge_selection or
        // recharge_unchecked.
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private void pay() {
        view("btn_pay").performClick();
    }

    @Test
    public void coinsShortStopsWithToast() throws Exception {
        player("13800000001", ADULT_ID);
        open(6);
        // the first channel (platform coins) starts selected
        assertEquals(drawable("recharge_selection"), selectIcon(payList().getChildAt(0)));
        assertEquals(drawable("recharge_unchecked"), selectIcon(payList().getChildAt(1)));
        // The new player has too few coins, so pay stops at once with a toast, calls neither
        // listener method and leaves the screen open.
        pay();
        assertEquals("余额不足！1余额 = 1元", ShadowToast.getTextOfLatestToast());
        assertTrue(success == null && error == null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void coinsPaid() throws Exception {
        String user = player("13800000002", ADULT_ID);
        // 10 coins are credited; paying 6 must leave 4 and finish the screen.
        PlatformServer.credit(user, 10);
        open(6);
        pay();
        waitUntil(() -> success != null);
        assertEquals("购买成功", success.msg);
        assertEquals(6.0, success.money, 0.0);
        assertEquals(4.0, PlatformServer.balance(user), 0.0);
        assertTrue(activity.isFinishing());
        // the operator's user info says no dyEscalation: no purchase report
        assertTrue(GameReportHelper.reportedEvents().isEmpty());
    }

    @Test
    public void alipayAppUnpaid() throws Exception {
        player("13800000003", ADULT_ID);
        open(6);
        // Choosing row 2 moves the selection off row 0.
        choose(2); // 支付宝 (id 6)
        assertEquals(drawable("recharge_unchecked"), selectIcon(payList().getChildAt(0)));
        assertEquals(drawable("recharge_selection"), selectIcon(payList().getChildAt(2)));
        pay();
        waitUntil(() -> error != null);
        // The Alipay app's not-paid status becomes the error code, and the order string holds the
        // amount with two decimals.
        assertEquals(Integer.parseInt(PayTask.STATUS_NOT_PAID), error.code);
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=6.00"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayH5Result500RunsQuery() throws Exception {
        player("13800000004", ADULT_ID);
        open(6);
        choose(3); // 支付宝网页 (id 7)
        pay();
        ShadowActivity shadow = shadowOf((Activity) activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(AlipayH5WebActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 400 marks the web page's result; a result code of 500 makes the screen
        // query the order, which it finds paid because markPaid ran first.
        assertEquals(400, started.requestCode);
        assertTrue(started.intent.getStringExtra("url").contains("punchout_form"));
        PlatformServer.markPaid(PlatformServer.lastOrderId()); // the player paid on the page
        shadow.receiveResult(started.intent, 500, null);
        waitUntil(() -> success != null);
        assertEquals("充值成功", success.msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeClosedRunsQuery() throws Exception {
        player("13800000005", ADULT_ID);
        open(6);
        choose(4); // 扫码支付 (id 8)
        pay();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QrCodePayDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier("wv_content", "id", activity.getPackageName());
        // The QR code is shown as a bitmap in the dialog's image view.
        assertTrue(((ImageView) dialog.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        TextView time = dialog.findViewById(activity.getResources().getIdentifier("tv_time", "id", activity.getPackageName()));
        // Waiting for the countdown text proves the timer ticks on the looper clock that waitUntil
        // advances.
        waitUntil(() -> time.getText().toString().startsWith("本次支付将于09分5"));
        // Cancelling the dialog queries the unpaid order and reports failure.
        dialog.findViewById(activity.getResources().getIdentifier("btn_cancel", "id", activity.getPackageName())).performClick();
        waitUntil(() -> error != null);
        assertEquals("充值失败", error.msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroPayWhenCouponCoversPrice() throws Exception {
        String user = player("13800000006", ADULT_ID);
        // A coupon worth 10 covers the price of 6, so the channel section is hidden, pay needs no
        // channel and the coupon ends up used.
        String cid = PlatformServer.grantCoupon(user, 10, 0, true);
        open(6);
        assertEquals(View.GONE, view("rl_pay_way").getVisibility());
        pay();
        waitUntil(() -> success != null);
        assertEquals("支付成功", success.msg);
        assertTrue(PlatformServer.isCouponUsed(cid));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void couponSelectedAndCleared() throws Exception {
        String user = player("13800000007", ADULT_ID);
        PlatformServer.grantCoupon(user, 10, 0, true);
        open(6);
        // the first coupon starts selected and covers the whole price
        assertEquals("￥0.0", text("tv_realPrice"));
        assertEquals("已优惠¥6.0", text("tv_discounted"));
        assertEquals(View.GONE, view("rl_pay_way").getVisibility());
        assertEquals("-¥10.0", text("tv_deduction_money"));

        ExpandableListView deductions = (ExpandableListView) view("deduction_elv");
        // Once expanded, child 0 is the group header, so child 1 is the first coupon row.
        deductions.expandGroup(0);
        waitUntil(() -> deductions.getChildCount() > 1);
        assertEquals(drawable("recharge_selection"), selectIcon(deductions.getChildAt(1)));
        deductions.performItemClick(deductions.getChildAt(1), 1, 0); // clears it
        // The list redraws after a posted update, so the test waits for the row to show unchecked.
        waitUntil(() -> deductions.getChildCount() > 1 && selectIcon(deductions.getChildAt(1)) == drawable("recharge_unchecked"));
        // With no coupon the full 6.0 is due, nothing is discounted and the channels reappear.
        assertEquals("￥6.0", text("tv_realPrice"));
        assertEquals("已优惠¥0.0", text("tv_discounted"));
        assertEquals(View.VISIBLE, view("rl_pay_way").getVisibility());
        assertEquals("未使用", text("tv_deduction_money"));

        // Selecting again updates the price at once, with no wait.
        deductions.performItemClick(deductions.getChildAt(1), 1, 0); // selects it again
        assertEquals("￥0.0", text("tv_realPrice"));
        assertEquals(View.GONE, view("rl_pay_way").getVisibility());
    }

    @Test
    public void wechatH5LoadsInScreenAndQueriesOnResume() throws Exception {
        player("13800000011", ADULT_ID);
        open(6);
        choose(1); // 微信支付 (id 5)
        pay();
        // The WeChat H5 page loads inside this screen's own WebView rather than in a new activity.
        ShadowWebView web = shadowOf((android.webkit.WebView) view("wv_content"));
        waitUntil(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl().contains("Wxh5/cashier"));
        assertEquals("http://www.game-portal.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        PlatformServer.markPaid(PlatformServer.lastOrderId()); // the player paid in WeChat
        // Pausing and resuming plays the return from WeChat; on resume the screen queries the
        // order, which it now finds paid.
        controller.pause().resume(); // back from WeChat
        waitUntil(() -> success != null);
        assertEquals("充值成功", success.msg);
    }

    @Test
    public void cloudGameHandsOnlyAnAcceptedWechatOrderToHost() throws Exception {
        // Not real-named, so the first pay has to be refused.
        String user = player("13800000012", null);
        AppConfig.isCloudGame = true;
        // Messages already sent are counted first, so only those from this test are looked at.
        int sent = GameSDK.sentMessages().size();
        open(6);
        choose(1); // 微信支付 (id 5)
        pay(); // refused: not real-named
        waitUntil(() -> error != null);
        assertEquals("请先完成实名认证", error.msg);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        // Nothing reached the host while the order was refused.
        assertEquals(sent, GameSDK.sentMessages().size());

        Steps.realName(user, ADULT_ID);
        // Cleared so the wait below sees only the second attempt's outcome.
        error = null;
        pay();
        waitUntil(() -> GameSDK.sentMessages().size() > sent);
        assertTrue(GameSDK.sentMessages().get(sent).contains("aiqu_game_pay_request"));
        // In cloud mode the order goes to the host, and no payment activity is started here.
        assertTrue(shadowOf((Activity) activity).peekNextStartedActivityForResult() == null);
        // The host's pay result event with an empty body is reported as a failure.
        GameSDK.deliverEvent("pay_result_event", "{}");
        waitUntil(() -> error != null);
        assertEquals("充值失败", error.msg);
    }

    @Test
    public void opensWhereTheDecimalSeparatorIsAComma() throws Exception {
        player("13800000015", null);
        Locale locale = Locale.getDefault();
        // Under a German default locale numbers format with a decimal comma; the default is
        // JVM-wide, so it is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            open(6);
        } finally {
            Locale.setDefault(locale);
        }
        // The price still reads with a dot, though it was formatted while the German locale was
        // set.
        assertEquals("￥6.0", text("tv_realPrice"));
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void channelChosenAfterScrollingIsTheOneUsed() throws Exception {
        // A 400 dp tall screen cannot show every row, so choosing a row needs scrolling first.
        player("13800000016", ADULT_ID);
        open(6);
        ListView list = payList();
        for (int position : new int[]{4, 0}) { // the last channel, then back up to the first
            list.setSelection(position);
            // idle lets the list lay out its rows at the new scroll position before choose looks
            // them up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(drawable("recharge_selection"), selectIcon(choose(position)));
        }
        pay();
        // Ending on row 0, the coin channel, pay gives the same short-balance toast as
        // coinsShortStopsWithToast, showing the last choice was the one used.
        assertEquals("余额不足！1余额 = 1元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notRealNamedOpensIdentifyDialog() throws Exception {
        String user = player("13800000008", null);
        // Coins are credited so the refusal can only come from the missing real-name check.
        PlatformServer.credit(user, 10);
        open(6);
        pay();
        waitUntil(() -> error != null);
        assertEquals("请先完成实名认证", error.msg);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void minorSeesNoticeThatCloses() throws Exception {
        String user = player("13800000009", MINOR_ID);
        // Credited so only the age rule stops the payment; confirming the notice closes the
        // screen.
        PlatformServer.credit(user, 10);
        open(6);
        pay();
        waitUntil(() -> error != null);
        assertEquals("未满18周岁不能充值", error.msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int title = activity.getResources().getIdentifier("tv_title", "id", activity.getPackageName());
        assertEquals("您还未满18周岁", ((TextView) dialog.findViewById(title)).getText().toString());
        dialog.findViewById(activity.getResources().getIdentifier("tv_confirm", "id", activity.getPackageName())).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsWithMinus5() throws Exception {
        player("13800000010", ADULT_ID);
        open(6);
        // Both down and up are sent, as a real back press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back reports error code -5 to the listener before dispatch returns, so no wait is
        // needed.
        assertEquals(-5, error.code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnTheBackWordCancelsWithMinus5() throws Exception {
        player("13800000014", ADULT_ID);
        open(6);
        // The word is the second child of the back icon's parent.
        TextView word = (TextView) ((ViewGroup) view("iv_back").getParent()).getChildAt(1);
        assertEquals("返回", word.getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f; // the word's centre
        // The touch goes to the decor view at the word's window position, so it reaches whichever
        // view handles it through normal dispatch.
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_UP, x, y);
        waitUntil(() -> error != null);
        assertEquals(-5, error.code);
        assertTrue(activity.isFinishing());
    }
}
