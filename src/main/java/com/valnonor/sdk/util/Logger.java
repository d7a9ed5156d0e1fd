/*
 * Writes messages at info level under one fixed tag.
 */
package com.valnonor.sdk.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {

    private static final String TAG = "ValnonorSDK";

    public static void msg(String msg) {
        // A null message is logged as "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
