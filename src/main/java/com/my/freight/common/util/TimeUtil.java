package com.my.freight.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the server writes it: "yyyy-MM-dd HH:mm:ss" for times, "yyyy-MM-dd" for dates.
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE = "yyyy-MM-dd";

    /** Milliseconds of a date or date-time string; 0 when it is empty or cannot be read. */
    public static long getLongByString(String date) {
        long time = parse(date, DATE_TIME);
        return time != 0 ? time : parse(date, DATE);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" string; 0 when it cannot be read. */
    public static long getLongBySecond(String dateTime) {
        return parse(dateTime, DATE_TIME);
    }

    public static long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowStr() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /** The date as "yyyy-MM-dd". */
    public static String getTime(Date date) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static long parse(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
