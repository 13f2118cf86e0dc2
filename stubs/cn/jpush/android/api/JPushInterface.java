// Stand-in for the push client: no push service, only a stopped flag kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean stopped;

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i(TAG, "resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
