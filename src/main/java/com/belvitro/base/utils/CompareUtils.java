package com.belvitro.base.utils;

public class CompareUtils {

    /**
     * Compares two decimal strings as floats: negative, zero or positive as v1 is below, equal to
     * or above v2.
     */
    public static int compareFloat(String v1, String v2) {
        return Float.compare(Float.parseFloat(v1), Float.parseFloat(v2));
    }
}
