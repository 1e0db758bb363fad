package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The pre-registration reward shown to the player: its title and banner image.
 */
public class GoogleRewardBean {

    @SerializedName("title")
    private String title;

    @SerializedName("banner_url")
    private String bannerUrl;

    public String getTitle() {
        return title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
