package com.frame.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /** A screen that is already gone (context null) shows nothing. */
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
