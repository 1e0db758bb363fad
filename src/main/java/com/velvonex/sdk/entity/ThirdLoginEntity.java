package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A third-party account bound to the user: its provider (user_from, e.g. "google") and the name
 * it shows.
 */
public class ThirdLoginEntity {

    @SerializedName("user_from")
    private String userFrom;

    @SerializedName("nick_name")
    private String nickName;

    public String getUserFrom() {
        return userFrom;
    }

    public String getNickName() {
        return nickName;
    }
}
