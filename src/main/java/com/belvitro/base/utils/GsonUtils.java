package com.belvitro.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * Accepts malformed JSON (unquoted names, single quotes...) that outside services may return.
     */
    public static Gson getLenientGson() {
        return new GsonBuilder().setLenient().create();
    }
}
