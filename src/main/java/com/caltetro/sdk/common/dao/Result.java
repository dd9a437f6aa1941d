package com.caltetro.sdk.common.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * Common part of every SDK server reply: {"code":0,"msg":"...","data":{...}}.
 * resultCode 0 is success and 110 an expired token; a reply without "code" gives -1.
 */
public class Result implements JsonParseInterface {
    public int resultCode = -1;
    public String msg = "";

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        resultCode = json.optInt("code", -1);
        msg = json.optString("msg", "");
    }

    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", resultCode);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return "data";
    }
}
