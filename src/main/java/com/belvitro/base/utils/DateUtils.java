/*
 * Static helpers that turn epoch milliseconds into display strings, parse fixed patterns back into
 * milliseconds, and format second counts, ages and relative comment times. Each call creates its
 * own SimpleDateFormat or Calendar, so no state is shared between calls, and all date conversions
 * use the device's default time zone and locale. The getTimeByString and getMillis parsers print
 * failures and return 0, and getPreTime returns its input when parsing fails. Several helpers
 * build on each other: timeTostring2 and both getCommentTime overloads use timeTostring, and
 * formattedTime2 with a Context hands spans shorter than a day to formattedTime with a Context.
 */
package com.belvitro.base.utils;

import android.content.Context;
import android.content.res.Resources;

import com.belvitro.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Pattern constants for timeTostring; in this class only FORMAT_DATE is referenced by name, by
     * timeTostring2, while other methods write their patterns inline.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE2 = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_DATE3 = "yyyy-MM-dd";
    public static final String FORMAT_DATE4 = "MM-dd";
    public static final String FORMAT_DATE5 = "MM/dd HH:mm";

    public static Date getNow() {
        return Calendar.getInstance().getTime();
    }

    public static String getNowDateStr() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added: the 5th of March gives month 2 + 1 and
        // the string "3月5", with no zero padding.
        return (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE);
    }

    /**
     * A new formatter is created on each call, so nothing is shared across threads;
     * SimpleDateFormat itself is not thread-safe. getDateStr2 and getDateStr3 differ only in their
     * patterns.
     */
    public static String getDateStr(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String getDateStr2(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String getDateStr3(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Fields left out of the pattern default to zero, so getTimeByString3 yields local midnight of
     * the parsed day. Any exception is printed and the method returns 0, as do getTimeByString2
     * and getTimeByString3.
     */
    public static long getTimeByString(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTimeByString2(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = formatter.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTimeByString3(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getMessageTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String getMessageDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    public static boolean isSameDay(long time1, long time2) {
        long diff = time1 - time2;
        // True only when the two instants are less than 24 hours apart and also fall on the same
        // local day index. For example, 23:00 and 01:00 the next morning are two hours apart but
        // get different indices, so the result is false.
        return diff < 1000 * 60 * 60 * 24 && diff > -1000 * 60 * 60 * 24 && (millis2Days(time1, TimeZone.getDefault()) == millis2Days(time2, TimeZone.getDefault()));
    }

    private static long millis2Days(long millis, TimeZone timeZone) {
        // Adding the zone's offset at that instant, including daylight saving, shifts UTC millis
        // to local wall time; dividing by the 86400000 ms in a day then counts local days since
        // the epoch.
        return (millis + timeZone.getOffset(millis)) / 86400000;
    }

    public static String timeTostring(long time, String formatType) {
        // The pattern comes from the caller, so an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException; that exception is not caught here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);

        return dateFormat.format(new Date(time));

    }

    public static long getMillis(String time) {
        // Only hours and minutes are parsed, so the result is that time of day on 1 January 1970
        // in the default zone: "01:30" gives 5400000 only when that zone is UTC. Only
        // ParseException is caught.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将秒数格式化为 时:分:秒 或 分:秒
     */
    public static String formattedTime(long ums) {

        // 3725 seconds splits into h=1, m=2 and s=5, which gives "01:02:05"; 125 seconds gives
        // "02:05". Hours of 100 or more are printed in full.
        long h = ums / 3600;
        long m = (ums % 3600) / 60;
        long s = (ums % 3600) % 60;

        String h_str = h < 10 ? "0" + h : h + "";
        String m_str = m < 10 ? "0" + m : m + "";
        String s_str = s < 10 ? "0" + s : s + "";
        if (h > 0) {
            return h_str + ":" + m_str + ":" + s_str;
        } else {
            return m_str + ":" + s_str;
        }
    }

    /**
     * 将秒数格式化为 时:分:秒、分:秒 或 秒s
     */
    public static String formattedTime2(long ums) {

        // Same split as formattedTime, but a value under a minute gets its own form: 45 gives
        // "45s", 5 gives "05s", and 60 gives "01:00".
        long h = ums / 3600;
        long m = (ums % 3600) / 60;
        long s = (ums % 3600) % 60;

        String h_str = h < 10 ? "0" + h : h + "";
        String m_str = m < 10 ? "0" + m : m + "";
        String s_str = s < 10 ? "0" + s : s + "";
        if (h > 0) {
            return h_str + ":" + m_str + ":" + s_str;
        } else if (m > 0) {
            return m_str + ":" + s_str;
        } else {
            return s_str + "s";
        }
    }

    public static String formattedTime(Context context, long duration) {
        // Zero or negative durations return null, not an empty string.
        if (context == null || duration <= 0) {
            return null;
        }
        // Each non-zero unit is added with a space before it, and zero units are skipped. For
        // example, 3605 gives " 1 " plus the hour2 string, then " 5 " plus the second string, with
        // no minutes part.
        long h = duration / 3600;
        long m = (duration % 3600) / 60;
        long s = (duration % 3600) % 60;
        StringBuilder sb = new StringBuilder();
        Resources resources = context.getResources();
        if (h > 0) {
            sb.append(" " + h + " ").append(resources.getString(R.string.hour2));
        }
        if (m > 0) {
            sb.append(" " + m + " ").append(resources.getString(R.string.minute));
        }
        if (s > 0) {
            sb.append(" " + s + " ").append(resources.getString(R.string.second));
        }
        return sb.toString();
    }

    /**
     * 获取当天的0点时间戳
     */
    public static long getTodayTimeStamp() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Formatting today's date, appending a midnight time and parsing the result gives
            // local midnight in millis. Any failure returns 0.
            String str = format.format(date) + " 00:00:00";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            date = formatter.parse(str);
            if (date != null) {
                return date.getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getMonthBegin(long time) {
        // Moving to day 1 and zeroing every time field maps any instant in a month to the same
        // value, so getYearMonth can compare months by equality.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getYearMonth(long time) {
        long monthBegin = getMonthBegin(time);
        long nowMonthBegin = getMonthBegin(System.currentTimeMillis());
        // Only the current month gets the fixed label. Any other month is formatted from its first
        // instant with the year-month pattern.
        if (monthBegin == nowMonthBegin) {
            return "本月";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(new Date(monthBegin));
    }

    public static String getMinSecondsStr(long time) {
        long seconds = time / 1000;
        // Milliseconds are truncated to whole seconds. Values over 60 split into minutes and
        // seconds without padding, so 125000 gives "2:5", while exactly 60 seconds stays "60".
        if (seconds > 60) {
            int minutes = (int) (seconds / 60);
            long seconds1 = seconds - (minutes * 60);
            return minutes + ":" + seconds1;
        } else {
            return seconds + "";
        }
    }

    public static String getPreTime(String timeStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            // The parsed time falls on the epoch day, so subtracting 15 minutes can cross into the
            // previous day. Because only hours and minutes are formatted, "00:10" wraps to
            // "23:55".
            long currentTime = simpleDateFormat.parse(timeStr).getTime();
            long fifteenMinutesAgo = currentTime - 15 * 60 * 1000;
            return simpleDateFormat.format(new Date(fifteenMinutesAgo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String timeTostring2(long time) {
        return timeTostring(time, DateUtils.FORMAT_DATE);
    }

    /**
     * 将秒数格式化为 天+小时，不足一天时按 时/分/秒 显示
     */
    public static String formattedTime2(Context context, long ums) {
        if (context == null || ums <= 0) {
            return null;
        }
        // Once there is at least one full day, only days and leftover hours are shown, with no
        // spaces. For example, 90061 seconds gives d=1, and the remainder of 3661 seconds gives
        // h=1, so the result is "1", the day string, "1", the hour string.
        long d = ums / (24 * 60 * 60);
        if (d <= 0) {
            return formattedTime(context, ums);
        }
        long h = (ums % (3600 * 24)) / 3600;
        StringBuilder sb = new StringBuilder();
        Resources resources = context.getResources();
        sb.append(d).append(resources.getString(R.string.day));
        if (h > 0) {
            sb.append(h).append(resources.getString(R.string.hour));
        }
        return sb.toString();
    }

    public static String getCommentTime(long time) {
        // Elapsed seconds are bucketed: under a minute shows seconds, under an hour shows minutes,
        // under a day shows whole hours (7200 gives 2), and anything older shows the full
        // FORMAT_DATE timestamp.
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) {
            return diff + "秒前";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 60 * 60 * 24) {
            return (int) ((diff / 60) / 60) + "小时前";
        } else {
            return timeTostring2(time);
        }
    }

    public static String getAge(String birthDay) {
        String age = "";
        if (StringUtils.isEmpty(birthDay))
            return age;
        // A birthday that fails to parse gives 0, so the age is then measured from the epoch.
        long birthDayMili = DateUtils.getTimeByString3(birthDay);
        long now = System.currentTimeMillis();
        long ageMillis = now - birthDayMili;
        long day = 86400000;

        // Age counts whole 365-day spans and ignores leap days, so 3650 days elapsed gives "10".
        age = ageMillis / (365 * day) + "";
        return age;
    }


    public static Integer getAgeByBirthday(String birthday) {
        // The month is the second part, so unpadded dates as the profile saves them ("2000-3-15")
        // read too.
        if ("".equals(birthday) || birthday == null) {
            return null;
        }
        // Today's date is zero-padded, so characters 5 to 7 are always its two-digit month. The
        // birthday parts pass straight to Integer.parseInt, so non-numeric parts throw
        // NumberFormatException to the caller.
        String nowBirthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] nowBirthdayArr = nowBirthday.split("-");
        String[] arr = birthday.split("-");
        // The age starts as the difference in years. One year is then taken off if this year's
        // birthday has not yet come.
        Integer age = Integer.parseInt(nowBirthdayArr[0]) - Integer.parseInt(arr[0]);

        if (arr.length >= 2) {  //有月
            String nowMonth = nowBirthday.substring(5, 7);
            String month = arr[1];

            Integer mm1 = Integer.parseInt(month);  //计算年龄
            Integer mm2 = Integer.parseInt(nowMonth);
            // A birth month later than the current month means the birthday is still ahead. For
            // example, birth month 5 with current month 3 takes off a year.
            if (mm1 > mm2) {
                age--;
            } else if (arr.length >= 3) {   //有 天
                // Days are compared only within the same month. Birth day 15 with today being the
                // 10th takes off a year, and an equal day counts as reached.
                if (mm1 == mm2) {
                    Integer dd1 = Integer.parseInt(nowBirthdayArr[2]);
                    Integer dd2 = Integer.parseInt(arr[2]);
                    if (dd1 < dd2) {
                        age--;
                    }
                }
            }
        }

        return age;
    }

    public static String getCommentTime(Context context, long time) {
        String result = "";
        try {
            long currentTime = System.currentTimeMillis();
            // The absolute difference makes future times read like past ones. For example, 30
            // hours gives day=1 and the yesterday string, 50 hours gives "MM-dd", and 365 days or
            // more gives the full date.
            long diff = Math.abs((currentTime - time) / 1000);
            long day = diff / (24 * 60 * 60);
            if (day >= 365) {
                result = timeTostring(time, "yyyy-MM-dd");
            } else if (day > 1) {
                result = timeTostring(time, "MM-dd");
            } else if (day > 0) {
                result = context.getString(R.string.yesterday);
            } else {
                long hours = diff / 3600;
                if (hours > 0) {
                    result = hours + context.getString(R.string.hours_ago);
                } else {
                    long minute = diff / 60;
                    if (minute > 0) {
                        result = minute + context.getString(R.string.minutes_ago);
                    } else {
                        result = context.getString(R.string.just);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a null context reaching getString, is printed and leaves the
            // empty result.
            e.printStackTrace();
        }
        return result;
    }
}
