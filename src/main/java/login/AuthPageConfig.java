/*
 * Base for login page setups on a shared PhoneNumberAuthHelper: create picks a subclass by type
 * number, and that subclass's configure registers views and UI options on the helper. Subclasses
 * call adjustOrientation to fill widthDp and heightDp from the screen size in dp and the page
 * orientation, and call createSwitchView to get a centered text link. restoreOrientation does
 * nothing here and is overridden to undo orientation changes made in configure.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import screen.ScreenUtils;

public abstract class AuthPageConfig {

    public Activity activity;
    public Context context;
    public PhoneNumberAuthHelper authHelper;
    /**
     * Page size in dp, set by adjustOrientation; both stay 0 until it runs.
     */
    public int widthDp;
    public int heightDp;

    public AuthPageConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    public abstract void configure();

    public void restoreOrientation() {

    }

    /**
     * Builds gray 12sp text, 50dp tall and centered horizontally, with a top margin of margin dp;
     * the caller attaches it and handles clicks.
     */
    protected View createSwitchView(int margin) {
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(activity, 50));
        layoutParams.setMargins(0, ScreenUtils.dpToPx(context, margin), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText("选择其他登录方式");
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    protected void adjustOrientation(int screenOrientation) {
        int screenHeight = ScreenUtils.pxToDp(context, ScreenUtils.getScreenHeight(context));

        int screenWidth = ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidth(context));

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = activity.getRequestedOrientation();
        }
        // Once BEHIND has been replaced by the activity's own request, landscape requests force
        // ROTATION_90 and portrait ones force ROTATION_180, overriding the live display rotation;
        // any other request keeps the rotation the display reports.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                rotation = Surface.ROTATION_180;
                break;
        }
        // Rotations 90 and 270 swap the measured sides: a 360x780 dp reading with a landscape
        // request gives widthDp 780 and heightDp 360.
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.widthDp = screenHeight;
                this.heightDp = screenWidth;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                this.widthDp = screenWidth;
                this.heightDp = screenHeight;
                break;
            default:
                break;
        }
    }
    /**
     * Types 2 and 3 pick the subclass; any other type returns null, so check the result before
     * calling configure.
     */
    public static AuthPageConfig create(int type, Activity activity, PhoneNumberAuthHelper authHelper) {

        switch (type) {
            case 2:
                return new PortDialogConfig(activity, authHelper);
            case 3:
                return new LandDialogAuthPage(activity, authHelper);
            default:
                return null;
        }
    }
}
