/*
 * Receives one login outcome: LoginInfo on success, otherwise a message.
 */
package com.caltetro.sdk;

public interface ILoginCallback {
    void onLoginSuccess(LoginInfo info);

    void onLoginCancel(String msg);

    void onLoginFailed(String msg);
}
