/*
 * Checks mobile numbers and pads single digits.
 */
package com.frame.sdk.util;

public class StringUtil {
    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean isCorrectPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 7 得到 "07" */
    public static String get2BitStr(int n) {
        // Only 0 to 9 gain a leading zero; -3 stays "-3", 12 stays "12".
        return n >= 0 && n < 10 ? "0" + n : String.valueOf(n);
    }
}
