package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.entity.request.OrderEntity;

/**
 * Answer of an order request: the order the server created.
 */
public class OrderInfoResult {

    @SerializedName("order")
    private OrderEntity order;

    public OrderEntity getOrder() {
        return order;
    }
}
