// Stand-in for the trade SDK: the result of a payment (never produced by the stand-in).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
