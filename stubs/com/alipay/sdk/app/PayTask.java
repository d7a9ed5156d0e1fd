// Stand-in for the Alipay app-payment SDK's PayTask (com.alipay.sdk.app), which the build cannot
// get. Not the real SDK: it shows no payment UI and takes no money, so the payer never pays here
// and every payV2 answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** What payV2 answers: the payer left without paying. */
    public static final String STATUS_NOT_PAID = "6001";

    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** The order string handed to the last payV2 call, or null. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    /** Takes the signed order string from the platform and answers resultStatus, memo and result, as ChargeActivity reads them. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Ignores showPayLoading and returns at once, whereas the real payV2 blocks its thread
        // until the payment UI closes.
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
