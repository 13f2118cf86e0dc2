/*
 * Plain Runnable for a numeric item id with taoke parameters. It builds the detail URL exactly as
 * ItemIdDetailTask does. It then makes two calls in order: first trade.impl.a.a.a with the id,
 * URL, taokeParams and a label, then trade.item.a.a with activity, callback, URL and params.
 */
package com.alibaba.sdk.android.globaltrade.detail;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class TaokeItemIdDetailTask
    implements Runnable
{

    final long itemId;
    final int type;
    final Map params;
    final Activity activity;
    final ItemDetailServiceImpl service;
    final TradeProcessCallback callback;
    final TaokeParams taokeParams;

    TaokeItemIdDetailTask(ItemDetailServiceImpl service, TradeProcessCallback callback, int type, long itemId, Map params, TaokeParams taokeParams, Activity activity)
    {
        this.service = service;
        this.callback = callback;
        this.type = type;
        this.itemId = itemId;
        this.params = params;
        this.taokeParams = taokeParams;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        String detailUrl;
        if (params != null)
        {
            detailUrl = HttpHelper.encodeRequest(params);
        } else
        {
            detailUrl = "";
        }
        // No empty check follows the format, so once run starts both calls below always happen.
        detailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, itemId, detailUrl);
        // The label is the public method name, which tells this path apart from the open-id taoke
        // path.
        com.alibaba.sdk.android.trade.impl.a.a.a(itemId, detailUrl, taokeParams, "GlobalItemService.showTaokeItemDetailByItemId");
        com.alibaba.sdk.android.trade.item.a.a(activity, callback, detailUrl, (Serializable)params);
    }
}
