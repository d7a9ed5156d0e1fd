/*
 * Checks the H5 payment web pages: WechatH5WebPayActivity loads its "url" extra with a fixed
 * Referer header and returns 600 from its back arrow, and neither it nor AlipayH5WebActivity
 * finishes on a volume key.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatH5WebPayActivityTest {

    @Test
    public void loadsUrlWithRefererAndBackArrowReturns600() {
        String url = "http://sdk.example/sdkapicoupon/Wxh5/cashier?orderid=o1&amount=6.00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatH5WebPayActivity.class).putExtra("url", url);
        WechatH5WebPayActivity activity = Robolectric.buildActivity(WechatH5WebPayActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(activity.getResources().getIdentifier("wv_content", "id", activity.getPackageName()));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The Referer is the same fixed value whatever host the loaded address has.
        assertEquals("http://www.h5pay.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        activity.findViewById(activity.getResources().getIdentifier("tv_back", "id", activity.getPackageName())).performClick();
        // The back arrow sets result code 600 and finishes the page.
        assertEquals(600, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeyLeavesTheH5PayPagesOpen() {
        // AlipayH5WebActivity takes form markup rather than an address in its "url" extra.
        Activity[] pages = {
                Robolectric.buildActivity(WechatH5WebPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        WechatH5WebPayActivity.class).putExtra("url", "http://sdk.example/sdkapicoupon/Wxh5/cashier?orderid=o1")).setup().get(),
                Robolectric.buildActivity(AlipayH5WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        AlipayH5WebActivity.class).putExtra("url", "<form></form>")).setup().get()};
        for (Activity page : pages) {
            // Both key down and key up are sent, so a page acting on either one would show here.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            // The class name is the failure message, telling which page finished.
            assertFalse(page.getClass().getSimpleName(), page.isFinishing());
        }
    }
}
