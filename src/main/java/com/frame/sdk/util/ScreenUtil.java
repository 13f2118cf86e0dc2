/*
 * Reads display metrics, hides the soft keyboard, and filters repeated clicks through one static
 * timestamp shared by every caller.
 */
package com.frame.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {
    private static long lastClickTime;

    /**
     * Pixels per dp: 3.0 means 10dp is 30 px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideInput(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 500 毫秒内的第二次点击算作连击 */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks move lastClickTime: clicks at 1000, 1300 and 1600 ms give false,
        // true and false, since 1600 is 600 ms after the accepted click at 1000.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
