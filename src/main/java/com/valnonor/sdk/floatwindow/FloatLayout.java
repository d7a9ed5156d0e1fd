/*
 * Turns raw touch input on a RelativeLayout into either drag or click callbacks for a listener. A
 * down event resets the dragging flag and records the start point. Movement counts as a drag only
 * once it passes the system touch slop, and after that every move forwards its screen coordinates.
 * An up event with no drag counts as a click.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class FloatLayout extends RelativeLayout {
    private boolean dragging;
    private PointF downPoint = new PointF();
    private PointF movePoint = new PointF();
    private OnIconMoveListener moveListener;

    public FloatLayout(Context context) {
        super(context);
    }

    /**
     * 使用勾股定理返回两点之间的距离
     *
     * @param a 点a
     * @param b 点b
     * @return 两点间距离
     */
    public static int distance(PointF a, PointF b) {
        // Each axis is truncated to an int before squaring. For example, (0,0) to (3.9,4.9) gives
        // x=3, y=4 and a distance of 5.
        int x = (int) Math.abs(a.x - b.x);
        int y = (int) Math.abs(a.y - b.y);
        return (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }


    public interface OnIconMoveListener {
        void onIconMove(float rawX, float rawY);

        void onIconClick();
    }

    private void notifyMove(MotionEvent event) {
        if (null != moveListener) {
            moveListener.onIconMove(event.getRawX(), event.getRawY());
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true for every action without calling super, so child views never receive
        // touches and this layout always consumes the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                movePoint.x = event.getRawX();
                movePoint.y = event.getRawY();

                // 移动距离未超过触摸阈值时不视为拖动
                if (!dragging) {
                    int distance = distance(downPoint, movePoint);
                    if (distance <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // Small jitter is swallowed without notifying the listener, so a press
                        // that wobbles within the slop can still end as a click.
                        return true;
                    }
                    dragging = true;
                }
                // Passes raw screen coordinates, not positions relative to this view.
                notifyMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only when no move since the last down crossed the slop.
                if (!dragging && null != moveListener) {
                    moveListener.onIconClick();
                }
                break;
        }
        return true;
    }


    public void setOnIconMoveListener(OnIconMoveListener moveListener) {
        this.moveListener = moveListener;
    }
}
