/*
 * Holds one game role's reporting data as a plain bean and saves it as a single JSON string.
 * saveData stores raw JSON supplied by the caller. getData reads that string back and turns it
 * into an instance with Gson, so the stored JSON's keys must match the field names here. getData
 * never returns null: a missing, unreadable or unparsable record yields a fresh instance with zero
 * numbers and null strings.
 */
package com.caltetro.sdk.common.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.caltetro.sdk.HtsdApplication;
import com.caltetro.adlib.common.utils.LogUtil;
import com.caltetro.adlib.common.utils.SPHelper;

public class FzRoleInfo {

    /**
     * Storage key shared by saveData and getData; changing it orphans any record already written
     * under the old key.
     */
    private static final String FZ_ROLE = "fz_role";
    // 上报类型
    private int reportType;
    // 用户在游戏平台上的id
    private String openId;
    // 用户在具体某个app上的id
    private String snOpenId;
    // 玩家所在区服的唯一id
    private String areaId;
    // 所在区服的名字
    private String areaName;
    // 等级
    private int roleLevel;
    // 角色名称
    private String roleName;
    // 角色id
    private String roleId;
    // vip等级
    private int vipGrade;
    // 角色创建的时间
    private String createTime;
    // 玩家已充值的总额度
    private int moneyNum;
    // 转生
    private int roleTurnup;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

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

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public int getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getRoleTurnup() {
        return roleTurnup;
    }

    public void setRoleTurnup(int roleTurnup) {
        this.roleTurnup = roleTurnup;
    }

    /**
     * Stores the text without checking it, so invalid JSON is saved as-is and only shows up later
     * as a parse failure in getData. A null or empty argument returns early, which leaves any
     * earlier record in place.
     */
    public static void saveData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SPHelper.getInstance(HtsdApplication.getApplication()).put(FZ_ROLE, json);
    }

    public static FzRoleInfo getData() {
        FzRoleInfo response = null;
        try {
            // 从配置文件中读取Json字符串并解析为 FzRoleInfo
            String readResponse = (String) SPHelper.getInstance(HtsdApplication.getApplication()).getSp(FZ_ROLE, "");
            // With nothing stored, the default empty string gives Gson no object to build; fields
            // absent from the JSON keep their defaults, and keys that match no field are ignored.
            response = new Gson().fromJson(readResponse, FzRoleInfo.class);
        } catch (Exception e) {
            LogUtil.d("角色信息解析失败：" + e.getMessage());
            e.printStackTrace();
        }
        // Covers both the empty-record case and the caught failure; e.g. with no record,
        // getRoleLevel() on the result returns 0 and getRoleName() returns null.
        if (response == null) {
            response = new FzRoleInfo();
        }
        return response;
    }

    @Override
    public String toString() {
        // Lists all twelve fields with string values in single quotes; a null string prints as
        // 'null'.
        return "FzRoleInfo{" +
                "reportType=" + reportType +
                ", openId='" + openId + '\'' +
                ", snOpenId='" + snOpenId + '\'' +
                ", areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", vipGrade=" + vipGrade +
                ", createTime='" + createTime + '\'' +
                ", moneyNum=" + moneyNum +
                ", roleTurnup=" + roleTurnup +
                '}';
    }

}
