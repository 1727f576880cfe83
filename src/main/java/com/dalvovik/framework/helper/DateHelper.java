package com.dalvovik.framework.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateHelper {

    /**
     * Formats date with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss". A null date gives
     * null.
     */
    public static String toString(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
