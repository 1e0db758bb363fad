package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the float-ball menu as the server sends it; its id and type are copied onto the
 * UserCenterItem it carries.
 */
public class NavigationItem {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private int type;

    @SerializedName("item")
    private UserCenterItem userCenterItem;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public UserCenterItem getUserCenterItem() {
        return userCenterItem;
    }
}
