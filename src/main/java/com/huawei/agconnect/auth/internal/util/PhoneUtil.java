package com.huawei.agconnect.auth.internal.util;

import android.text.TextUtils;

/**
 * Phone accounts are kept as "+<country code>-<number>".
 */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    public static String combine(String countryCode, String phone) {
        String code = countryCode == null ? "" : countryCode.trim();
        // A leading + or 00 is dropped: ("0044", " 2071234 ") gives "+44-2071234". Only the ends
        // are trimmed, so an inner space fails isValid.
        if (code.startsWith("+")) {
            code = code.substring(1);
        } else if (code.startsWith("00")) {
            code = code.substring(2);
        }
        String number = phone == null ? "" : phone.trim();
        // No country code gives the bare number, which never matches the isValid pattern.
        return TextUtils.isEmpty(code) ? number : "+" + code + "-" + number;
    }

    /** A country code of 1 to 4 digits and a number of 4 to 15 digits. */
    public static boolean isValid(String countryCode, String phone) {
        String combined = combine(countryCode, phone);
        return combined.matches("^\\+\\d{1,4}-\\d{4,15}$");
    }
}
