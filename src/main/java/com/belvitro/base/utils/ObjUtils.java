package com.belvitro.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion used to pass objects between screens and to store them.
 */
public class ObjUtils {

    private static final Gson GSON = new Gson();

    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Null for null or empty JSON.
     */
    public static <T> T json2Obj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;AreaInfo&gt;&gt;(){}.getType().
     */
    public static <T> T json2Obj(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
