package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * A Firebase event logged to the server: its type, message and whether it came before or after
 * login (action "login_before" / "login_after").
 */
public class FirebaseEntity {

    @SerializedName("event_type")
    private String eventType;

    @SerializedName("event_msg")
    private String eventMsg;

    @SerializedName("action")
    private String action;

    public FirebaseEntity(String eventType, String eventMsg) {
        this.eventType = eventType;
        this.eventMsg = eventMsg;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
