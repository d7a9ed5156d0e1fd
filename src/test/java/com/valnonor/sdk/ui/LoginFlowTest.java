/*
 * Drives the SDK's login screens end to end under Robolectric against the in-process
 * PlatformServer: LoginActivity and OneKeyLoginActivity, then the identity, phone-bind, notice and
 * sub-account steps. setUp starts and resets the server and the static AppConfig, and installs a
 * login listener that records into logins and errors, so each test can assert on what reached the
 * game. The helpers find views by resource name, type credentials and click. waitUntil polls
 * because server answers arrive asynchronously, and waitStarted and notice read what an activity
 * started or showed. The tests share static AppConfig and ValnonorSDKManager state, so setUp must
 * run before each one.
 */
package com.valnonor.sdk.ui;

import static com.valnonor.sdk.Steps.player;
import static com.valnonor.sdk.Steps.realName;
import static com.valnonor.sdk.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.ui.onekeylogin.OneKeyLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;
import teltario.config.AppConfig;
import teltario.dialog.IdentifyDialog;
import teltario.dialog.PhoneBindDialog;
import teltario.login.RegisterSuccessDialog;
import teltario.store.UserLoginDao;
import teltario.util.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Identity number given to Steps.player, realName and the identity dialog so an account counts
     * as verified; identityCheckRefusesEmptyFieldAndGoesOnWhenVerified passes null instead, which
     * leaves its account unverified.
     */
    private static final String ADULT_ID = "110101199003071233";
    /**
     * Page the notice WebView must load when a test has not called setNotice since the reset;
     * noticeIsShownOnce also fetches it directly.
     */
    private static final String NOTICE_URL = "http://sdk.example/sdkapicoupon/Sdkmsg/page?id=1";

    /**
     * Every loginSuccess callback in arrival order. JUnit builds a new instance per test method,
     * so both lists start empty in each test.
     */
    private final List<LogincallBack> logins = new ArrayList<>();
    private final List<LoginErrorMsg> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // The server is started and then reset, so each test begins without what earlier tests
        // left on it.
        PlatformServer.start();
        PlatformServer.reset();
        // These statics outlive a single test, so every value the SDK reads is set again here.
        AppConfig.gameId = "1001";
        AppConfig.appId = "1";
        AppConfig.appKey = "key";
        // One-key tests assign their own secret before building OneKeyLoginActivity; the rest keep
        // this reset value.
        AppConfig.appSettings.onkeylogin_secret = "";
        // A fresh UserInfo drops the username, phone and isRz of an earlier login; the
        // wrong-password test relies on username keeping its new-object value.
        AppConfig.userInfo = new AppConfig.UserInfo();
        // Replaces the global listener so callbacks land in this instance's lists, not in those of
        // an earlier test.
        ValnonorSDKManager.loginlistener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                logins.add(callBack);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                errors.add(msg);
            }
        };
    }

    @After
    public void tearDown() {
        // Clears the token that oneKeyTokenRegistersAndChecksIdentity hands to the helper, so a
        // later one-key test gets no token and takes the fallback path.
        PhoneNumberAuthHelper.setNextToken(null);
    }

    @Test
    public void accountLoginReachesLoginSuccess() throws Exception {
        // player returns {username, password} for an account created with this phone and identity
        // number.
        String[] player = player("13800000001", ADULT_ID);
        // Every test that expects the chooser with no notice first makes this call;
        // noticeIsShownOnce leaves it out and gets the notice.
        PlatformServer.setNotice("", 0, "null", "");
        LoginActivity login = openLogin();
        accountLogin(login, player[0], player[1]);

        // Login does not tell the game at once: it starts TrumpetActivity for a result with
        // request code 800, and loginSuccess fires only after that result comes back.
        ShadowActivity.IntentForResult trumpet = waitStarted(login);
        assertEquals(TrumpetActivity.class.getName(), trumpet.intent.getComponent().getClassName());
        assertEquals(800, trumpet.requestCode);
        TrumpetActivity chooser = Robolectric.buildActivity(TrumpetActivity.class, trumpet.intent).setup().get();
        // A new account lists exactly one sub-account, named username + "_1" as the later
        // assertion shows; pick waits for it and clicks it.
        pick(chooser, 1, 0);
        // Separately built activities do not pass results to each other, so the chooser's result
        // code and intent are fed into login by hand; this triggers loginSuccess and finish.
        shadowOf(login).receiveResult(trumpet.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertEquals(1, logins.size());
        assertEquals(player[0] + "_1", logins.get(0).username);
        assertTrue(errors.isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginWithWrongPasswordStays() throws Exception {
        String[] player = player("13800000002", ADULT_ID);
        LoginActivity login = openLogin();
        accountLogin(login, player[0], player[1] + "x");

        // Same server message that ApiClientTest expects for a wrong password; it is polled
        // because the login answer arrives asynchronously.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertFalse(login.isFinishing());
        // A refused login stores nothing: username still holds the value from the fresh UserInfo
        // made in setUp.
        assertEquals("", AppConfig.userInfo.username);
        assertTrue(logins.isEmpty() && errors.isEmpty());

        // Opens the forget-password page as a plain started activity whose address travels in the
        // "url" extra.
        view(login, "iv_pwdishow").performClick();
        assertEquals("https://sdk.vendor.example/appview/User/forgetpwd",
                shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void loggedInAccountIsSavedPickedAndDeleted() throws Exception {
        String[] player = player("13800000009", ADULT_ID);
        PlatformServer.setNotice("", 0, "null", "");
        LoginActivity login = openLogin();
        accountLogin(login, player[0], player[1]);
        // The chooser starting shows that the login finished, and that is when the account has
        // been saved for the next screen.
        waitStarted(login);

        // A second screen reads the saved accounts. Both fields are cleared so that only picking a
        // saved row can fill them.
        LoginActivity again = openLogin();
        view(again, "tv_account_login").performClick();
        TextView username = (TextView) view(again, "et_username");
        TextView password = (TextView) view(again, "et_password");
        username.setText("");
        password.setText("");
        view(again, "iv_userselect").performClick();
        // The popup is read from the application shadow, which keeps the latest popup window shown
        // anywhere.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView saved = (ListView) view(popup.getContentView(), "lv_pw");
        // Row 0 is built straight from the adapter so its views can be read and passed to
        // performItemClick.
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals(player[0], ((TextView) view(row, "tv_username")).getText().toString());
        // Picking a row closes the popup and fills both fields, including the saved password.
        saved.performItemClick(row, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(player[0], username.getText().toString());
        assertEquals(player[1], password.getText().toString());

        // Reopens the popup; saved is the same ListView. Deleting row 0 clears the username field
        // and removes the record from UserLoginDao.
        view(again, "iv_userselect").performClick();
        view(saved.getAdapter().getView(0, null, saved), "ib_delete").performClick();
        assertEquals("", username.getText().toString());
        assertFalse(UserLoginDao.getInstance(again).hasUser(player[0]));
    }

    @Test
    public void phoneRegistrationBySmsCode() {
        String phone = "13900000003";
        LoginActivity login = openLogin();
        ((TextView) view(login, "et_phone")).setText(phone);
        Button getCode = (Button) view(login, "btn_get_identifycode");
        getCode.performClick();
        // Waits both for the server to hold the issued code and for the button's countdown text
        // ("剩余"), which appears only after the SMS request has returned.
        waitUntil(() -> PlatformServer.smsCode(phone) != null && getCode.getText().toString().startsWith("剩余"));
        ((TextView) view(login, "et_yzm")).setText(PlatformServer.smsCode(phone));
        // The agreement toggle is clicked before submitting, as accountLogin also does.
        view(login, "iv_agree").performClick();
        view(login, "sumbit").performClick();

        // The registration card shows the new account and a generated password; its send button
        // moves the flow on.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(phone, ((TextView) view(card, "tv_account")).getText().toString());
        assertFalse(((TextView) view(card, "tv_pwd")).getText().toString().isEmpty());
        view(card, "answer_detail_send").performClick();

        // a new account is not real-named yet: the identity check follows
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        assertEquals(phone, AppConfig.userInfo.phone);
        // Accounts that the server creates from a phone get usernames starting with "u"; the same
        // check follows one-key registration.
        assertTrue(AppConfig.userInfo.username.startsWith("u"));
    }

    @Test
    public void oneKeyFallsBackToLoginActivity() {
        // With a secret but no token from the helper, the one-key page starts LoginActivity and
        // finishes itself.
        AppConfig.appSettings.onkeylogin_secret = "operator-onekey-secret";
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // Runs posted main-looper work so that the fallback start has happened before it is read.
        idle();

        Intent next = shadowOf(oneKey).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(oneKey.isFinishing());
        // the layout laid over the one-key page holds the close button its config binds, as the page binds it
        AuthRegisterXmlConfig xml = PhoneNumberAuthHelper.current().getRegisteredXmlConfigs().get(0);
        View overlay = LayoutInflater.from(oneKey).inflate(xml.getLayoutId(), null);
        xml.getDelegate().bind(overlay);
        assertTrue(view(overlay, "btn_close").hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOneKeyPageLeavesTheGamesOrientation() {
        AppConfig.appSettings.onkeylogin_secret = "operator-onekey-secret";
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // In landscape the page must request no orientation of its own, so the game's orientation
        // stays.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, oneKey.getRequestedOrientation());
    }

    @Test
    public void oneKeyTokenRegistersAndChecksIdentity() {
        String phone = "13700000004";
        AppConfig.appSettings.onkeylogin_secret = "operator-onekey-secret";
        // A server-issued token for this phone makes one-key login succeed: it registers the phone
        // and stops at the identity check without falling back to LoginActivity.
        PhoneNumberAuthHelper.setNextToken(PlatformServer.issueOneKeyToken(phone));
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        assertEquals(phone, AppConfig.userInfo.phone);
        assertTrue(AppConfig.userInfo.username.startsWith("u"));
        assertNull(shadowOf(oneKey).getNextStartedActivity());
        assertFalse(oneKey.isFinishing());
    }

    @Test
    public void identityCheckRefusesEmptyFieldAndGoesOnWhenVerified() throws Exception {
        String[] player = player("13800000005", null);
        PlatformServer.setNotice("", 0, "null", "");
        LoginActivity login = openLogin();
        accountLogin(login, player[0], player[1]);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        Dialog identify = ShadowDialog.getLatestDialog();

        // An empty name is refused with the "请填写真实姓名" toast, and the dialog stays open.
        view(identify, "btn_in").performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(identify.isShowing());

        ((TextView) view(identify, "et_username")).setText("张三");
        ((TextView) view(identify, "et_identify")).setText(ADULT_ID);
        // With a name and the identity number, verification sets isRz, dismisses the dialog and
        // starts the chooser.
        view(identify, "btn_in").performClick();
        ShadowActivity.IntentForResult trumpet = waitStarted(login);
        assertEquals(TrumpetActivity.class.getName(), trumpet.intent.getComponent().getClassName());
        assertTrue(AppConfig.userInfo.isRz);
        assertFalse(identify.isShowing());
    }

    @Test
    public void noticeIsShownOnce() throws Exception {
        String[] player = player("13800000006", ADULT_ID);
        LoginActivity login = openLogin();
        accountLogin(login, player[0], player[1]);
        // The notice is a fragment found by tag; the test polls until both the fragment and its
        // view exist, since they appear only after the asynchronous login.
        waitUntil(() -> notice(login) != null && notice(login).getView() != null);
        WebView page = (WebView) view(notice(login).getView(), "wv_notice");
        assertEquals(NOTICE_URL, shadowOf(page).getLastLoadedUrl());
        float dp = page.getResources().getDisplayMetrics().density;
        // The WebView is measured at 320 × 272 dp converted with the display density and rounded;
        // at density 1.5 that gives "480x408".
        assertEquals(Math.round(320 * dp) + "x" + Math.round(272 * dp), page.getMeasuredWidth() + "x" + page.getMeasuredHeight());
        // Reads the notice address directly to check that the server serves the expected notice
        // text.
        try (InputStream in = new URL(NOTICE_URL).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("欢迎来到示例游戏，新服今日开启。"));
        }
        // Closing the notice is what lets the chooser start.
        view(notice(login).getView(), "btn_close").performClick();
        assertEquals(TrumpetActivity.class.getName(), waitStarted(login).intent.getComponent().getClassName());

        // A second login by the same account goes straight to the chooser, and no notice fragment
        // is added.
        LoginActivity again = openLogin();
        accountLogin(again, player[0], player[1]);
        assertEquals(TrumpetActivity.class.getName(), waitStarted(again).intent.getComponent().getClassName());
        assertNull(notice(again));
    }

    @Test
    public void subAccountChoiceReturns900() throws Exception {
        String[] player = player("13800000007", ADULT_ID);
        AppConfig.userInfo.username = player[0];
        LoginActivity host = openLogin();
        // With username already set, start opens the chooser for result 800, listing that
        // account's single sub-account.
        TrumpetActivity.start(host, true);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(800, started.requestCode);
        TrumpetActivity chooser = Robolectric.buildActivity(TrumpetActivity.class, started.intent).setup().get();
        waitUntil(() -> list(chooser).getAdapter().getCount() == 1);

        // Adding a sub-account opens a nickname dialog; confirming it creates a second entry, and
        // pick then waits for two and takes index 1.
        view(chooser, "tv_add_trumpet").performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((TextView) view(nickname, "et_nick")).setText("二号");
        view(nickname, "btn_in").performClick();
        pick(chooser, 2, 1);

        // A chosen sub-account returns code 900 with its username, a positive logintime and a
        // 32-character lowercase hex sign, and is stored as subUsername.
        assertEquals(900, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(player[0] + "_2", result.getStringExtra("username"));
        assertTrue(result.getLongExtra("logintime", -1) > 0);
        assertTrue(result.getStringExtra("sign").matches("[0-9a-f]{32}"));
        assertEquals(player[0] + "_2", AppConfig.userInfo.subUsername);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void accountWithNoPhoneBindsOneAndGoesOn() throws Exception {
        String phone = "13800000008";
        // A verified account with no phone, so its login stops at the phone bind prompt.
        String[] visitor = realNamedVisitor();
        LoginActivity login = openLogin();
        Dialog bind = bindPrompt(login, visitor);
        ((TextView) view(bind, "phone_et")).setText(phone);
        view(bind, "btn_get_identifycode").performClick();
        waitUntil(() -> PlatformServer.smsCode(phone) != null);
        ((TextView) view(bind, "yzm_et")).setText(PlatformServer.smsCode(phone));
        // Submitting the code binds the phone: the prompt closes, the chooser starts and the phone
        // is stored in UserInfo.
        view(bind, "sumbit").performClick();

        assertEquals(TrumpetActivity.class.getName(), waitStarted(login).intent.getComponent().getClassName());
        assertFalse(bind.isShowing());
        assertEquals(phone, AppConfig.userInfo.phone);
        // The server then accepts the phone, in "z", with the visitor's password, in "b", as a
        // login to the same username.
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(visitor[0], api.login(new JSONObject().put("z", phone).put("b", visitor[1]).toString()).username);
    }

    @Test
    public void noTipSkipsThePhoneBindPromptNextTime() throws Exception {
        String[] visitor = realNamedVisitor();
        File gamePrefs = RuntimeEnvironment.getApplication().getSharedPreferencesPath("game");
        LoginActivity login = openLogin();
        // "No tip" skips binding this time and continues to the chooser.
        view(bindPrompt(login, visitor), "tv_no_tip").performClick();
        assertEquals(gamePrefs, RuntimeEnvironment.getApplication().getSharedPreferencesPath("game"));
        assertEquals(TrumpetActivity.class.getName(), waitStarted(login).intent.getComponent().getClassName());

        LoginActivity again = openLogin();
        accountLogin(again, visitor[0], visitor[1]);
        assertEquals(TrumpetActivity.class.getName(), waitStarted(again).intent.getComponent().getClassName());
        // Across both logins only one PhoneBindDialog was shown, so the second login skipped the
        // prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PhoneBindDialog).count());
    }

    /** A real-named account with no phone, and no notice to show: {username, password}. */
    private static String[] realNamedVisitor() throws Exception {
        // visitor creates an account without a phone; realName verifies it with ADULT_ID, and
        // setNotice keeps the notice away.
        String[] visitor = PlatformServer.visitor();
        realName(visitor[0], ADULT_ID);
        PlatformServer.setNotice("", 0, "null", "");
        return visitor;
    }

    /** Logs the account in and waits for the phone bind prompt. */
    private static Dialog bindPrompt(LoginActivity login, String[] account) {
        // Returns the latest dialog once it is a PhoneBindDialog.
        accountLogin(login, account[0], account[1]);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PhoneBindDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static LoginActivity openLogin() {
        // Each call builds a new activity through create, start and resume, so a second call gives
        // a separate screen.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void accountLogin(LoginActivity login, String username, String password) {
        // Switches to the account form first; the screen also holds the phone and SMS form that
        // phoneRegistrationBySmsCode fills without this click.
        view(login, "tv_account_login").performClick();
        ((TextView) view(login, "et_username")).setText(username);
        ((TextView) view(login, "et_password")).setText(password);
        view(login, "iv_agree").performClick();
        view(login, "sumbit").performClick();
    }

    private static ListView list(TrumpetActivity chooser) {
        return (ListView) view(chooser, "lv_trumpet");
    }

    /** Waits for count sub-accounts and picks the one at position. */
    private static void pick(TrumpetActivity chooser, int count, int position) {
        ListView list = list(chooser);
        // Waiting for the expected count ensures the list has loaded; the click passes position as
        // both the position and the id.
        waitUntil(() -> list.getAdapter().getCount() == count);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static NoticeDialog notice(Activity activity) {
        // Runs pending main-looper work first so a fragment added by the login has been committed
        // before findFragmentByTag.
        idle();
        return (NoticeDialog) activity.getFragmentManager().findFragmentByTag(NoticeDialog.class.getName());
    }

    private static ShadowActivity.IntentForResult waitStarted(Activity activity) {
        // getNextStartedActivityForResult removes the entry it returns, so the value the condition
        // saw is kept in this one-element array instead of being asked for again.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    private static View view(View root, String name) {
        return root.findViewById(id(name));
    }

    private static int id(String name) {
        // Resolves the view id by name at run time; a misspelled name gives 0 rather than an
        // error.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void idle() {
        // Runs queued main-looper tasks without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
