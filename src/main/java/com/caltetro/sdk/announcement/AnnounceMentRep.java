/*
 * Holds one announcement read from a server reply. parseJson first lets Result read code and msg,
 * then copies the announcement fields out of the nested object named by getShortName. Any key
 * missing inside that object falls back to 0 or an empty string. popFrequency, popTimes and
 * popInterval are the server's limits on how often the announcement may pop up.
 */
package com.caltetro.sdk.announcement;

import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 公告数据. Serializable because the dialogs receive it through a Bundle.
 */
public class AnnounceMentRep extends Result implements JsonParseInterface, Serializable {
    private long id;
    private int type;//1:文字公告 其他:图片公告
    private String title;
    private String content;
    private String pictureUrl;
    private String jumpUrl;
    private String btnContent;
    private int popFrequency;//0:一次 1:每天 2:每次 3:每月 4:每周
    private int popTimes;//周期内弹出次数
    private long popInterval;//距上次弹出的间隔（毫秒）

    @Override
    public void parseJson(JSONObject resultJson) {
        // super runs before the null check and also returns at once on null, so for null input
        // resultCode stays -1 and msg stays "".
        super.parseJson(resultJson);
        if (resultJson == null) return;
        try {
            JSONObject json = resultJson.optJSONObject(getShortName());
            // Without a data object, such as on an error reply, every field keeps its Java
            // default: the numbers are 0 and the strings are null, not "".
            if (json != null) {
                id = json.optLong("id", 0);
                type = json.optInt("type", 0);
                title = json.optString("title", "");
                content = json.optString("content", "");
                pictureUrl = json.optString("pictureUrl", "");
                jumpUrl = json.optString("jumpUrl", "");
                btnContent = json.optString("btnContent", "");
                popFrequency = json.optInt("popFrequency", 0);
                popTimes = json.optInt("popTimes", 0);
                popInterval = json.optLong("popInterval", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public int getPopFrequency() {
        return popFrequency;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public long getPopInterval() {
        return popInterval;
    }

    @Override
    public JSONObject buildJson() {
        // A caller that serializes this type gets null, not the code and msg object that
        // Result.buildJson would return.
        return null;
    }

    @Override
    public String getShortName() {
        return "data";
    }
}
