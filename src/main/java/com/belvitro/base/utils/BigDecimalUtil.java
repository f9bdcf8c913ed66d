package com.belvitro.base.utils;

import android.text.TextUtils;

import com.belvitro.base.managers.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for prices and rates. Prices travel as whole hundredths (see
 * AppConfig.DIVIDE_PRICE) and are shown as decimals, e.g. 1234 is "12.34" and 1200 is "12".
 * Empty text counts as 0.
 */
public class BigDecimalUtil {

    private static final int DIVIDE_SCALE = 10;

    /**
     * Hundredths to display text: 1234 gives "12.34", 1250 gives "12.5".
     */
    public static String caclPrice(long price) {
        return new BigDecimal(price)
                .divide(new BigDecimal(AppConfig.DIVIDE_PRICE), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Display text to hundredths: "12.34" gives 1234; digits past the second decimal are rounded.
     */
    public static long caclRealPrice(String price) {
        return toDecimal(price).multiply(new BigDecimal(AppConfig.DIVIDE_PRICE))
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static int compareTo(String v1, String v2) {
        return toDecimal(v1).compareTo(toDecimal(v2));
    }

    /**
     * v1 / v2 to ten decimals, trailing zeros dropped: "85" / "100" gives "0.85". Empty input gives
     * an empty result.
     */
    public static String divide(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return "";
        }
        return new BigDecimal(v1).divide(new BigDecimal(v2), DIVIDE_SCALE, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Exact product, trailing zeros dropped: "0.85" x "100" gives "85". Empty input gives an empty
     * result.
     */
    public static String mul(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return "";
        }
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).stripTrailingZeros().toPlainString();
    }

    /**
     * Product without binary rounding noise: 0.29 x 100 gives 29.0, not 28.999999999999996.
     */
    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Difference without binary rounding noise: 1 - 0.8 gives 0.2, not 0.19999999999999996.
     */
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    private static BigDecimal toDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }
}
