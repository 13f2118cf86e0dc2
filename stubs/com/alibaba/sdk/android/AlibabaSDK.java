// Stand-in for the trade SDK's entry point: answers the item detail service, nothing else.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.globaltrade.detail.ItemDetailServiceImpl;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {
    public static <T> T getService(Class<T> type) {
        if (type == ItemService.class || type == GlobalItemService.class) {
            return type.cast(new ItemDetailServiceImpl());
        }
        return null;
    }
}
