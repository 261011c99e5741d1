/*
 * Validates mainland phone numbers. Null returns false, and the anchors reject extra characters,
 * so 12 digits or a leading space fail.
 */
package com.talvitec.zlqhzxpt.utils;

import java.util.regex.Pattern;

public class TextStrUtils {
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }
}
