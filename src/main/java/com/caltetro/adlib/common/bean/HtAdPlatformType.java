/*
 * Platform name strings; HtAdPlatform compares the response's channelType against CJS.
 */
package com.caltetro.adlib.common.bean;

/**
 * 广告平台类型
 */
public class HtAdPlatformType {

    public static String CJS="chuanshanjia"; //穿山甲

}
