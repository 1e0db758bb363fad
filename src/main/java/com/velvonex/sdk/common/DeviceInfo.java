package com.velvonex.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import java.util.UUID;

/**
 * The ids of this device: the SDK's own install id and the Google advertising id.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private String deviceUUID;
    private volatile String googleAdId = "";

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * A random UUID made on first use and kept in the settings, so it lasts until the app's data
     * is cleared.
     */
    public synchronized String getDeviceUUID() {
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = SPUtil.getString("device_uuid");
            if (TextUtils.isEmpty(deviceUUID)) {
                deviceUUID = UUID.randomUUID().toString();
                SPUtil.putString("device_uuid", deviceUUID);
            }
        }
        return deviceUUID;
    }

    /**
     * "" until setGoogleAdId has read it.
     */
    public String getGoogleAdId() {
        return googleAdId;
    }

    /**
     * Reads the advertising id in the background (Play services do not answer on the main thread).
     */
    public void setGoogleAdId(Context context) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                Log.d("googleAdId = " + googleAdId);
            } catch (Exception e) {
                Log.e("setGoogleAdId error " + e);
            }
        });
    }
}
