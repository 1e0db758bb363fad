package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.database.entity.UserEntity;

/**
 * Answer of login, guest register and random user: the account with its session (session_id).
 */
public class LoginEntity {

    @SerializedName("user")
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }
}
