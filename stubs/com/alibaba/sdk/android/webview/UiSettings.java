// Stand-in for the trade SDK: the look of the item page.
package com.alibaba.sdk.android.webview;

public class UiSettings {
    public String title;
}
