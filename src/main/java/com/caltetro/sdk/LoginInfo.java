package com.caltetro.sdk;

/**
 * Login result handed to the game: player id, server timestamp and sign, and the player's age.
 */
public class LoginInfo {
    private String playerId;
    private Integer timestamp;
    private String sign;
    private int age;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
