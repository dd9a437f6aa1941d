/*
 * Describes one ad slot request: placement, orientation, preload and cache-play flags, the
 * caller's context, and pass-through extra text. Values are gathered in Builder, which starts from
 * defaults, and build copies them into the slot once. Both classes have public fields, so a slot
 * can still be changed after it is built.
 */
package com.caltetro.adlib.config;

import android.content.Context;

public class HtAdSlot  {

    /**
     * 广告位ID,广告位id
     */
    public String placementId;
    /**
     * 期望视频播放的方向为横向{@link HtAdConfig#HORIZONTAL} or 纵向{@link HtAdConfig#VERTICAL}
     */
    public int orientation;

    /**
     * 是否预加载，默认true
     */
    public boolean isPreload = true;

    /**
     * 是否缓存播放，默认false
     */
    public boolean isCachePlay = false;

    /**
     * 传入Activity 对象
     */
    public Context context;

    /**
     * 用户透传的信息，没有可不传或null
     */
    public String extra;

    /**
     * Private, so a slot can only come from Builder.build, which passes in the builder's current
     * field values.
     */
    private HtAdSlot(Builder builder) {
        this.placementId = builder.placementId;
        this.orientation = builder.orientation;
        this.isPreload = builder.isPreload;
        this.isCachePlay = builder.isCachePlay;
        this.context = builder.context;
        this.extra = builder.extra;
    }

    public static class Builder {
        /**
         * 广告位ID,广告位id
         */
        public String placementId = "";
        /**
         * 期望视频播放的方向为横向or纵向
         */
        public int orientation = HtAdConfig.VERTICAL;

        /**
         * 是否预加载，默认true
         */
        public boolean isPreload = true;

        /**
         * 是否缓存播放，默认false
         */
        public boolean isCachePlay = false;

        /**
         * 传入Activity 对象
         */
        public Context context;

        /**
         * 用户透传的信息，没有可不传或null
         */
        public String extra;

        /**
         * 构造函数，传入Activity
         * @param context Activity 对象
         */
        public Builder(Context context){
            // The context is required up front; the other fields keep their defaults until a
            // setter runs.
            this.context = context;
        }

        public Builder setPlacementId(String placementId){
            this.placementId = placementId;
            return this;
        }

        /**
         * No range check is made, so any int is kept, though HtAdConfig defines only 1 for
         * vertical and 2 for horizontal.
         */
        public Builder setOrientation(int orientation){
            this.orientation = orientation;
            return this;
        }

        public Builder setPreload(boolean preload){
            isPreload = preload;
            return this;
        }

        public Builder setCachePlay(boolean cachePlay){
            isCachePlay = cachePlay;
            return this;
        }

        public Builder setExtra(String extra){
            this.extra = extra;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained; call it before
         * build.
         */
        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new slot from the builder's values at that moment, so one builder can
         * produce several slots.
         */
        public HtAdSlot build(){
            return new HtAdSlot(this);
        }
    }


}
