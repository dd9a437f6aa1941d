package com.caltetro.sdk.common.utils;

/**
 * Result of RefreshTokenUtil.refreshToken, delivered on the UI thread.
 */
public interface RefreshTokenCallback {
    void onSuccess();

    void onFailure();
}
