/*
 * Receives AbstractSDK.getParams results: the response data on success, otherwise fail().
 */
package com.dorratia.cdk;

import org.json.JSONObject;

public interface IParamsCallback {
    void success(JSONObject jsonObject);
    void fail();
}
