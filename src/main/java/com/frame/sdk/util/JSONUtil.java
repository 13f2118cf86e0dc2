/*
 * A single shared Gson maps JSON onto classes by field name; both readers catch Gson's runtime
 * errors, log them, and fall back to null or an empty list.
 */
package com.frame.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns JSON text into models by their field names.
 */
public class JSONUtil {
    private static final Gson gson = new Gson();

    /** 解析失败返回 null */
    public static <T> T getObjFromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            LogUtils.e("getObjFromJson " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /** 从不返回 null：无法读取的文本得到空列表 */
    public static <T> List<T> getJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            // Text that is not a JSON array, or an element that does not fit cls, throws and lands
            // in the catch.
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (RuntimeException e) {
            LogUtils.e("getJsonList " + cls.getSimpleName() + ": " + e);
            // Drops the models read before the failure, so the list is either complete or empty.
            list.clear();
        }
        return list;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
