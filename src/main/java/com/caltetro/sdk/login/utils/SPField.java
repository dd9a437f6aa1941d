/*
 * Names the shared-preference keys used by the login code; AccountHelper reads and writes the
 * session keys, and the response parsers write the age.
 */
package com.caltetro.sdk.login.utils;

/**
 * SharedPreferences集合存储字段类
 */
public class SPField {
    public static final String IS_GET_PERMISSION = "is_get_permission";//判断是否申请权限
    public static final String DORRATIA_OPEN_ID = "dorratia_open_id";//游客登陆openid
    public static final String DORRATIA_ACCOUNT_NAME = "dorratia_account_name";//游客登陆账号
    public static final String DORRATIA_TOKEN = "dorratia_token";//token存储
    public static final String DORRATIA_REFRESH_TOKEN = "dorratia_refresh_token";//刷新token
    public static final String DORRATIA_ISSWITCHACCOUNT = "dorratia_switchaccount";//是否切换账号登陆
    /**
     * Rewritten on every successful LoginRep or RealNameRep parse, and left untouched by
     * AccountHelper.clearCache.
     */
    public static final String DORRATIA_AGE = "dorratia_age";//年龄
    public static final String DORRATIA_OAID = "dorratia_oaid";//oaid设备号
    public static final String LAST_LOGIN_TYPE = "htsd_gl_last_login_type";//上次登录类型
    public static final String PRIVACY_IS_AGREE = "privacy_is_agree";//是否同意协议

}
