// Stand-in for the trade SDK: a task whose exceptions are logged, not thrown.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {
    public abstract void runWithoutException();

    @Override
    public void run() {
        try {
            runWithoutException();
        } catch (Exception e) {
            Log.e("TradeSDK", "task failed", e);
        }
    }
}
