// Stand-in for the trade SDK: the global item detail service, the same calls as ItemService.
package com.alibaba.sdk.android.globaltrade;

import com.alibaba.sdk.android.trade.ItemService;

public interface GlobalItemService extends ItemService {
}
