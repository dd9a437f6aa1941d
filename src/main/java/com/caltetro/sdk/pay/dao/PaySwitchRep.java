/*
 * Reads the WeChat and Alipay H5 switches from the "data" object after Result's own parsing. When
 * data is missing or parsing fails, both flags stay false.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 充值渠道开关结果. count is the number of enabled pay types, so 0 means nothing can be offered.
 */
public class PaySwitchRep extends Result implements JsonParseInterface {
    private boolean wxH5Pay;
    private boolean alipayH5Pay;

    @Override
    public void parseJson(JSONObject resultJson) {
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            JSONObject json = resultJson.optJSONObject(getShortName());
            if (json != null) {
                // A switch may come as true/false or as 1/0.
                wxH5Pay = json.optBoolean("wxH5Pay") || json.optInt("wxH5Pay", 0) == 1;
                // For example "alipayH5Pay": 1 fails optBoolean but passes the optInt check, so
                // the flag becomes true.
                alipayH5Pay = json.optBoolean("alipayH5Pay") || json.optInt("alipayH5Pay", 0) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWxH5Pay() {
        return wxH5Pay;
    }

    public boolean isAlipayH5Pay() {
        return alipayH5Pay;
    }

    public int getCount() {
        // For example WeChat on and Alipay off gives 1; both off gives 0.
        return (wxH5Pay ? 1 : 0) + (alipayH5Pay ? 1 : 0);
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
