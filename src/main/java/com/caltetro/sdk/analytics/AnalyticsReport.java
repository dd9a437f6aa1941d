/*
 * Collects one analytics event as fifteen text fields and turns it into either a JSON object
 * (buildJson) or a key=value&key=value string (toString), both with the same snake_case keys in
 * the same order. init fills the device, time, game and channel fields from a Context, and the
 * setters add the event-specific trace type, player, role, amount and order number. A caller
 * therefore creates a record, calls init, applies setters and then serializes it. parseJson is
 * empty and getShortName returns null, so a record is only built and sent, never read back.
 */
package com.caltetro.sdk.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.caltetro.sdk.HtsdSdkManager;
import com.caltetro.sdk.common.utils.DevUtil;
import com.caltetro.sdk.utils.JsonParseInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 推广渠道 json 原数据
 */

public class AnalyticsReport implements JsonParseInterface {

    /**
     * init fills appId, traceTime, os, osVersion, brand, model, oaid, imei, androidId and
     * channelId. traceType, playerId, roleId, amount and orderNo come only from setters and stay
     * null when a caller skips them, as the active and register events do for amount.
     */
    private String appId;
    private String traceType;
    private String traceTime;
    private String playerId;
    private String roleId;
    private String amount;
    private String os;
    private String osVersion;
    private String brand;
    private String model;
    private String oaid;
    private String imei;
    private String androidId;
    private String channelId;
    private String orderNo;

    /**
     * Query-style key=value pairs joined by &, with the same keys as buildJson. A null field is
     * written as the text null, and values are not escaped.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(
                "app_id=" + appId)
                .append("&trace_type=" + traceType)
                .append("&trace_time=" + traceTime)
                .append("&player_id=" + playerId)
                .append("&role_id=" + roleId)
                .append("&amount=" + amount)
                .append("&os=" + os)
                .append("&os_version=" + osVersion)
                .append("&brand=" + brand)
                .append("&model=" + model)
                .append("&oaid=" + oaid)
                .append("&imei=" + imei)
                .append("&androidid=" + androidId)
                .append("&channel_id=" + channelId)
                .append("&order_no=" + orderNo);
        return stringBuffer.toString();
    }

    public void init(Context context) {
        // Concatenating "" stores the game id as text, so 1024 becomes "1024".
        appId = HtsdSdkManager.mGameId + "";
        Date currentTime = new Date();
        // A fresh formatter is built on each call and uses the device's default time zone. HH is
        // the 24-hour clock, so 3:05:09 pm is written 15:05:09.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        traceTime = formatter.format(currentTime);
        os = "android";
        osVersion = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        model = Build.MODEL;
        oaid = DevUtil.getOaid(context);
        imei = DevUtil.getCurrentImei(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        channelId = DevUtil.getChannel(context);
    }

    public String getTraceType() {
        return traceType;
    }

    public void setTraceType(String traceType) {
        this.traceType = traceType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject reportJson = null;

        try {
            reportJson = new JSONObject();
            // JSONObject.put with a null value leaves the key out, so unset fields are absent from
            // the JSON while toString writes them as the text null.
            reportJson.put("app_id", appId);
            reportJson.put("trace_type", traceType);
            reportJson.put("trace_time", traceTime);
            reportJson.put("player_id", playerId);
            reportJson.put("role_id", roleId);
            reportJson.put("amount", amount);
            reportJson.put("os", os);
            reportJson.put("os_version", osVersion);
            reportJson.put("brand", brand);
            reportJson.put("model", model);
            reportJson.put("oaid", oaid);
            reportJson.put("imei", imei);
            reportJson.put("androidid", androidId);
            reportJson.put("channel_id", channelId);
            reportJson.put("order_no", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportJson;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getShortName() {
        return null;
    }
}
