package com.velvonex.sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.Log;

/**
 * The SDK's heartbeat: a "hwsdk_heart_sent" event to the observers at start and then once a
 * minute, on the main thread, for as long as the process lives.
 */
public class HeartBeatTask implements Runnable {
    private static final long INTERVAL_MS = 60 * 1000;
    private static HeartBeatTask instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public static synchronized HeartBeatTask getInstance() {
        if (instance == null) {
            instance = new HeartBeatTask();
        }
        return instance;
    }

    /**
     * Later calls do nothing: there is one heartbeat.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(this);
    }

    @Override
    public void run() {
        Log.d("HeartBeatTask beat");
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onHeartSend());
        handler.postDelayed(this, INTERVAL_MS);
    }
}
