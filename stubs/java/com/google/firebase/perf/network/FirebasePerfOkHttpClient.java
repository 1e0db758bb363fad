// Stand-in for Firebase Performance (not served): prints the request and runs the call through OkHttp.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        System.out.println("[stand-in Firebase Performance] " + call.request().method() + " " + call.request().url());
        call.enqueue(callback);
    }
}
