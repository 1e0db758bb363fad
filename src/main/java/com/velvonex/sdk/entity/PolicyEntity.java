package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One policy of the init config. name is the fixed key ("用户协议" user agreement, "隐私政策"
 * privacy policy), display_name the text shown, url the page.
 */
public class PolicyEntity {

    @SerializedName("name")
    private String name;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }
}
