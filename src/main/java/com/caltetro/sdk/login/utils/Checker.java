/*
 * Validates form input for registration and real-name checks: each check returns IS_OK on success
 * or a localized error message from string resources, so callers compare the result with IS_OK and
 * show anything else.
 */
package com.caltetro.sdk.login.utils;

import android.content.Context;

import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查工具类
 */
public class Checker {

    public static String IS_OK = "1";

    /**
     * 检查用户名
     */
    public static String checkUsername(String username, Context context) {
        // Accepts 6 to 12 characters with at least one ASCII letter: "abc123" passes, "123456"
        // fails for lacking a letter, and a 13-character name fails on length.
        if (StringUtils.isEmpty(username) || username.length() < 6 || username.length() > 12 || !judgeContainsStr(username)) {
            return ResourcesUtils.getStringFromRes(context, "htsd_account_reg_error");
        }
        return IS_OK;
    }

    /**
     * 检查密码规则
     */
    public static String checkPassword(String password, Context context) {
        // Only the length is checked, 6 to 12 characters; any characters are allowed.
        if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 12) {
            return ResourcesUtils.getStringFromRes(context, "htsd_password_reg_error");
        }
        return IS_OK;
    }

    public static String checkCard(String card, Context context) {
        // Requires an 18-character value whose last character may be x or X as well as a digit.
        if (StringUtils.isEmpty(card) || !card.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$")) {
            return ResourcesUtils.getStringFromRes(context, "htsd_input_card_error");
        }
        return IS_OK;
    }

    public static String checkRealname(String realname,Context context){
        if (StringUtils.isEmpty(realname)){
            return ResourcesUtils.getStringFromRes(context, "htsd_input_name_error");
        }
        return IS_OK;
    }

    /**
     * 判断字符串里是否有字母
     */
    public static boolean judgeContainsStr(String str) {
        // matches() must cover the whole string, so the leading and trailing ".*" let the letter
        // appear anywhere.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(str);
        return m.matches();
    }
}
