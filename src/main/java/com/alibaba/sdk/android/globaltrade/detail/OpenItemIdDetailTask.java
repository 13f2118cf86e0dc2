/*
 * Task that first resolves an open item id string to a numeric id. It then builds and dispatches
 * the detail URL the same way ItemIdDetailTask does for a numeric id. The lookup
 * trade.item.a.a(itemId, callback) is given the callback, so any report about a failed lookup is
 * left to it.
 */
package com.alibaba.sdk.android.globaltrade.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class OpenItemIdDetailTask extends AbsRunnable
{
    final String itemId;
    final int type;
    final Map params;
    final Activity activity;
    final ItemDetailServiceImpl service;
    final TradeProcessCallback callback;

    OpenItemIdDetailTask(ItemDetailServiceImpl service, String itemId,
                         TradeProcessCallback callback, int type, Map params, Activity activity)
    {
        this.service = service;
        this.itemId = itemId;
        this.callback = callback;
        this.type = type;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void runWithoutException()
    {
        // resolve the open item id into a numeric item id
        Long numericItemId = com.alibaba.sdk.android.trade.item.a.a(itemId, callback);
        // Only a resolved id leads to a URL; on null this method returns without calling the
        // callback itself.
        if (numericItemId != null)
        {
            String detailUrl;
            if (params != null)
            {
                detailUrl = HttpHelper.encodeRequest(params);
            } else
            {
                detailUrl = "";
            }
            detailUrl = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, numericItemId, detailUrl);
            if (!TextUtils.isEmpty(detailUrl))
            {
                // The cast needs params to be null or a Serializable map.
                com.alibaba.sdk.android.trade.item.a.a(activity, callback, detailUrl, (Serializable)params);
            }
        }
    }
}
