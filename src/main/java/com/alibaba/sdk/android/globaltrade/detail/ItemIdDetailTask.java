/*
 * Task that builds the detail URL for a numeric item id and passes it on. It encodes the optional
 * params map with HttpHelper.encodeRequest. It formats that query and the item id through the
 * pattern in a.a.b. It then passes activity, callback, URL and params to trade.item.a.a.
 */
package com.alibaba.sdk.android.globaltrade.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class ItemIdDetailTask extends AbsRunnable
{

    final long itemId;
    final int type;
    final Map params;
    final Activity activity;
    final ItemDetailServiceImpl service;
    final TradeProcessCallback callback;

    ItemIdDetailTask(ItemDetailServiceImpl service, TradeProcessCallback callback, int type, long itemId, Map params, Activity activity)
    {
        this.service = service;
        this.callback = callback;
        this.type = type;
        this.itemId = itemId;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void runWithoutException()
    {
        String detailUrl;
        // A null map becomes "", so String.format still gets its two arguments: the item id first,
        // then the query.
        if (params != null)
        {
            detailUrl = HttpHelper.encodeRequest(params);
        } else
        {
            detailUrl = "";
        }
        detailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, itemId, detailUrl);
        if (!TextUtils.isEmpty(detailUrl))
        {
            // The cast needs params to be null or a Serializable map.
            com.alibaba.sdk.android.trade.item.a.a(activity, callback, detailUrl, (Serializable)params);
        }
    }
}
