package com.baidu.game.publish.base.utils;

/**
 * Phone number checks.
 */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** Digits only, 5 to 15 of them. */
    public static boolean isValidPhone(String phone) {
        // matches tests the whole string, so "+123456" or a 4-digit number fails.
        return phone != null && phone.matches("\\d{5,15}");
    }
}
