package com.caltetro.sdk.login.thirdlogin;

/**
 * Result of a third-party (QQ / WeChat / JiGuang) sign-in.
 */
public interface IThirdLoginCallBack {
    /** The user picked a sign-in option of the given type. */
    void onclick(String loginType);

    /** Sign-in finished; token is sent to the server's third-party login. */
    void loginResult(boolean result, String thirdUserId, String token, String loginType);
}
