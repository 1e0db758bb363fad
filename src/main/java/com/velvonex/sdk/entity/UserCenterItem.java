package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user-centre entry (menu item or personal-centre item). type: 1 built-in (item_identifier
 * names it: personal, customer, vip_customer, naver), 2 web page in the SDK, 3 and 5 browser, 4
 * browser after login.
 */
public class UserCenterItem implements Serializable {

    private static final long serialVersionUID = 5012744781283369217L;

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private int type;

    @SerializedName("title")
    private String title;

    @SerializedName("item_identifier")
    private String itemIdentifier;

    @SerializedName("jump_link")
    private String jumpLink;

    /**
     * Local icon of a built-in item, set on the client; null for the others.
     */
    private Integer iconResId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public void setItemIdentifier(String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }
}
