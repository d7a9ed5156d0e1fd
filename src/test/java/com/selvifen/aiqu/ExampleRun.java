/*
 * Launches MainActivity under Robolectric, then builds each activity that it or its successors
 * start, until one starts nothing more. It prints and screenshots the last live screen and any
 * dialog that screen owns. waitForStart drives the main looper in 50 ms steps, show draws a view
 * tree into a PNG under target, and print lists the tree's visible text.
 */
package com.selvifen.aiqu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import platform.PlatformServer;

/**
 * Starts the example game under Robolectric with the stand-in platform running, follows the screens
 * the SDK opens as Android would, prints what each shows and saves screenshots under target/.
 * Run: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {

    @Test
    public void start() throws Exception {
        // Saved before anything runs and put back in finally, so a default handler set during the
        // run does not outlive this test.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        PlatformServer.start();
        try {
            Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = waitForStart(top);
            show(top, "example-game");
            while (next != null) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                next = waitForStart(screen);
                // A screen that has finished itself is not kept as top, so the last live screen is
                // the one shown.
                if (!screen.isFinishing()) {
                    top = screen;
                }
            }
            show(top, "example-login");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing and owned by the top screen is captured; a
            // dialog from another screen is skipped.
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == top) {
                show(dialog.getWindow().getDecorView(), "example-dialog");
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
    }

    /** Lets the screen run until it starts another screen or settles; returns that start, if any. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // A screen other than MainActivity that starts nothing within 3000 ms counts as settled.
        // MainActivity is waited on for up to 30000 ms before the assertion below fails.
        long settle = System.currentTimeMillis() + 3000;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Advancing the paused main looper by 50 ms runs posted work and any delayed messages
            // due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (System.currentTimeMillis() > settle && activity.getClass() != MainActivity.class) {
                return null;
            }
            // The real sleep gives background threads, such as network calls, time to post their
            // results.
            Thread.sleep(50);
        }
        assertTrue("the example game never opened the SDK's login", activity.getClass() != MainActivity.class);
        return null;
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), name);
    }

    private static void show(View root, String name) throws Exception {
        print(root);
        // With the 360x640 dp xhdpi qualifiers the screen is 720x1280 px; a view that was never
        // laid out would have zero size, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so input boxes still print their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
