// Stand-in for the trade SDK: records an affiliate item call in the log, nothing else.
package com.alibaba.sdk.android.trade.impl.a;

import android.util.Log;

import com.alibaba.sdk.android.trade.model.TaokeParams;

public class a {
    public static void a(Long itemId, String url, TaokeParams taokeParams, String api) {
        Log.i("TradeSDK", api + " item=" + itemId + " pid=" + (taokeParams == null ? null : taokeParams.pid) + " url=" + url);
    }
}
