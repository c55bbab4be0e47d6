/*
 * String helpers: a mobile number check, Base64 encoding and decoding, and two-decimal formatting.
 */
package com.framework.app.component.utils;

import android.util.Base64;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Base64编码
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * 保留两位小数
     */
    public static String toRetainTwoDecimal(float value) {
        // DecimalFormat rounds half to even by default and pads to two places, so 2.5 prints as
        // 2.50.
        return new DecimalFormat("0.00").format(value);
    }
}
