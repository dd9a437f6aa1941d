package com.caltetro.adlib.common.inter;

/**
 * 定义广告通用接口类（无），需要实现
 */
public interface HtAdCallBack {
}
