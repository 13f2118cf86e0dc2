// Stand-in for the trade SDK: the item detail service.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ItemService {
    void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                    String itemId, int action, Map<String, String> params);

    void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                         String itemId, int action, Map<String, String> params, TaokeParams taokeParams);

    void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                long itemId, int action, Map<String, String> params);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                     long itemId, int action, Map<String, String> params, TaokeParams taokeParams);
}
