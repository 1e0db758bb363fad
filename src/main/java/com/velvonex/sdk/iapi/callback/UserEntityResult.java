package com.velvonex.sdk.iapi.callback;

import com.velvonex.sdk.database.entity.UserEntity;

/**
 * Result of a login, register or logout: the user, a message and, for results sent over the
 * "token_login_callback" bus, a status code (0 success, 15 cancel, anything else a failure).
 */
public class UserEntityResult {

    private UserEntity userEntity;
    private String message;
    private int statusCode;

    /**
     * A result that carries only a message counts as a failure.
     */
    public UserEntityResult(String message) {
        this.message = message;
        this.statusCode = 1;
    }

    public UserEntityResult(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public UserEntityResult(UserEntity userEntity, int statusCode) {
        this.userEntity = userEntity;
        this.statusCode = statusCode;
    }

    public UserEntityResult(UserEntity userEntity, String message) {
        this.userEntity = userEntity;
        this.message = message;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "UserEntityResult{statusCode=" + statusCode + ", message=" + message + ", userEntity=" + userEntity + "}";
    }
}
