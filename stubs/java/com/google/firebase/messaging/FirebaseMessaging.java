// Stand-in for Firebase Cloud Messaging (not served): hands out a registration token made once on this
// device; contacts nothing and receives no notices.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "standin-fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        System.out.println("[stand-in Firebase Messaging] token " + token);
        return Tasks.forResult(token);
    }
}
