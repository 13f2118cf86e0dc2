// Stand-in for the trade SDK: opens an item page and resolves open item ids (never reports payment).
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;

import java.io.Serializable;

public class a {
    /** Opens url with an ACTION_VIEW intent; params are not used. */
    public static void a(Activity activity, TradeProcessCallback callback, String url, Serializable params) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            CommonUtils.onFailure(callback, ResultCode.create(15, "no app opens " + url));
        }
    }

    /** The item number of a numeric open item id; otherwise reports a failure and answers null. */
    public static Long a(String openItemId, TradeProcessCallback callback) {
        try {
            return Long.valueOf(openItemId.trim());
        } catch (RuntimeException e) {
            CommonUtils.onFailure(callback, ResultCode.create(14, "openItemId"));
            return null;
        }
    }
}
