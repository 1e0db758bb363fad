/*
 * Candidate ad platforms, each a display name plus the fully qualified class to load. JhAdManager
 * tries them in declaration order and stops at the first class it can instantiate, so reordering
 * these constants changes which platform is used.
 */
package com.velvonex.sdk.ad;

/**
 * 第三方广告平台
 */
public enum ThirdAdType {
    HUAWEIAD("huaweiAd", "com.velvonex.sdk.huawei.HuaWeiAd"),
    IRONSOURCEAD("ironSourceAd", "com.velvonex.sdk.iconsource.IconSourceAd"),
    GOOGLEAD("googleAd", "com.velvonex.sdk.google.GoogleAd"),
    MAXAD("maxAd", "com.velvonex.sdk.max.JhMaxAd");

    private String name;
    private String className;

    ThirdAdType(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }
}
