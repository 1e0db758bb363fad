package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * What the store channel returned for a purchase (e.g. the encoded purchase), sent with the
 * order confirmation.
 */
public class ChannelProductEntity {

    @SerializedName("channel_data")
    private String channelData;

    public ChannelProductEntity(String channelData) {
        this.channelData = channelData;
    }

    public String getChannelData() {
        return channelData;
    }
}
