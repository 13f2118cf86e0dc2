// Stand-in for the trade SDK: runs a task on the main thread and reports failures.
package com.alibaba.sdk.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class CommonUtils {
    /** Runs task now when called on the main thread, else posts it there. */
    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String label) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }
}
