/*
 * Static conversions between px and dp using the display density, plus screen width and height in
 * px read from the default display's metrics.
 */
package screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 获取屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager the metrics stay unfilled and the method returns 0;
        // getScreenWidth behaves the same way.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the density can't be read, the dp value is returned unscaled and truncated to
            // int.
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds to nearest: 50dp at density 3.0 gives 150.5, so
        // 150; at density 2.75 it gives 138.0, so 138.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取宽(px)
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {

        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Uses the same rounding in the other direction: 1080px at density 2.75 gives about 392.7
        // + 0.5, so 393.
        return (int) (pxValue / scale + 0.5f);
    }


}
