package com.velvonex.sdk.entity;

import java.util.Date;

/**
 * An account of the account history in the old format, whose JSON keys are the Java field names
 * (recognised by "userType"). gender held the set-password flag.
 */
public class AbandonedAccount {

    private String userName;

    private String nickName;

    private String email;

    private String openId;

    private String tel;

    private String telCode;

    private String password;

    private String extra;

    private Date createTime;

    private Integer gender;

    private int userType;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTel() {
        return tel;
    }

    public String getTelCode() {
        return telCode;
    }

    public String getPassword() {
        return password;
    }

    public String getExtra() {
        return extra;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getGender() {
        return gender;
    }

    public int getUserType() {
        return userType;
    }
}
