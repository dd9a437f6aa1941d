/*
 * Holds one login result as plain get and set pairs with no checks: strings start as null and
 * timestamp as 0 until set, and the filled object is what DorratiaCallback.onLoginResult and
 * onSwitchAccount pass on.
 */
package com.dorratia.cdk;

/**
 * Login result built from the aggregator's /login/index reply.
 */
public class LoginParams {
    private String openId;
    private String snOpenId;
    /**
     * An int holds a count of seconds for the current time; a millisecond count would not fit in
     * it.
     */
    private int timestamp;
    private String sign;
    private String snUserInfoJson;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }

    public void setSnUserInfoJson(String snUserInfoJson) {
        this.snUserInfoJson = snUserInfoJson;
    }
}
