/*
 * Parses the "data" object of a login response into fields that the getters return, and stores the
 * reported age in shared preferences while parsing. Call parseJson before any getter; until then
 * strings are null, numbers are 0 and getTimestamp returns null. buildJson returns null, so the
 * class only reads responses.
 */
package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.login.utils.SPField;
import com.caltetro.sdk.utils.JsonParseInterface;
import com.caltetro.adlib.common.utils.SPHelper;

import org.json.JSONObject;

/**
 * 登录结果数据封装类
 */
public class LoginRep extends Result implements JsonParseInterface{
    private String playerId;
    private String token;
    private String refreshToken;
    private Integer timestamp;
    private String sign;
    private int realNameSwitchs;
    private int age;
    private String account;
    private String password;
    private String nickName;
    private int realNameResult;
    private int isRegister;
    private int indulgeCd;
    private String indulgeMsg;
    private int indulgeSwitchs;

    @Override
    public void parseJson(JSONObject resultJson) {
        // The superclass parses its own part of the response first, so its fields are set even
        // when the "data" object is absent.
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            // getJSONObject throws when "data" is missing or is not an object; the catch below
            // then leaves every field at its Java default and skips the preference write.
            JSONObject json = resultJson.getJSONObject(getShortName());
            if (json != null) {
                playerId = json.optString("playerId", "");
                token = json.optString("token", "");
                refreshToken = json.optString("refreshToken", "");
                realNameSwitchs = json.optInt("realNameSwitchs", 0);
                timestamp = json.optInt("timestamp", 0);
                // A missing age falls back to -1, the same default as DBHelper.Account;
                // RealNameRep uses 0 instead.
                age = json.optInt("age", -1);
                sign = json.optString("sign", "");
                nickName = json.optString("nickName", "");
                account = json.optString("account", "");
                password = json.optString("password", "");
                // Defaults to 1, which RealNameRep documents as "not verified".
                realNameResult = json.optInt("realNameResult",1);
                isRegister = json.optInt("isRegister",0); //0：老版本登录 1:新注册
                indulgeCd = json.optInt("indulgeCd",0);
                indulgeMsg = json.optString("indulgeMsg",""); //防沉迷提示
                indulgeSwitchs = json.optInt("indulgeSwitchs",0);

                // Runs on every successful parse, so a response without an age still overwrites
                // the stored age with -1; for example {"data":{"age":17}} stores 17.
                SPHelper.getInstance(HtsdSdkManager.getInstance().getApplication()).put(SPField.DORRATIA_AGE,age);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public int getRealNameSwitchs() {
        return realNameSwitchs;
    }

    public int getAge() {
        return age;
    }

    public String getAccount() {
        return account;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public String getPassword() {
        return password;
    }

    public String getNickName() {
        return nickName;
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
