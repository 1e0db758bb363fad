package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's view of a user: the malicious-refund flag, VIP state and bound third parties.
 */
public class UserInfoResult {

    @SerializedName("malicious_refunds_user")
    private boolean maliciousRefundsUser;

    @SerializedName("is_vip")
    private Boolean vip;

    @SerializedName("third_login")
    private List<ThirdLoginEntity> thirdLoginEntities;

    public boolean isMaliciousRefundsUser() {
        return maliciousRefundsUser;
    }

    public Boolean isVip() {
        return vip;
    }

    public List<ThirdLoginEntity> getThirdLoginEntities() {
        return thirdLoginEntities;
    }
}
