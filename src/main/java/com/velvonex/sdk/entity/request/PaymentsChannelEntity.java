package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * The pay channel of a payment request (the ThirdPayType id as a string), or the products of a
 * replenishment.
 */
public class PaymentsChannelEntity {

    @SerializedName("pay_type")
    private String payType;

    @SerializedName("products")
    private String products;

    public PaymentsChannelEntity() {
    }

    public PaymentsChannelEntity(String payType) {
        this.payType = payType;
    }

    public void setProducts(String products) {
        this.products = products;
    }
}
