/*
 * Turns SDK events into statistics requests to the SDK server. update switches on message.what,
 * and every code other than 1, 8, 9, 11 and 12 is ignored. Each request is built the same way:
 * game, device, channel and time, with user and role added for role events.
 */
package com.velvonex.sdk.observer;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's own statistics, sent to its server: the install's activation (code 1) until the
 * server has taken it ("active" is cleared then), the role reports (8, 9, 11) and the SDK's
 * "hwsdk_*" events (12 with event_tag 2), each with its event data.
 */
public class VelvonexStatisticsObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage message) {
        switch (message.what) {
            case 1:
                onActive();
                break;
            case 8:
            case 9:
            case 11:
                onRoleEvent(message);
                break;
            case 12:
                onSdkEvent(message);
                break;
            default:
                break;
        }
    }

    private void onActive() {
        // The flag defaults to true, so an install with nothing stored sends its activation; once
        // it is stored as false nothing is sent.
        if (!SPUtil.getBoolean("active", true)) {
            return;
        }
        Log.d("VelvonexStatisticsObserver send active");
        SdkHttpData.getInstance().sendStatistics(RequestEntity.create().setGame().setDevice().setChannel().setTime());
    }

    private void onRoleEvent(EventMessage message) {
        // message.obj must be a Map whose "role_info" entry is a RoleEntity, or this cast throws.
        RoleEntity roleEntity = (RoleEntity) ((Map) message.obj).get("role_info");
        Log.d("VelvonexStatisticsObserver send role event " + message.what);
        SdkHttpData.getInstance().sendStatistics(RequestEntity.create().setGame().setDevice().setChannel().setTime()
                .setUser(UserManager.getInstance().getUser()).setRoleEntity(roleEntity));
    }

    private void onSdkEvent(EventMessage message) {
        Map map = (Map) message.obj;
        // Comparing through equals instead of unboxing means a missing or null tag, or a tag of
        // another boxed type such as Long 2, is simply skipped rather than throwing.
        if (!Integer.valueOf(2).equals(map.get("event_tag"))) {
            return;
        }
        String eventName = (String) map.get("event_name");
        Map eventValue = (Map) map.get("event_value");
        // A missing event_value is sent as "{}"; a map such as level to 3 becomes {"level":3}.
        String eventMsg = eventValue == null ? "{}" : new JSONObject(eventValue).toString();
        SdkHttpData.getInstance().firebaseLog(eventMsg, eventName);
    }
}
