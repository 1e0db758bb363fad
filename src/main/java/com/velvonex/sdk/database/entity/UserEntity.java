/*
 * Holds one user account's profile, credentials, tokens and third-party binding values as nullable
 * fields, each read and written through a plain getter and setter. It is Serializable for Java
 * serialization and mapped to JSON by Gson. There, @SerializedName gives the external key, and
 * unannotated fields keep their Java names. toString renders the whole object with those keys.
 */
package com.velvonex.sdk.database.entity;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable after fields are added or reordered, as long as
     * the class stays compatible.
     */
    private static final long serialVersionUID = -5440899299414996229L;

    /**
     * Boxed and unannotated, so it is null until set and goes to JSON under the key "id".
     */
    private Long    id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("user_name")
    private String userName;

    /**
     * The JSON key "tel" maps to the phone field and its getPhone/setPhone accessors.
     */
    @SerializedName("tel")
    private String phone;

    @SerializedName("tel_code")
    private String telCode;

    /**
     * Unannotated fields such as this one, email, bind and the bind* group use their Java names as
     * JSON keys, for example "bindFacebook".
     */
    private String password;

    private String email;

    private String bind;

    @SerializedName("openid")
    private String openId;

    @SerializedName("user_from")
    private String userFrom;

    /**
     * Boxed Integer, so absent JSON leaves it null rather than 0; callers unboxing it must check
     * for null first.
     */
    @SerializedName("user_type")
    private Integer userType;

    @SerializedName("new_password")
    private String newPassword;

    @SerializedName("old_password")
    private String oldPassword;

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Read through isVip() and written through setVip(); the JSON key is "is_vip".
     */
    @SerializedName("is_vip")
    private Boolean isVip;

    /**
     * The JSON key "session_id" differs from the field and accessor name tempToken.
     */
    @SerializedName("session_id")
    private String tempToken;

    private String bindFacebook;

    private String bindGoogle;

    private String bindTwitter;

    private String bindHuawei;

    private String bindKakao;

    private String bindNaver;

    private String extra;

    /**
     * Integer under the key "set_password", kept apart from the password string; the shown code
     * gives no meaning to its values.
     */
    @SerializedName("set_password")
    private Integer setPassword;

    /**
     * With the builder in toString, Gson writes this Date in its default date format.
     */
    private Date   createTime;

    private String bindVk;

    /**
     * Leaves every field null.
     */
    public UserEntity() {
    }

    /**
     * Sets only id; all other fields stay null.
     */
    public UserEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order, with bindVk last even though its assignment below
     * is out of order. Swapping two String parameters still compiles, so callers must match
     * positions exactly.
     */
    public UserEntity(Long id, String userId, String nickName, String userName, String phone,
        String telCode, String password, String email, String bind, String openId,
        String userFrom, Integer userType, String newPassword, String oldPassword,
        String accessToken, Boolean isVip, String tempToken, String bindFacebook,
        String bindGoogle, String bindTwitter, String bindHuawei, String bindKakao,
        String bindNaver, String extra, Integer setPassword, Date createTime, String bindVk) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.userName = userName;
        this.phone = phone;
        this.telCode = telCode;
        this.password = password;
        this.email = email;
        this.bind = bind;
        this.openId = openId;
        this.userFrom = userFrom;
        this.userType = userType;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.accessToken = accessToken;
        this.isVip = isVip;
        this.tempToken = tempToken;
        this.bindFacebook = bindFacebook;
        this.bindGoogle = bindGoogle;
        this.bindTwitter = bindTwitter;
        this.bindHuawei = bindHuawei;
        this.bindKakao = bindKakao;
        this.bindNaver = bindNaver;
        this.bindVk = bindVk;
        this.extra = extra;
        this.setPassword = setPassword;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSetPassword() {
        return setPassword;
    }

    public void setSetPassword(Integer setPassword) {
        this.setPassword = setPassword;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getBindFacebook() {
        return bindFacebook;
    }

    public void setBindFacebook(String bindFacebook) {
        this.bindFacebook = bindFacebook;
    }

    public String getBindGoogle() {
        return bindGoogle;
    }

    public void setBindGoogle(String bindGoogle) {
        this.bindGoogle = bindGoogle;
    }

    public String getBindTwitter() {
        return bindTwitter;
    }

    public void setBindTwitter(String bindTwitter) {
        this.bindTwitter = bindTwitter;
    }

    public String getBindHuawei() {
        return bindHuawei;
    }

    public void setBindHuawei(String bindHuawei) {
        this.bindHuawei = bindHuawei;
    }

    public String getBindKakao() {
        return bindKakao;
    }

    public void setBindKakao(String bindKakao) {
        this.bindKakao = bindKakao;
    }

    public String getBindNaver() {
        return bindNaver;
    }

    public void setBindNaver(String bindNaver) {
        this.bindNaver = bindNaver;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    /**
     * Returns the boxed Boolean, which can be null; an unboxing check like if (isVip()) throws
     * when it is.
     */
    public Boolean isVip() {
        return isVip;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelCode() {
        return telCode;
    }

    public void setTelCode(String telCode) {
        this.telCode = telCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBindVk() {
        return bindVk;
    }

    public void setBindVk(String bindVk) {
        this.bindVk = bindVk;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. Disabling HTML escaping keeps characters such as <, >
        // and & literal instead of Unicode escapes, and null fields are left out of the JSON.
        return new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(this);
    }
}
