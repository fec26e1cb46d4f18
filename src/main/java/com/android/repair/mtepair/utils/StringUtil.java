package com.android.repair.mtepair.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Plain Java string helpers (no Android classes, so JavaTest runs on a plain JVM).
 */
public class StringUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * Joins the items with the separator: {"c", "a"} and "," give "c,a"; no items give "".
     */
    public static String implode(String[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String implode(List<String> items, String separator) {
        return implode(items.toArray(new String[items.size()]), separator);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". A missing or unreadable text gives new Date(0), so lists
     * sorted by this date (HomeFragment) put such entries last instead of failing.
     */
    public static Date formatDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    /**
     * null, empty or only blanks
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 校验身份证号：18位（出生日期有效，末位为MOD 11-2校验码，X不分大小写），或15位数字（出生日期有效）。
     */
    public static boolean IDCardValidate(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[0-9Xx]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
