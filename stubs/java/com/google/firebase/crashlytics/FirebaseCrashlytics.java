// Stand-in for Firebase Crashlytics (not served): prints every log line; contacts nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        System.out.println("[stand-in Firebase Crashlytics] log " + message);
    }
}
