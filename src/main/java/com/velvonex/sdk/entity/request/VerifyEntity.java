package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * A verification code part: how the code is sent (way, e.g. "email" or "tel"), what it is for
 * (api_action, e.g. "giftEmail" to request one, "bind" to bind with it) and the code typed.
 */
public class VerifyEntity {

    @SerializedName("way")
    private String way;

    @SerializedName("api_action")
    private String apiAction;

    @SerializedName("code")
    private String code;

    public void setWay(String way) {
        this.way = way;
    }

    public void setApiAction(String apiAction) {
        this.apiAction = apiAction;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
