package ixrano.platform6.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing with an explicit pattern.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Formats a date with the pattern; null gives null.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses text with the pattern; null or blank text gives null.
     */
    public static Date parseDate(String text, String pattern) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text.trim());
    }

    /**
     * The current date and time formatted with the pattern.
     */
    public static String getCurDateStr(String pattern) {
        return format(new Date(), pattern);
    }
}
