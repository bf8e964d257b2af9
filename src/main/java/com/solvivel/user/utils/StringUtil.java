/*
 * Checks that a string is exactly 11 digits, starting with 1 and then a digit from 3 to 9.
 */
package com.solvivel.user.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否为手机号 */
    public static boolean isMobile(String mobile) {
        // "13812345678" matches, "12812345678" does not, and null gives false.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
