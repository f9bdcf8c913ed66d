/*
 * Reads numbers from a map of untyped values. A null map, a missing key or an unexpected type
 * gives 0. Boxed Integer, Long and Double cannot be cast straight to one another, so each getter
 * checks the type first, and any failed cast is logged through Logs.
 */
package com.belvitro.base.utils;

import java.util.Map;

public class MapUtils {

    public static long getLongValue(Map<String, Object> map, String key) {
        long value = 0;
        if (map == null)
            return value;

        try {
            Object valueObj = map.get(key);
            if (valueObj == null) {
                return value;
            }

            // An Integer is widened. Anything else must be a Long, so a Double or String fails the
            // cast and 0 is returned.
            if (valueObj instanceof Integer) {
                value = ((Integer) valueObj).intValue();
            } else {
                value = (Long) valueObj;
            }
        } catch (Exception e) {
            Logs.e(e);
        }
        return value;
    }
    public static int getIntValue(Map<String, Object> map, String key) {
        int value = 0;
        if (map == null)
            return value;

        try {
            Object valueObj = map.get(key);
            if (valueObj == null) {
                return value;
            }

            if (valueObj instanceof Long) {
                // A Long is narrowed by a plain cast that keeps only the low 32 bits, so
                // 4294967297L gives 1.
                value = (int) ((Long) valueObj).longValue();
            } else {
                value = (Integer) valueObj;
            }
        } catch (Exception e) {
            Logs.e(e);
        }
        return value;
    }

    public static double getDoubleValue(Map<String, Object> map, String key) {
        double value = 0;
        if (map == null)
            return value;

        try {
            Object valueObj = map.get(key);
            if (valueObj == null) {
                return value;
            }

            // Long and Integer are widened, and anything else must be a Double. A Float or String
            // fails the cast and gives 0.
            if (valueObj instanceof Long) {
                value = ((Long) valueObj).longValue();
            } else if (valueObj instanceof Integer) {
                value = ((Integer) valueObj).intValue();
            } else {
                value = (Double) valueObj;
            }
        } catch (Exception e) {
            Logs.e(e);
        }
        return value;
    }
}
