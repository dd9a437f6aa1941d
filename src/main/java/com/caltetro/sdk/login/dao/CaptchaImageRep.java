package com.caltetro.sdk.login.dao;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 图形验证码结果: uuid identifies the captcha, img is the Base64 image.
 */
public class CaptchaImageRep extends Result implements JsonParseInterface {
    private String uuid;
    private String img;

    @Override
    public void parseJson(JSONObject resultJson) {
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            JSONObject json = resultJson.optJSONObject(getShortName());
            if (json != null) {
                uuid = json.optString("uuid", "");
                img = json.optString("img", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getImg() {
        return img;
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
