// Stand-in for the EZVIZ SDK's date helper (com.videogo).
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {

    public static Calendar getNow() {
        return Calendar.getInstance();
    }
}
