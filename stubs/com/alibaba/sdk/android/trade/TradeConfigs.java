// Stand-in for the trade SDK: the callback used when a caller passes none.
package com.alibaba.sdk.android.trade;

import android.util.Log;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public class TradeConfigs {
    public static TradeProcessCallback defaultTradeProcessCallback = new TradeProcessCallback() {
        @Override
        public void onPaySuccess(TradeResult tradeResult) {
            Log.i("TradeSDK", "paid " + tradeResult);
        }

        @Override
        public void onFailure(int code, String message) {
            Log.w("TradeSDK", "failure " + code + " " + message);
        }
    };
}
