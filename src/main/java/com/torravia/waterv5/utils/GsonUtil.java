/*
 * Converts objects to and from JSON with Gson, building a new Gson on each call with HTML escaping
 * turned off so characters such as < and = are written as they are.
 */
package com.torravia.waterv5.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @description ： Json序列化，反序列化工具类
 */
public final class GsonUtil {

    private GsonUtil() {

    }

    private static Gson getGsonObject() {
        return new GsonBuilder().disableHtmlEscaping()
                .create();
    }

    public static <T> String ser(T obj) {
        String result = getGsonObject().toJson(obj);
        return result;
    }

    /**
     * Unlike ser, fields holding null are written as JSON null instead of being left out.
     */
    public static <T> String serDisableHtml(T obj) {
        String result = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(obj);
        return result;
    }

    public static <T> T deser(String jsonString, Class<T> cls) {
        T result = getGsonObject().fromJson(jsonString, cls);
        return result;
    }
}
