package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook access token sent with a Facebook login or bind; empty for an auto-login.
 */
public class FacebookEntity {

    @SerializedName("access_token")
    private String accessToken;

    public FacebookEntity() {
    }

    public FacebookEntity(String accessToken) {
        this.accessToken = accessToken;
    }
}
