/*
 * Helpers shared by the SDK tests. waitUntil polls a condition while stepping the paused main
 * looper in 50 ms slices and sleeping briefly, so delayed UI steps and work on other threads can
 * both finish. player and realName call ApiClient directly to create and verify accounts, and
 * touch sends one synthetic MotionEvent to a view.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valnonor.sdk.domain.ResultCode;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;
import teltario.util.ApiClient;

/** What several tests do alike: wait for the SDK's background work, register and real-name a player, touch a view. */
public final class Steps {

    /**
     * No instances; every helper is static.
     */
    private Steps() {
    }

    /**
     * Runs the main looper, its clock moving 50 ms a round (the screens' delayed steps come due), while
     * the platform's threads answer in real time, until condition holds; fails after 30 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time because idleFor only moves the looper's clock: a
        // looper-time limit would run out after 600 rounds, about 6 s of real sleeping, which
        // background threads may not get done in.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives other threads time to post their replies before the
                // next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A player registered by phone through the platform, real-named unless idNumber is null: {username, password}. */
    public static String[] player(String phone, String idNumber) throws Exception {
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        api.verifyCode(new JSONObject().put("b", phone).toString());
        // The code PlatformServer holds for this phone is sent back here, so verifyCode for the
        // same phone has to come first.
        ResultCode reg = api.phoneRegister(new JSONObject().put("z", phone).put("i", PlatformServer.smsCode(phone)).toString());
        if (idNumber != null) {
            realName(reg.username, idNumber);
        }
        // Callers take index 0 as the username and index 1 as the password.
        return new String[]{reg.username, reg.password};
    }

    /** Real-names the account through the platform's identity check. */
    public static void realName(String username, String idNumber) throws Exception {
        ApiClient.getInstance(RuntimeEnvironment.getApplication())
                .checkId(new JSONObject().put("i", username).put("r", "张三").put("id", idNumber).toString());
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0; the event is recycled right after
        // dispatch, so views must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
