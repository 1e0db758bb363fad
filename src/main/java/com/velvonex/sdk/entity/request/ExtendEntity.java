package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Extra payment data: the currency the store really charges in.
 */
public class ExtendEntity {

    @SerializedName("real_currency_code")
    private String realCurrencyCode;

    public void setRealCurrencyCode(String realCurrencyCode) {
        this.realCurrencyCode = realCurrencyCode;
    }
}
