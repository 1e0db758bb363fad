// Stand-in for the AppsFlyer SDK (not served): prints what it is given; contacts nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    /** Made once, like the id AppsFlyer gives an install. */
    private final String appsFlyerUid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setLogLevel(AFLogger.LogLevel logLevel) {
        print("setLogLevel " + logLevel);
    }

    public void setDebugLog(boolean debug) {
        print("setDebugLog " + debug);
    }

    public void setCustomerUserId(String id) {
        print("setCustomerUserId " + id);
    }

    /**
     * Ignores the conversion listener, which the real SDK calls with attribution data.
     */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        print("init devKey=" + devKey);
        return this;
    }

    public void start(Context context) {
        print("start");
    }

    /**
     * New each process; the real SDK keeps it across launches.
     */
    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        print("logEvent " + eventName + " " + eventValues);
    }

    private void print(String text) {
        System.out.println("[stand-in AppsFlyer] " + text);
    }
}
