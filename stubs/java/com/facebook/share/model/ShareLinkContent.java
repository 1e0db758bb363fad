// Stand-in for the Facebook SDK (not served): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Not part of the real class; the real SDK checks content in its share validation.
     */
    @Override
    public String refusal() {
        if (contentUrl == null || !("http".equals(contentUrl.getScheme()) || "https".equals(contentUrl.getScheme()))) {
            return "Cannot share a link without a http(s) content url: " + contentUrl;
        }
        return null;
    }

    @Override
    public String toString() {
        return "link " + contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
