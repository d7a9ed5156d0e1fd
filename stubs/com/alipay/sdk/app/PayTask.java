// Stand-in for the Alipay app-payment SDK's PayTask (com.alipay.sdk.app), which the build cannot
// get. Not the real SDK: it shows no payment UI and takes no money. It answers unpaid unless a
// test's own call to setNextResult says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The status ChargeActivity treats as paid. */
    public static final String STATUS_PAID = "9000";
    /** What payV2 answers when no test has set a result: the payer left without paying. */
    public static final String STATUS_NOT_PAID = "6001";

    private static String nextStatus;
    private static String nextMemo;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** A test's own call: the next payV2 answers this status and memo (once). */
    public static synchronized void setNextResult(String resultStatus, String memo) {
        nextStatus = resultStatus;
        nextMemo = memo;
    }

    /** The order string handed to the last payV2 call, or null. */
    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Takes the signed order string from the platform and answers with resultStatus, memo and
     * result, as ChargeActivity reads them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        String memo;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            status = nextStatus == null ? STATUS_NOT_PAID : nextStatus;
            memo = nextStatus == null ? "用户中途取消" : nextMemo;
            nextStatus = null;
            nextMemo = null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", memo);
        result.put("result", STATUS_PAID.equals(status) ? orderInfo : "");
        return result;
    }
}
