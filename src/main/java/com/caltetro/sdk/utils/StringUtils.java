package com.caltetro.sdk.utils;

import android.text.TextUtils;

public class StringUtils {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Mainland China mobile number: 11 digits starting with 13x-19x. */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
