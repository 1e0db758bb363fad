// Stand-in for the Facebook SDK (not served): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public String refusal() {
        if (photos.isEmpty()) {
            return "Cannot share a photo content without photos";
        }
        for (SharePhoto photo : photos) {
            // Only bitmaps count here; the real SDK also takes a photo given by image url.
            if (photo.getBitmap() == null) {
                return "Cannot share a photo without a bitmap";
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("photos");
        for (SharePhoto photo : photos) {
            text.append(' ').append(photo.getBitmap().getWidth()).append('x').append(photo.getBitmap().getHeight());
        }
        return text.toString();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
