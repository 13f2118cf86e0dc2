// Stand-in for the analytics client: page and profile calls are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    /**
     * Empty here; the real analytics client starts session timing on resume.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "signIn " + userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        Log.d(TAG, "signIn " + provider + " " + userId);
    }
}
