package com.velvonex.sdk.afevent;

import android.os.Build;
import android.util.ArrayMap;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The data of one "hwsdk_*" event: the fields every event carries (game, SDK, device, user, role,
 * time) plus the event's own fields, put in with putCustomField just before getEventData.
 */
public class EventBean {
    private static EventBean instance;
    private JSONObject customField = new JSONObject();

    public static synchronized EventBean getInstance() {
        if (instance == null) {
            instance = new EventBean();
        }
        return instance;
    }

    /**
     * Replaces the fields of the event being built.
     */
    public synchronized void putCustomField(JSONObject json) {
        customField = json == null ? new JSONObject() : json;
    }

    /**
     * A fresh map of the common fields with the custom fields on top; the custom fields are then
     * cleared for the next event.
     */
    public synchronized Map<String, Object> getEventData() {
        Map<String, Object> data = new ArrayMap<>();
        try {
            CoreConfig coreConfig = CoreConfig.getInstance();
            data.put("app_id", coreConfig == null ? "" : coreConfig.getAppId());
            data.put("sdk_version", SdkInfo.get().getSdkVersion());
            data.put("channel", SdkInfo.get().getAFChannel());
            data.put("device_id", DeviceInfo.getInstance().getDeviceUUID());
            data.put("android_id", DeviceUtil.getAndroidId());
            data.put("os", "android");
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("model", Build.MODEL);
            UserEntity user = UserManager.getInstance().getUser();
            data.put("user_id", user == null ? "" : user.getUserId());
            RoleEntity role = UserManager.getInstance().getRoleInfo();
            data.put("role_id", role == null ? "" : role.getRoleId());
            data.put("server_id", role == null ? "" : role.getServerId());
            data.put("time", TimeUtil.unixTimeString());
        } catch (Exception e) {
            Log.e("EventBean common field error " + e);
        }
        Iterator<String> keys = customField.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, customField.opt(key));
        }
        customField = new JSONObject();
        return data;
    }
}
