/*
 * Parses the "data" object of a real-name verification response into five fields and, like
 * LoginRep, writes the parsed age to shared preferences. Call parseJson before the getters;
 * buildJson returns null.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.login.utils.SPField;
import com.caltetro.sdk.utils.JsonParseInterface;
import com.caltetro.adlib.common.utils.SPHelper;

import org.json.JSONObject;

/**
 * 实名认证结果数据封装类
 */
public class RealNameRep extends Result implements JsonParseInterface{
    private int realNameResult;//实名结果 0:是，1：否
    private int indulgeCd;//防沉迷信息 ：提示间隔分钟数
    private String indulgeMsg;//防沉迷信息 ：弱提示内容
    private int indulgeSwitchs;//是否开启防沉迷 ：0：关闭，1：开启
    private int age;//年龄

    @Override
    public void parseJson(JSONObject resultJson) {
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            // A missing or non-object "data" throws here, and the catch keeps all fields at 0 or
            // null without touching preferences.
            JSONObject json = resultJson.getJSONObject(getShortName());
            if (json != null) {
                // Unlike LoginRep, a missing age becomes 0, and that 0 is then stored as the
                // cached age.
                age = json.optInt("age",0);
                realNameResult = json.optInt("realNameResult",1);
                indulgeCd = json.optInt("indulgeCd",0);
                indulgeMsg = json.optString("indulgeMsg","");
                indulgeSwitchs = json.optInt("indulgeSwitchs",0);

                SPHelper.getInstance(HtsdSdkManager.getInstance().getApplication()).put(SPField.DORRATIA_AGE,age);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getAge() {
        return age;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public int getIndulgeCd() {
        return indulgeCd;
    }

    public String getIndulgeMsg() {
        return indulgeMsg;
    }

    public int getIndulgeSwitchs() {
        return indulgeSwitchs;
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
