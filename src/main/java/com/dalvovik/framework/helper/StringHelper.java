package com.dalvovik.framework.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringHelper {

    /**
     * null, "" and strings of blanks only are empty.
     */
    public static boolean isEmpty(String in) {
        return in == null || in.trim().length() == 0;
    }

    public static boolean isNotEmpty(String in) {
        return !isEmpty(in);
    }

    /**
     * True for an optional minus sign followed by digits only, e.g. "12" or "-3"; "1.5" and " 1"
     * are not.
     */
    public static boolean isNumberic(String in) {
        if (in == null) {
            return false;
        }
        return in.matches("-?[0-9]+");
    }

    /**
     * Splits in at every occurrence of the literal separator (not a regular expression), keeping
     * empty parts: split("a.b", ".") gives {"a", "b"}. Null input gives an empty array.
     */
    public static String[] split(String in, String separator) {
        if (in == null) {
            return new String[0];
        }
        if (separator == null || separator.length() == 0) {
            return new String[] { in };
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index = in.indexOf(separator);
        while (index != -1) {
            parts.add(in.substring(start, index));
            start = index + separator.length();
            index = in.indexOf(separator, start);
        }
        parts.add(in.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits in by the separator into a modifiable list of integers, each part trimmed. With
     * ignoreInvalid, parts that are not integers (blank ones included) are skipped; otherwise they
     * throw NumberFormatException. Null or blank input gives an empty list.
     */
    public static List<Integer> splitIntList(String in, String separator, boolean ignoreInvalid) {
        List<Integer> list = new ArrayList<Integer>();
        if (isEmpty(in)) {
            return list;
        }
        String[] parts = split(in, separator);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (ignoreInvalid && !isNumberic(part)) {
                continue;
            }
            list.add(Integer.valueOf(part));
        }
        return list;
    }

    /**
     * 字段名称转换为getter方法名称, e.g. "name" gives "getName".
     */
    public static String getFiledName(String fieldName) {
        return new StringBuilder("get").append(upperFirstChar(fieldName)).toString();
    }

    /**
     * Returns defaultValue when in is null, otherwise in.
     */
    public static String formatNullValue(String in, String defaultValue) {
        return in == null ? defaultValue : in;
    }

    public static int parseInt(String in, int defaultValue) {
        if (in == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(in.trim());
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    public static long parseLong(String in, long defaultValue) {
        if (in == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(in.trim());
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    public static double parseDouble(String in, double defaultValue) {
        if (in == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(in.trim());
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    /**
     * 字节数组转换为十六进制字符串 (two lower-case digits per byte).
     */
    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            hex.append(Character.forDigit((bytes[i] >> 4) & 0x0F, 16));
            hex.append(Character.forDigit(bytes[i] & 0x0F, 16));
        }
        return hex.toString();
    }

    /**
     * 十六进制字符串转换为字节数组, the reverse of bytes2Hex (either letter case).
     */
    public static byte[] hex2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 首字母大写. Null and "" are returned as they are.
     */
    public static String upperFirstChar(String in) {
        if (in == null || in.length() == 0) {
            return in;
        }
        return new StringBuilder(in.length()).append(Character.toUpperCase(in.charAt(0)))
                .append(in.substring(1)).toString();
    }

    /**
     * The elements joined by ",", e.g. {"1", "3"} gives "1,3". A null array gives null.
     */
    public static String toString(Object[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.append(",");
            }
            out.append(array[i]);
        }
        return out.toString();
    }

    /**
     * True when every character of in is one of legalChars. Null gives false.
     */
    public static boolean isLegal(String in, String legalChars) {
        if (in == null || legalChars == null) {
            return false;
        }
        for (int i = 0; i < in.length(); i++) {
            if (legalChars.indexOf(in.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }
}
