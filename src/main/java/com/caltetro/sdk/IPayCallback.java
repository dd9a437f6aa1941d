/*
 * Receives one payment outcome; every case carries a message string.
 */
package com.caltetro.sdk;

public interface IPayCallback {
    void onSuccess(String msg);

    void onFail(String msg);

    void onPayCancel(String msg);
}
