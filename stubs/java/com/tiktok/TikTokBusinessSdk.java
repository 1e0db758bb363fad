// Stand-in for the TikTok Business SDK (not served): prints its setup and every event it is given; contacts
// nothing. Events given before initializeSdk are dropped, as the SDK needs its setup first.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

public class TikTokBusinessSdk {
    private static TTConfig config;

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
        System.out.println("[stand-in TikTok] initializeSdk " + ttConfig);
    }

    public static void startTrack() {
        System.out.println("[stand-in TikTok] startTrack");
    }

    public static void trackTTEvent(TTBaseEvent event) {
        if (config == null) {
            System.out.println("[stand-in TikTok] not initialized, dropped " + event);
            return;
        }
        System.out.println("[stand-in TikTok] trackTTEvent " + event);
    }

    public static class TTConfig {
        private String appId;
        private String ttAppId;
        private boolean autoIapTrack;

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            autoIapTrack = true;
            return this;
        }

        @Override
        public String toString() {
            return "appId=" + appId + " ttAppId=" + ttAppId + " autoIapTrack=" + autoIapTrack;
        }
    }
}
