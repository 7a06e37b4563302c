// Stand-in for the Hyphenate IM SDK's date helper.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** "HH:mm" for today, else "yyyy-MM-dd". */
    public static String getTimestampString(Date date) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        return day;
    }
}
