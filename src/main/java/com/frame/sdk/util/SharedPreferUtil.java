/*
 * Every call opens the same private preferences file and writes with commit, which saves before
 * returning. Objects go through JSONUtil, so they are stored and restored by their field names.
 */
package com.frame.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small values of the app across restarts. Values are stored as text; an object is stored
 * as JSON under its class name.
 */
public class SharedPreferUtil {
    private static final String NAME = "frame_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String key, int value) {
        write(context, key, String.valueOf(value));
    }

    public static void write(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** 未保存时返回 "" */
    public static String read(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void write(Context context, Object obj) {
        // One saved object per class: writing another instance of the same class replaces the old
        // one.
        prefs(context).edit().putString(obj.getClass().getName(), JSONUtil.toJson(obj)).commit();
    }

    /** 从不返回 null：未保存时返回一个新实例 */
    public static <T> T read(Context context, Class<T> cls) {
        // The "null" default makes Gson return null when nothing is saved; JSON that cannot be
        // read also gives null, so both cases fall through to a new instance.
        T obj = JSONUtil.getObjFromJson(prefs(context).getString(cls.getName(), "null"), cls);
        if (obj == null) {
            try {
                obj = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls + " has no public no-arg constructor", e);
            }
        }
        return obj;
    }
}
