// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the chat time label and the rule
// that lets close messages share one label.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final long CLOSE_ENOUGH_MS = 30 * 1000;

    /** Today "HH:mm", yesterday "Yesterday HH:mm", this year "MMM d HH:mm", else with the year (Chinese forms for zh). */
    public static String getTimestampString(Date date) {
        Locale locale = Locale.getDefault();
        boolean zh = "zh".equals(locale.getLanguage());
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else if (sameDay(then, yesterday)) {
            pattern = zh ? "'昨天' HH:mm" : "'Yesterday' HH:mm";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = zh ? "M'月'd'日' HH:mm" : "MMM d HH:mm";
        } else {
            pattern = zh ? "yyyy'年'M'月'd'日' HH:mm" : "MMM d, yyyy HH:mm";
        }
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /** True when the two times (ms) are less than 30 seconds apart. */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
