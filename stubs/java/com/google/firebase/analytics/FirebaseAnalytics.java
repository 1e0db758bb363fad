// Stand-in for Firebase Analytics (not served): prints every event it is given; contacts nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /**
     * Kept only in memory and true again at each start; Firebase keeps this setting across app
     * sessions.
     */
    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        System.out.println("[stand-in Firebase Analytics] collection enabled = " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        StringBuilder text = new StringBuilder("{");
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
            }
        }
        System.out.println("[stand-in Firebase Analytics] logEvent " + name + " " + text.append('}'));
    }
}
