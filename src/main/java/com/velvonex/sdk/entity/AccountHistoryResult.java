package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The account history saved for this device: a Base64 (NO_WRAP) JSON array of accounts.
 */
public class AccountHistoryResult {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
