// Stand-in for the trade SDK: holds the item page address format (item number, extra parameters).
package com.alibaba.sdk.android.globaltrade.a;

public class a {
    public static String b = "https://item.shop.example/detail?id=%s&%s";
}
