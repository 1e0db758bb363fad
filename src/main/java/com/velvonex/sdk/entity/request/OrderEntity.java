package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * An order of the SDK's server, named by its order number.
 */
public class OrderEntity {

    @SerializedName("order_sn")
    private String orderSn;

    public OrderEntity(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
