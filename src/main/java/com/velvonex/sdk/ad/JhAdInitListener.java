package com.velvonex.sdk.ad;

/**
 * 广告初始化回调: handed to an ad platform's initAd; the platforms are separate modules.
 */
public interface JhAdInitListener {
}
