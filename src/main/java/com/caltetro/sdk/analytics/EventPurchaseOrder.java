/*
 * A plain mutable bean for the analytics trackers that describes one finished purchase. Every
 * field is an object type and stays null until set. Several fields mirror HtsdPayParams
 * (productId, productName, roleId, gameOrderNo, amount), so the two are usually filled from the
 * same order.
 */
package com.caltetro.sdk.analytics;

/**
 * One finished purchase as handed to every tracker. amount is in fen (分).
 */
public class EventPurchaseOrder {
    private String payChannel;
    private String productId;
    private String productName;
    private String productType;
    /**
     * Because amount is an Integer, an unset amount reads as null rather than 0, and unboxing it
     * into an int throws a NullPointerException.
     */
    private Integer amount;
    private String gameOrderNo;
    private String roleId;
    /**
     * gameId is a String here but an int in HtsdPayParams, so copying it between the two needs a
     * conversion, e.g. String.valueOf.
     */
    private String gameId;
    private String toutiaoAppId;
    private String oaid;
    private String playId;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }
}
