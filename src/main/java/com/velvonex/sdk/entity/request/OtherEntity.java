package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Names the user-centre section asked for, e.g. "personal".
 */
public class OtherEntity {

    @SerializedName("section")
    private String section;

    public OtherEntity(String section) {
        this.section = section;
    }
}
