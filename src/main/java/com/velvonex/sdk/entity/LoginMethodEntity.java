package com.velvonex.sdk.entity;

/**
 * One login method of the login screen: its user type (0 email, 1 guest, 2 facebook, 3 google,
 * 4 naver, 5 twitter, 6 huawei, 7 kakao, 8 phone, 11 vk), label and icon.
 */
public class LoginMethodEntity {

    private final int userType;
    private final int titleResId;
    private final int iconResId;

    public LoginMethodEntity(int userType, int titleResId, int iconResId) {
        this.userType = userType;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getUserType() {
        return userType;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
