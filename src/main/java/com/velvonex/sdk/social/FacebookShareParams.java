/*
 * Share parameters are built by chaining: create() and then setters that each return the same
 * object.
 */
package com.velvonex.sdk.social;

import com.velvonex.sdk.iapi.social.IShareParams;

/**
 * A Facebook share: an image (JPEG/PNG bytes) or a link.
 */
public class FacebookShareParams implements IShareParams {
    /**
     * The setter stores the caller's array itself, so changes made to it before sharing show up in
     * the share.
     */
    private byte[] bitmapByte;
    private String contentUrl;

    public static FacebookShareParams create() {
        return new FacebookShareParams();
    }

    public FacebookShareParams setBitmapByte(byte[] bitmapByte) {
        this.bitmapByte = bitmapByte;
        return this;
    }

    public FacebookShareParams setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public byte[] getBitmapByte() {
        return bitmapByte;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String getPlatform() {
        // The platform key is fixed, whichever fields are set.
        return "facebook";
    }
}
