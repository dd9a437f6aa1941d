package com.dorratia.cdk;

/**
 * Results the aggregator reports to the game shell.
 */
public interface DorratiaCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, LoginParams loginParams);

    void onSwitchAccount(LoginParams loginParams);

    void onLogout();

    void onPayResult(int code, String msg);

    void onExit();

    void onGamePay(Boolean isGamePay);
}
