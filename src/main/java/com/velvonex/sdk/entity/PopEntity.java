package com.velvonex.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One message tip from the server. type: 1 image, 2 text, 3 queue, 4 score, 5 bind account.
 * status: 0 and 3 are not shown, 1 shows without a close button, 2 shows with one. sense is the
 * scene the tip belongs to (1 after login, 2 after payment).
 */
public class PopEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("sense")
    private int sense;

    @SerializedName("type")
    private int type;

    @SerializedName("status")
    private int status;

    @SerializedName("content")
    private Content content;

    /**
     * The element the player touched, reported with the popup click event; set on the client.
     */
    private int afElement;

    public int getId() {
        return id;
    }

    public int getSense() {
        return sense;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public int getAfElement() {
        return afElement;
    }

    public void setAfElement(int afElement) {
        this.afElement = afElement;
    }

    /**
     * What the tip shows. The image keys are used by type 1, end_time by type 3, bind_mode and
     * bind_list by type 5 (bind_mode 1 closes the tip after one successful bind).
     */
    public static class Content {

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("image")
        private String image;

        @SerializedName("image_vertical")
        private String imageVertical;

        @SerializedName("image_horizontal")
        private String imageHorizontal;

        @SerializedName("jump_link")
        private String jumpLink;

        @SerializedName("jump_type")
        private int jumpType;

        /**
         * End of the queue of a type 3 tip, in epoch milliseconds.
         */
        @SerializedName("end_time")
        private long endTime;

        @SerializedName("bind_mode")
        private int bindMode;

        /**
         * Gson fills it with an ArrayList, so callers may narrow it with retainAll.
         */
        @SerializedName("bind_list")
        private List<String> bindList;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getImageVertical() {
            return imageVertical;
        }

        public String getImageHorizontal() {
            return imageHorizontal;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        public int getJumpType() {
            return jumpType;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getBindMode() {
            return bindMode;
        }

        public List<String> getBindList() {
            return bindList;
        }
    }
}
