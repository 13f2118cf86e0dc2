/*
 * Opens an item detail page from either a numeric item id or an open item id string, with or
 * without taoke parameters. Each method first swaps a null callback for
 * TradeConfigs.defaultTradeProcessCallback. It then rejects bad input by reporting through
 * CommonUtils.onFailure and returning. Otherwise it wraps its arguments in one of four task
 * objects and passes that task to CommonUtils.startInitWaitTask under an API label. The task
 * builds the detail URL and starts the display.
 */
package com.alibaba.sdk.android.globaltrade.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class ItemDetailServiceImpl implements GlobalItemService{
    @Override
    public final void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, String itemId, int action, Map<String, String> params) {
        // Defaulting comes first so that even the validation failure below has a non-null callback
        // to report to.
        if (tradeProcessCallback == null){
            tradeProcessCallback = TradeConfigs.defaultTradeProcessCallback;
        }

        // TextUtils.isEmpty rejects both null and "", so the task never gets a blank open item id.
        if (TextUtils.isEmpty(itemId)) {
            CommonUtils.onFailure(tradeProcessCallback, ResultCode.create(14, "itemId"));
            return;
        }

        // Both non-taoke methods use the label "api_global_showItemDetail", and here the task and
        // startInitWaitTask get the same defaulted callback.
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new OpenItemIdDetailTask(this, itemId, tradeProcessCallback, action, params, activity), "api_global_showItemDetail");
    }

    @Override
    public final void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, String itemId, int action, Map<String, String> params, TaokeParams taokeParams) {
        TradeProcessCallback processCallback = tradeProcessCallback;
        if (processCallback == null){
            processCallback = TradeConfigs.defaultTradeProcessCallback;
        }

        // Only a null itemId is refused here, so an empty string still reaches the task; the pid
        // must be non-null and non-empty.
        if (itemId == null || taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(processCallback, ResultCode.create(14, "itemId, taokeParams, taokeParams.pid"));
            return;
        }

        // the init wait task gets the callback as passed in, the detail task the defaulted one
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new TaokeOpenItemIdDetailTask(this, itemId, processCallback, action, params, taokeParams, activity), "api_global_showTaokeItemDetail");
    }

    @Override
    public final void showItemDetailByItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, long itemId, int action, Map<String, String> params) {
        if (tradeProcessCallback == null){
            tradeProcessCallback = TradeConfigs.defaultTradeProcessCallback;
        }

        // A primitive long cannot be null, so the task is queued with no id check; any value, zero
        // or negative included, goes through.
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new ItemIdDetailTask(this, tradeProcessCallback, action, itemId, params, activity), "api_global_showItemDetail");
    }

    @Override
    public final void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, long itemId, int action, Map<String, String> params, TaokeParams taokeParams) {
        TradeProcessCallback processCallback = tradeProcessCallback;
        if (processCallback == null){
            processCallback = TradeConfigs.defaultTradeProcessCallback;
        }

        // Without a non-empty pid the request ends here, before any task is created.
        if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(processCallback, ResultCode.create(14, "itemId, taokeParams,taokeParams.pid"));
            return;
        }

        // the init wait task gets the callback as passed in, the detail task the defaulted one
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new TaokeItemIdDetailTask(this, processCallback, action, itemId, params, taokeParams, activity), "api_global_showTaokeItemDetail");
    }
}
