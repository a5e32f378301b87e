package ixrano.platform6.commons.utils;

import ixrano.platform6.core.dao.DbUtils;

import java.sql.Blob;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Common static helpers: null-safe text, new ids, date/time text and SQL literal escaping.
 */
public final class ComUtil {

    public static final String EMPTY = "";

    public static final String SEMICOLON = ";";

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private ComUtil() {
    }

    /**
     * Returns "" for null and for the text "null" (what a null value becomes when a caller
     * appends it to ""), otherwise the value's text.
     */
    public static String replaceNull2Space(Object value) {
        if (value == null || "null".equals(value.toString())) {
            return EMPTY;
        }
        return value.toString();
    }

    /**
     * A new primary key: a random UUID without dashes, 32 characters.
     */
    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Formats a date as "yyyy-MM-dd HH:mm:ss"; null gives "".
     */
    public static String Time2String(Date date) {
        if (date == null) {
            return EMPTY;
        }
        return new SimpleDateFormat(TIME_PATTERN).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (longer text such as a JDBC timestamp's "….0" is cut to that
     * prefix) or a bare "yyyy-MM-dd". Null, blank and the text "null" give null.
     */
    public static Date String2Time(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty() || "null".equalsIgnoreCase(value)) {
            return null;
        }
        String pattern;
        if (value.length() >= TIME_PATTERN.length()) {
            value = value.substring(0, TIME_PATTERN.length());
            pattern = TIME_PATTERN;
        } else {
            pattern = DATE_PATTERN;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date/time (" + TIME_PATTERN + "): " + text, e);
        }
    }

    /**
     * Formats a date as "yyyy-MM-dd"; null gives "".
     */
    public static String Date2String(Date date) {
        if (date == null) {
            return EMPTY;
        }
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * Escapes a value for use inside a quoted SQL/HQL string literal: ' becomes ''. On MySQL and
     * MariaDB, where a backslash escapes inside literals, a backslash is doubled as well. A missing
     * value gives the empty text, as the callers compare the result without a null check.
     */
    public static String getSqlEscapeStr(String value) {
        if (value == null) {
            return "";
        }
        String escaped = value.replace("'", "''");
        if (DbUtils.isMySql()) {
            escaped = escaped.replace("\\", "\\\\");
        }
        return escaped;
    }

    /**
     * Reads the whole content of a Blob; null gives null.
     */
    public static byte[] blobToBytes(Blob blob) {
        if (blob == null) {
            return null;
        }
        try {
            long length = blob.length();
            if (length > Integer.MAX_VALUE) {
                throw new IllegalStateException("Blob too large: " + length + " bytes");
            }
            return blob.getBytes(1, (int) length);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read blob", e);
        }
    }

    /**
     * Replaces every non-ASCII character with its Java escape backslash-u plus four hex digits,
     * so that the text can be given to a parser that reads only ASCII source.
     */
    public static String str2HexAscii(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append("\\u");
                String hex = Integer.toHexString(c);
                for (int n = hex.length(); n < 4; n++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
