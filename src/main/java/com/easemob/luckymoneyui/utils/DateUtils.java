/*
 * Reads calendar fields and formats timestamps; formatSmartTime parses a "yyyy-MM-dd HH:mm:ss"
 * string and picks a shorter format the closer the date is to now, using the default locale and
 * time zone.
 */
package com.easemob.luckymoneyui.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        return getYear(Calendar.getInstance());
    }

    public static int getMonth(Calendar calendar) {
        // Calendar.MONTH is zero-based, so January is 0; the comparisons here only need both sides
        // to use the same field.
        return calendar.get(Calendar.MONTH);
    }

    public static int getCurrentMonth() {
        return getMonth(Calendar.getInstance());
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDay() {
        return getDay(Calendar.getInstance());
    }

    public static boolean isToday(Calendar calendar) {
        // All three fields must match, so the same day and month in another year is not today.
        return getCurrentYear() == getYear(calendar) && getCurrentMonth() == getMonth(calendar) && getCurrentDay() == getDay(calendar);
    }

    public static boolean isThisYear(Calendar calendar) {
        return getCurrentYear() == getYear(calendar);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call keeps any SimpleDateFormat instance, which is not thread-safe,
        // from being shared.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String source) {
        try {
            // Returns null instead of throwing when the text does not match; parsing starts at the
            // beginning and may leave trailing text unused.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(source);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatSmartTime(String datetime) {
        String ret = "";
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(datetime)) {
            return ret;
        }
        Date d = parseDate(datetime);
        if (d == null) {
            // unparsable input is returned unchanged
            return datetime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Today shows only the time, another day this year shows month and day, and any other year
        // shows the full date.
        if (isToday(calendar)) {
            return formatDate(d, "HH:mm");
        }
        if (isThisYear(calendar)) {
            return formatDate(d, "MM-dd");
        }
        return formatDate(d, "yyyy-MM-dd");
    }
}
