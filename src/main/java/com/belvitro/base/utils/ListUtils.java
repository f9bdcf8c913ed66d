/*
 * Tests whether a possibly null list of Long ids holds a given id.
 */
package com.belvitro.base.utils;

import java.util.List;

public class ListUtils {


    public static boolean isContains(List<Long> datas, long element) {
        return datas != null && datas.contains(element);
    }
}
