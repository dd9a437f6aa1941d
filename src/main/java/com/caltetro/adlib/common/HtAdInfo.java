/*
 * Plain holder for the ad details passed to video listener callbacks: placement, platform type,
 * and reward name and amount, all defaulting to empty strings.
 */
package com.caltetro.adlib.common;

public class HtAdInfo {

    /**
     * 页面id
     */
    public String placementId="";

    /**
     * 广告平台类型，如：穿山甲：chuanshanjia
     */
    public String adPlatformType="";

    /**
     * 奖励数量
     */
    public String rewardAmount="";

    /**
     * 奖励名称
     */
    public String rewardName="";
}
