package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A share the server keeps under an id: the link that is shared.
 */
public class ShareEntity {

    @SerializedName("share_url")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
