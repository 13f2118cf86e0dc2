/*
 * Plain Runnable that joins the two earlier flows. It resolves the open item id string to a
 * numeric id. Only if that works does it build the detail URL and call trade.impl.a.a.a with the
 * taoke parameters, then trade.item.a.a. The service only refuses a null id, so itemId may be an
 * empty string when it reaches the lookup.
 */
package com.alibaba.sdk.android.globaltrade.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.io.Serializable;
import java.util.Map;

final class TaokeOpenItemIdDetailTask
    implements Runnable
{

    final String itemId;
    final int type;
    final Map params;
    final Activity activity;
    final ItemDetailServiceImpl service;
    final TradeProcessCallback callback;
    final TaokeParams taokeParams;

    TaokeOpenItemIdDetailTask(ItemDetailServiceImpl service, String itemId, TradeProcessCallback callback, int type, Map params, TaokeParams taokeParams, Activity activity)
    {
        this.service = service;
        this.itemId = itemId;
        this.callback = callback;
        this.type = type;
        this.params = params;
        this.taokeParams = taokeParams;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // resolve the open item id into a numeric item id
        Long numericItemId = com.alibaba.sdk.android.trade.item.a.a(itemId, callback);
        // On a null result nothing is dispatched from here; the lookup was already given the
        // callback.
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
            // Both calls sit inside the same check, so the taoke call and the page call happen
            // together or not at all.
            if (!TextUtils.isEmpty(detailUrl))
            {
                // The resolved numericItemId, not the original string, is passed on along with the
                // open-id method name as the label.
                com.alibaba.sdk.android.trade.impl.a.a.a(numericItemId, detailUrl, taokeParams, "GlobalItemService.showTaokeItemDetailByOpenItemId");
                com.alibaba.sdk.android.trade.item.a.a(activity, callback, detailUrl, (Serializable)params);
            }
        }
    }
}
