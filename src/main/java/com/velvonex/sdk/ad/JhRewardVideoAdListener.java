package com.velvonex.sdk.ad;

/**
 * 激励视频回调: handed to an ad platform's showRewardVideoAd; the platforms are separate modules.
 */
public interface JhRewardVideoAdListener {
}
