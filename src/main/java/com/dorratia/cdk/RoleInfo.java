/*
 * Collects the role data the game reports. Most fields have only a setter, so roleId and roleLevel
 * are the only values this class lets callers read back; unset fields stay null, 0 or a null Date.
 */
package com.dorratia.cdk;

import java.util.Date;

/**
 * Role data the game reports (GameSdkUtils.gameReport).
 */
public class RoleInfo {
    private String openId;
    private String snOpenId;
    private String areaId;
    private String areaName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipGrade;
    private int moneyNum;
    /**
     * A plain int here, unlike PayOrder's Integer, so an unset value reads 0 instead of null.
     */
    private int rolePower;
    /**
     * The Date is kept by reference, so later changes to the caller's Date object also show up
     * here.
     */
    private Date createTime;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
