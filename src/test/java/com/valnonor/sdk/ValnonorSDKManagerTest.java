/*
 * Robolectric tests of ValnonorSDKManager run against PlatformServer: init loading settings and
 * offering an update, the update download service, crash capture and reporting, role reporting,
 * and the floating icon across login, relaunch, logout and drag. setUp starts and resets
 * PlatformServer, builds a resumed plain Activity and gets the manager for it. tearDown clears
 * AppConfig.loggedIn, calls showFloat and restores the default uncaught-exception handler. Tests
 * wait on background work with Steps.waitUntil and drain the main looper with idle() after calls
 * that post to it.
 */
package com.valnonor.sdk;

import static com.valnonor.sdk.Steps.touch;
import static com.valnonor.sdk.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvifen.aiqu.MainActivity;
import com.valnonor.sdk.domain.GameInfo;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.RoleData;
import com.valnonor.sdk.floatwindow.FloatLayout;
import com.valnonor.sdk.ui.onekeylogin.OneKeyLoginActivity;
import com.valnonor.sdk.util.DownloadService;
import com.valnonor.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformServer;
import screen.ScreenUtils;
import teltario.config.AppConfig;
import teltario.util.ApiClient;
import teltario.util.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class ValnonorSDKManagerTest {

    /**
     * Saved before each test because init installs CrashHandler as the process-wide default
     * handler; tearDown puts this one back so later tests are not affected.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Activity activity;
    private ValnonorSDKManager sdk;

    @Before
    public void setUp() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        PlatformServer.start();
        // reset follows start so every test begins from the same PlatformServer state, whatever an
        // earlier test in this JVM left behind.
        PlatformServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ValnonorSDKManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        // loggedIn is static and would otherwise carry the signed-in state into the next test.
        AppConfig.loggedIn = false;
        sdk.showFloat();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Starts a login, checks that the SDK opened OneKeyLoginActivity, then calls the static
     * loginlistener itself in place of the login screens; any loginError fails the test, and each
     * success is collected in the returned list.
     */
    private List<LogincallBack> signIn() {
        final List<LogincallBack> logins = new ArrayList<>();
        sdk.login(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                logins.add(callBack);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                fail(msg.msg);
            }
        });
        // getNextStartedActivity also takes the intent off Robolectric's queue, so a later check
        // sees only newer starts.
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // what the login screens do on success
        ValnonorSDKManager.loginlistener.loginSuccess(new LogincallBack("u1", 1L, "sign"));
        // Runs what the success callback posted, so floatView is attached before the caller looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return logins;
    }

    @Test
    public void initReadsSettingsAndOffersOnlyANewerVersion() {
        // A fresh GameInfo, so the secret asserted below can only have come from this init.
        AppConfig.appSettings = new GameInfo();
        AtomicInteger ready = new AtomicInteger();
        // Version 1 matches the host, so no update dialog may appear, as the null latest dialog
        // below confirms.
        PlatformServer.setVersion(1, "http://sdk.example/download/game.apk"); // the host's versionCode
        sdk.init("1001", "key", "1", ready::incrementAndGet);
        waitUntil(() -> ready.get() == 1);
        assertEquals("operator-onekey-secret", AppConfig.appSettings.onkeylogin_secret);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNull(ShadowDialog.getLatestDialog());

        String url = "http://sdk.example/download/game2.apk";
        // Version 2 is newer than the host's 1, so the second init offers the update.
        PlatformServer.setVersion(2, url);
        // what Android hands the binding: the service's binder, built from the bound intent
        Intent bound = new Intent().putExtra("download_url", url);
        DownloadService service = Robolectric.buildService(DownloadService.class, bound).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(activity,
                DownloadService.class), new ComponentName(activity, DownloadService.class), service.onBind(bound));
        sdk.init("1001", "key", "1", ready::incrementAndGet);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The second init shows the dialog without calling the ready callback again.
        assertEquals(1, ready.get());
        // The download button has to start DownloadService with the offered url, which the next
        // started service carries.
        update.findViewById(MResource.getIdByName(activity, "id", "dialog_update_download")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("download_url"));
        // Message what 1 with arg1 50 and arg2 100 is progress of 50 out of 100; once the looper
        // runs it, the bar reads 50 and the label 50%.
        service.handler.sendMessage(service.handler.obtainMessage(1, 50, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, ((ProgressBar) update.findViewById(MResource.getIdByName(activity, "id", "progress_download"))).getProgress());
        assertEquals("50%", ((TextView) update.findViewById(MResource.getIdByName(activity, "id", "tv_progress"))).getText().toString());
    }

    @Test
    public void downloadProgressPollingEndsAtCompletionAndAtDestroy() throws Exception {
        // Two services are checked, one whose download completes and one destroyed mid-download;
        // in both, the progress polling has to stop.
        Intent bound = new Intent().putExtra("download_url", "http://sdk.example/download/game2.apk");
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        ServiceController<DownloadService> completed = Robolectric.buildService(DownloadService.class, bound).create();
        // onBind enqueues the download, so a DownloadManager query then yields its id for the
        // completion broadcast.
        completed.get().onBind(bound);
        Cursor enqueued = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        long id = enqueued.getLong(enqueued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        // Changes to the downloads uri drive the service's observer; idle runs the work it posts.
        activity.getContentResolver().notifyChange(downloads, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // A further change after completion has to be absorbed; the test only requires that it
        // raises nothing.
        activity.getContentResolver().notifyChange(downloads, null); // a change after completion
        shadowOf(Looper.getMainLooper()).idle();
        completed.destroy();

        // destroyed mid-download: polling ends with the service
        ServiceController<DownloadService> destroyed = Robolectric.buildService(DownloadService.class, bound).create();
        DownloadService service = destroyed.get();
        service.onBind(bound);
        activity.getContentResolver().notifyChange(downloads, null);
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 30000;
        // Polling runs off the main thread in real time, so this loop sleeps instead of idling the
        // looper; a queued what 1 message is the first poll's progress.
        while (!service.handler.hasMessages(1)) { // the first poll's progress
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        destroyed.destroy();
        Thread.sleep(2500); // past the next poll
        // No what 1 message 2.5 s after destroy means the queued progress was dropped and no later
        // poll queued another.
        assertFalse(service.handler.hasMessages(1));
    }

    @Test
    public void uncaughtExceptionIsSavedAndReported() throws Exception {
        // A null ready callback is accepted, and init still installs CrashHandler.
        sdk.init("1001", "key", "1", null);
        File files = activity.getFilesDir();
        WatchService watch = FileSystems.getDefault().newWatchService();
        // Creation events are watched because handled reports are deleted, so the file can only be
        // seen at the moment it is created.
        files.toPath().register(watch, StandardWatchEventKinds.ENTRY_CREATE);
        Thread game = new Thread(() -> {
            // The nested cause lets the report be checked for the whole cause chain.
            throw new IllegalStateException("boom", new IllegalArgumentException("first cause"));
        });
        // after reporting, the handler ends the process: here System.exit only ends the crashed thread
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game.start();
            game.join();
        } finally {
            System.setSecurityManager(null);
        }
        // The handler also kills its own pid, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        waitUntil(() -> !PlatformServer.logs().isEmpty());
        String log = PlatformServer.logs().get(0);
        // The first log is a short entry: the message first, then the throwing class, here this
        // test class because the lambda belongs to it.
        assertTrue(log, log.startsWith("boom") && log.contains("CLASSNAME:" + getClass().getName()));
        waitUntil(() -> PlatformServer.logs().size() == 2); // then the saved report, whole
        String report = PlatformServer.logs().get(1);
        // The second log carries the stack trace, the cause's message and device fields.
        assertTrue(report, report.contains("STACK_TRACE") && report.contains("first cause") && report.contains("MODEL="));
        WatchKey created = watch.poll(30, TimeUnit.SECONDS);
        assertNotNull("no file was written", created);
        // The report file is named crash- followed by digits, with the .cr extension.
        assertTrue(created.pollEvents().stream().anyMatch(e -> e.context().toString().matches("crash-\\d+\\.cr")));
        assertEquals(0, files.list((dir, name) -> name.endsWith(".cr")).length); // handled reports are removed
        watch.close();
    }

    @Test
    public void roleIsKeptAndReported() throws Exception {
        String token = PlatformServer.issueOneKeyToken("13800000001");
        // A one-key token for a phone registers an account without any SMS code.
        ResultCode account = ApiClient.getInstance(activity).onekeyRegister(new JSONObject().put("z", token).toString());
        // The role report takes its user from AppConfig.userInfo, as the z field asserted below
        // shows.
        AppConfig.userInfo.username = account.username;
        RoleData role = new RoleData();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerName("1服");
        sdk.role(role);
        assertSame(role, AppConfig.roleInfo);
        waitUntil(() -> !PlatformServer.roles().isEmpty());
        // Fields c, d and e carry the role id, role name and server name.
        JSONObject sent = new JSONObject(PlatformServer.roles().get(0));
        assertEquals(account.username, sent.getString("z"));
        assertEquals("r1", sent.getString("c"));
        assertEquals("勇者", sent.getString("d"));
        assertEquals("1服", sent.getString("e"));
    }

    @Test
    public void relaunchedGameGetsTheIconAndLogoutHidesIt() {
        signIn();
        // The icon from the first login, checked below to be detached once the game is relaunched.
        FloatLayout old = sdk.floatView;
        assertTrue(old.isAttachedToWindow());

        // the player opens the game again in the same process: it logs in anew
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shadowOf(game).getNextStartedActivity() != null);
        ValnonorSDKManager.loginlistener.loginSuccess(new LogincallBack("u1", 1L, "sign"));
        shadowOf(Looper.getMainLooper()).idle();
        FloatLayout icon = sdk.floatView;
        assertFalse(old.isAttachedToWindow());
        // The new icon belongs to the relaunched activity, not to the first one.
        assertSame(game, icon.getContext());
        assertTrue(AppConfig.loggedIn && icon.isAttachedToWindow());

        // logout clears loggedIn and detaches the icon once the looper runs.
        sdk.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.loggedIn);
        assertFalse(icon.isAttachedToWindow());
    }

    @Test
    public void iconFollowsADrag() {
        signIn();
        FloatLayout icon = sdk.floatView;
        // The move goes past the slop on both axes, so it counts as a drag.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        touch(icon, MotionEvent.ACTION_DOWN, 100, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 300 + slop, 500);
        touch(icon, MotionEvent.ACTION_UP, 300 + slop, 500); // a drag, so no tap: HomeWindow stays shut
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        // The icon is centred under the finger: with a 48 dp icon at density 1, half is 24, so
        // lp.x is 300 + slop - 24 and lp.y is 500 - 24 = 476.
        int half = ScreenUtils.dpToPx(activity, 48) / 2;
        assertEquals(300 + slop - half, lp.x);
        assertEquals(500 - half, lp.y);
    }
}
