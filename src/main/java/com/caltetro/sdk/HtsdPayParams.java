/*
 * A plain mutable bean with no checks that carries one order from the game to the payment call.
 * Every field is null or 0 until its setter runs, so the caller must fill each value the payment
 * needs.
 */
package com.caltetro.sdk;

/**
 * Order data passed by the game to HtsdOpenSDK.pay. amount is in fen (1/100 yuan).
 */
public class HtsdPayParams {
    private String playerId;
    private int gameId;
    private int roleLevel;
    private String roleName;
    private String roleId;
    private String productId;
    private String productName;
    /**
     * Whole fen only: 600 means 6.00 yuan, and fractions of a fen cannot be expressed.
     */
    private int amount;
    private String ext;
    /**
     * An int holds at most 2147483647, which fits a count of seconds since the epoch but would
     * overflow for milliseconds.
     */
    private int time;
    private String gameOrderNo;
    /**
     * The sign is stored exactly as the caller gives it; nothing in this class computes it or
     * checks it against the other fields.
     */
    private String sign;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
