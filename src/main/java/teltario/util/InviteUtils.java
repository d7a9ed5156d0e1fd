/*
 * Sends the text through the system share sheet; the chooser shows every time, even when the user
 * has set a default app.
 */
package teltario.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 邀请好友：用系统分享发出邀请内容
 */
public class InviteUtils {

    public static void invite(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, "邀请好友"));
    }
}
