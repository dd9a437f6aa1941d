package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 极光(第三方)登录请求: the token returned by the third-party sign-in.
 */
public class JiGuangLoginReq implements JsonParseInterface {
    private String jiGuangToken;

    public void setJiGuangToken(String jiGuangToken) {
        this.jiGuangToken = jiGuangToken;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("jiGuangToken", jiGuangToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getShortName() {
        return null;
    }
}
