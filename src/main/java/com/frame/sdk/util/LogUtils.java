/*
 * Sends info, warning and error lines to the Android log, all under one tag.
 */
package com.frame.sdk.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "valtatix";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
