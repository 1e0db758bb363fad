package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Message-tip part: the scene whose tips are asked for (type), or the tip being reported.
 */
public class MessageEntity {

    @SerializedName("type")
    private Integer type;

    @SerializedName("tips_message_id")
    private Integer tipsMessageId;

    public MessageEntity() {
    }

    public MessageEntity(int type) {
        this.type = type;
    }

    public void setTipsMessageId(int tipsMessageId) {
        this.tipsMessageId = tipsMessageId;
    }
}
