/*
 * Parses the order reply: Result's own fields are filled first, then the object under "data"
 * supplies the three strings. A key that is missing inside data becomes "", while a missing data
 * object leaves all three null. Parse errors are printed, not thrown. buildJson returns null
 * because this bean is only read.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 下单结果: the WeChat H5 pay page (mweb_url with its referer) or the Alipay form/url (body).
 */
public class PayOrderRep extends Result implements JsonParseInterface {
    private String mweb_url;
    private String referer;
    private String body;

    @Override
    public void parseJson(JSONObject resultJson) {
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            JSONObject json = resultJson.optJSONObject(getShortName());
            if (json != null) {
                mweb_url = json.optString("mweb_url", "");
                referer = json.optString("referer", "");
                body = json.optString("body", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getReferer() {
        return referer;
    }

    public String getBody() {
        return body;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "data";
    }
}
