// Stand-in for the TikTok Business SDK (not served): the checkout (purchase) event.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTCheckoutEvent extends TTBaseEvent {

    private TTCheckoutEvent(Map<String, Object> properties) {
        super("Checkout", properties);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder setDescription(String description) {
            properties.put("description", description);
            return this;
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            properties.put("currency", currency);
            return this;
        }

        public Builder setValue(float value) {
            properties.put("value", value);
            return this;
        }

        /**
         * Stores the items as one text string, while the TikTok SDK puts them into the event as a
         * JSON array.
         */
        public Builder setContents(TTContentParams... contents) {
            properties.put("contents", Arrays.toString(contents));
            return this;
        }

        public Builder setContentType(String contentType) {
            properties.put("content_type", contentType);
            return this;
        }

        public TTCheckoutEvent build() {
            return new TTCheckoutEvent(properties);
        }
    }
}
