package com.valsazo.anbei.teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * style 0 "yyyy-MM-dd HH:mm", 2 "MM-dd HH:mm", any other "yyyy-MM-dd".
     */
    public static String getTime(long ms, int style) {
        String pattern;
        switch (style) {
            case 0:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case 2:
                pattern = "MM-dd HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd";
                break;
        }
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public static String getCurrDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * month is zero-based (as from DatePicker), e.g. (2024, 0, 5) gives "2024-01-05".
     */
    public static String getDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, e.g. "星期三".
     */
    public static String getWeekName(String date) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(parse(date));
    }

    /**
     * Negative when end is before start, 0 when equal or either cannot be read. Takes
     * "yyyy-MM-dd H:m" or "yyyy-MM-dd".
     */
    public static int compareDay(String start, String end) {
        Date d1 = parse(start);
        Date d2 = parse(end);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d2.compareTo(d1);
    }

    private static Date parse(String str) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:m").parse(str);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(str);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
