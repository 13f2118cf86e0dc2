/*
 * Gives a random device id kept in SharedPreferUtil under DEVICE_ID, plus model, release and SDK
 * level from Build.
 */
package com.frame.sdk.util;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class DeviceUtil {
    private static final String KEY = "DEVICE_ID";

    /** 安装后首次调用时生成，之后不变 */
    public static synchronized String getDeviceId(Context context) {
        String id = SharedPreferUtil.read(context, KEY);
        // read answers empty text when nothing is saved; the new id is 32 hex digits, a random
        // UUID without its dashes.
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferUtil.write(context, KEY, id);
        }
        return id;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
