/*
 * Ad type strings for reward video and full-screen video.
 */
package com.caltetro.adlib.common.bean;

public class HtAdType {
    /**
     * 激励视频
     */
    public static final String REWARD_VIDEO = "reward_video";

    /**
     * 全屏视频
     */
    public static final String FULL_VIDEO = "full_video";
}
