/*
 * Lists the third-party login modules, each with the name the server and the bind lists use and the
 * class name ThirdLoginManager loads by reflection. Modules whose class is not in the build simply
 * do not load.
 */
package com.velvonex.sdk.login;

public enum ThirdLoginType {

    FACEBOOK("facebook", "com.velvonex.sdk.facebook.FacebookLogin"),
    GOOGLE("google", "com.velvonex.sdk.google.GoogleLogin"),
    TWITTER("twitter", "com.velvonex.sdk.twitter.TwitterLogin"),
    KAKAO("kakao", "com.velvonex.sdk.kakao.KakaoLogin"),
    NAVER("naver", "com.velvonex.sdk.naver.NaverLogin"),
    HUAWEI("huawei", "com.velvonex.sdk.huawei.HuaWeiLogin"),
    VK("vkontakte", "com.velvonex.sdk.vk.VKLogin"),
    ;

    private String name;
    private String className;

    ThirdLoginType(String name, String className) {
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
