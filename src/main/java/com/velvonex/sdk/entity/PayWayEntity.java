package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * How to pay: web_pay_status 0 uses the store channel, any other value the web payment page at
 * web_pay_url. channel_product_id is the store's id of a game product.
 */
public class PayWayEntity {

    @SerializedName("web_pay_status")
    private int webPayStatus;

    @SerializedName("web_pay_url")
    private String webPayUrl;

    @SerializedName("channel_product_id")
    private String channelProductId;

    public int getWebPayStatus() {
        return webPayStatus;
    }

    public String getWebPayUrl() {
        return webPayUrl;
    }

    public String getChannelProductId() {
        return channelProductId;
    }
}
