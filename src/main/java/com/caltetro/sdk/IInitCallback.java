package com.caltetro.sdk;

/**
 * Init result, plus account events that happen later (logout and account switch from the float menu).
 */
public interface IInitCallback {
    void onInitSuccess();

    void onInitFailed();

    void logout();

    void onSwitchAccount(LoginInfo info);
}
