package com.caltetro.sdk.common.utils;

/**
 * Answer of the privacy agreement dialog.
 */
public interface IPrivacyCallback {
    void onAgree();

    void onRefuse();
}
