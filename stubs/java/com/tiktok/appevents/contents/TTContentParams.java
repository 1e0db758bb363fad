// Stand-in for the TikTok Business SDK (not served): one item of a content event.
package com.tiktok.appevents.contents;

public class TTContentParams {
    private final String contentId;
    private final String contentCategory;
    private final String contentName;
    private final float price;

    private TTContentParams(Builder builder) {
        contentId = builder.contentId;
        contentCategory = builder.contentCategory;
        contentName = builder.contentName;
        price = builder.price;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "{content_id=" + contentId + ", content_category=" + contentCategory
                + ", content_name=" + contentName + ", price=" + price + "}";
    }

    public static class Builder {
        private String contentId;
        private String contentCategory;
        private String contentName;
        private float price;

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setContentCategory(String contentCategory) {
            this.contentCategory = contentCategory;
            return this;
        }

        public Builder setContentName(String contentName) {
            this.contentName = contentName;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public TTContentParams build() {
            return new TTContentParams(this);
        }
    }
}
