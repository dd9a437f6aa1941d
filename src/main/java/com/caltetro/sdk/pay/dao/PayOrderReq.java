/*
 * Collects the order parameters through setters and writes them out in buildJson, each under a key
 * equal to its field name. parseJson is empty and getShortName returns null, so the bean is only
 * ever written, never read.
 */
package com.caltetro.sdk.pay.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * 下单请求参数
 */
public class PayOrderReq implements JsonParseInterface {
    private String openId;
    private int roleLevel;
    private String roleName;
    private String roleId;
    private String productId;
    private String productName;
    private int amount;//分
    private int time;
    private String gameOrderNo;
    private String ext;
    private String sign;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A string field that was never set is null, and JSONObject.put with a null value
            // leaves the key out of the body, whereas int fields that were never set go out as 0.
            json.put("openId", openId);
            json.put("roleLevel", roleLevel);
            json.put("roleName", roleName);
            json.put("roleId", roleId);
            json.put("productId", productId);
            json.put("productName", productName);
            json.put("amount", amount);
            json.put("time", time);
            json.put("gameOrderNo", gameOrderNo);
            json.put("ext", ext);
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getShortName() {
        return null;
    }
}
