// Stand-in for the trade SDK: the affiliate parameters of an item page.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
