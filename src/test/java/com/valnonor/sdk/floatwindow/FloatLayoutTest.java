/*
 * Checks that FloatLayout treats a down, move, up sequence whose move stays within the scaled
 * touch slop as a tap: the listener counts onIconMove and onIconClick calls in two fields, and the
 * sequence must give no move and exactly one click.
 */
package com.valnonor.sdk.floatwindow;

import static com.valnonor.sdk.Steps.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatLayoutTest {

    private int moves;
    private int taps;

    @Test
    public void touchWithinTheSlopIsATap() {
        FloatLayout layout = new FloatLayout(RuntimeEnvironment.getApplication());
        layout.setOnIconMoveListener(new FloatLayout.OnIconMoveListener() {
            @Override
            public void onIconMove(float rawX, float rawY) {
                moves++;
            }

            @Override
            public void onIconClick() {
                taps++;
            }
        });
        int slop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        touch(layout, MotionEvent.ACTION_DOWN, 50, 50);
        // Exactly slop pixels away, which still has to count as within the slop.
        touch(layout, MotionEvent.ACTION_MOVE, 50 + slop, 50);
        touch(layout, MotionEvent.ACTION_UP, 50 + slop, 50);
        assertEquals(0, moves);
        assertEquals(1, taps);
    }
}
