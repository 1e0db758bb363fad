/*
 * Forwards SDK events to the TikTok Business SDK. update maps message.what to a handler. Code 1
 * initializes and starts the TikTok SDK; the other handlers build a TTBaseEvent or TTCheckoutEvent
 * and pass it to trackTTEvent, so the create message should come first. Login, role and trace
 * events also carry the Google ad id and the Android id. The payment, trace and checkout handlers
 * catch their own exceptions, so a bad payload drops only that event; the login and role handlers
 * have no catch, and their exceptions propagate to ObserverManager.
 */
package com.velvonex.sdk.observer;

import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.pay.ThirdPayType;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.Log;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTCheckoutEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps no fields; all configuration lives in the TikTok SDK once onCreate has run.
 */
public class TikTokObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage message) {
        // Code 16 and any other value not listed fall through without any action.
        switch (message.what) {
            case 1:{
                onCreate();
                break;
            }
            case 5:{
                onLoginSuccess();
                break;
            }
            case 4:{
                onPaySuccess(message);
                break;
            }
            case 8:{
                onEnterServer(message);
                break;
            }
            case 9:{
                onRoleCreate(message);
                break;
            }
            case 11:{
                onRoleUpdate(message);
                break;
            }
            case 12: {
                onTraceEvent(message);
                break;
            }
            case 15: {
                onCheckoutEvent(message);
                break;
            }
        }
    }

    private void onCreate() {
        // The package name is passed as the app id, and the TikTok app id is read from CoreConfig;
        // startTrack is called only after initializeSdk has received this config.
        TikTokBusinessSdk.initializeSdk(new TikTokBusinessSdk.TTConfig(AppManager.getIns().getContext())
                .setAppId(ApkInfo.getPkgName())
                .setTTAppId(CoreConfig.getInstance().getTtAppId())
                .enableAutoIapTrack());
        TikTokBusinessSdk.startTrack();


        Log.d("TikTokObserver invoke onCreate--"+ApkInfo.getPkgName()+"-"+SdkInfo.get().getAFChannel()+"-"+ CoreConfig.getInstance().getTtAppId());
    }

    private void onLoginSuccess() {
        // Uses TikTok's standard LOGIN name. user_id is sent unhashed here, unlike the MD5 value
        // sent to Firebase, and is left out when no user is logged in.
        TTBaseEvent.Builder ttEvent = TTBaseEvent.newBuilder(EventName.LOGIN.toString());
        UserEntity userEntity = UserManager.getInstance().getUser();
        ttEvent.addProperty("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        ttEvent.addProperty("android_id", DeviceUtil.getAndroidId());
        if (userEntity != null) {
            ttEvent.addProperty("user_id", userEntity.getUserId());
        }
        TikTokBusinessSdk.trackTTEvent(ttEvent.build());

        Log.d("TikTokObserver invoke onLoginSuccess");
    }

    private void onPaySuccess(EventMessage message) {
        try {
            // This handler does not report payments of the GOOGLE third-pay type; all other pay
            // types continue.
            if (PayManager.getInstance().getThirdPayType() == ThirdPayType.GOOGLE.getId()) {
                return;
            }
            Map<String, String> map = (Map<String, String>) message.obj;
            float amount = 0;
            if (!TextUtils.isEmpty(map.get("amount"))) {
                try {
                    // amount is in hundredths, so "499" gives 4.99f, which is used as both the
                    // event value and the content price; an empty amount leaves it at 0.
                    amount = Float.parseFloat(map.get("amount")) / 100;
                    Log.d("TikTokObserver amount:"+amount);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback parses the same text without scaling; if that also throws, the
                    // outer catch drops the event.
                    amount = Float.parseFloat(map.get("amount"));
                }
            }
            // Currency.valueOf needs currency_code to match a constant name exactly, such as USD;
            // an unknown or null code throws and the outer catch drops the event.
            TTCheckoutEvent ttCheckoutEvent = TTCheckoutEvent.newBuilder()
                    .setDescription(map.get("product_name"))
                    .setCurrency(TTContentsEventConstants.Currency.valueOf(map.get("currency_code"))).setValue(amount)
                    .setContents(TTContentParams.newBuilder().setContentId(map.get("product_id")).setContentCategory("game").setPrice(amount).setContentName(map.get("product_name")).build())
                    .setContentType("inapp")
                    .build();
            TikTokBusinessSdk.trackTTEvent(ttCheckoutEvent);
            Log.d("TikTokObserver invoke onPaySuccess");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onEnterServer(EventMessage message) {
        // The role handlers read the RoleEntity that uploadRoleInfo puts under role_info. If the
        // entry is missing, the getters throw, and with no catch here the exception leaves update.
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");

        // enter_game is a custom name, while role creation and role updates use TikTok's
        // CREATE_ROLE and ACHIEVE_LEVEL.
        TTBaseEvent.Builder ttEvent = TTBaseEvent.newBuilder("enter_game");
        ttEvent.addProperty("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        ttEvent.addProperty("android_id", DeviceUtil.getAndroidId());
        ttEvent.addProperty("role_id", roleEntity.getRoleId());
        ttEvent.addProperty("role_rank", roleEntity.getRoleLevel());
        ttEvent.addProperty("server_id", roleEntity.getServerId());
        ttEvent.addProperty("role_name", roleEntity.getRoleName());
        TikTokBusinessSdk.trackTTEvent(ttEvent.build());

        Log.d("TikTokObserver invoke onEnterServer");
    }

    private void onRoleCreate(EventMessage message) {
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");

        TTBaseEvent.Builder ttEvent = TTBaseEvent.newBuilder(EventName.CREATE_ROLE.toString());
        ttEvent.addProperty("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        ttEvent.addProperty("android_id", DeviceUtil.getAndroidId());
        ttEvent.addProperty("role_id", roleEntity.getRoleId());
        ttEvent.addProperty("role_rank", roleEntity.getRoleLevel());
        ttEvent.addProperty("server_id", roleEntity.getServerId());
        ttEvent.addProperty("role_name", roleEntity.getRoleName());
        TikTokBusinessSdk.trackTTEvent(ttEvent.build());

        Log.d("TikTokObserver invoke onRoleCreate");

    }

    private void onRoleUpdate(EventMessage message) {
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");
        // A role update is reported as ACHIEVE_LEVEL with the same role properties as enter_game.
        TTBaseEvent.Builder ttEvent = TTBaseEvent.newBuilder(EventName.ACHIEVE_LEVEL.toString());
        ttEvent.addProperty("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        ttEvent.addProperty("android_id", DeviceUtil.getAndroidId());
        ttEvent.addProperty("role_id", roleEntity.getRoleId());
        ttEvent.addProperty("role_rank", roleEntity.getRoleLevel());
        ttEvent.addProperty("server_id", roleEntity.getServerId());
        ttEvent.addProperty("role_name", roleEntity.getRoleName());
        TikTokBusinessSdk.trackTTEvent(ttEvent.build());

        Log.d("TikTokObserver invoke onRoleUpdate");
    }


    private void onTraceEvent(EventMessage message) {
        try {
            Map<String, Object> map = (Map<String, Object>) message.obj;
            // event_tag must be an Integer equal to 1 or 6. A missing tag fails to unbox, and the
            // catch below drops the event; afTrackEvent always sends 1.
            int eventTag = (int) map.get("event_tag");
            if (eventTag != 6 && eventTag != 1) {
                return;
            }
            Log.d("TikTokObserver invoke onTraceEvent");

            String eventName = (String) map.get("event_name");
            Map<String, Object> eventValue;
            // event_value is optional, and afTrackEvent never sets it, so traces from there carry
            // only the two id properties.
            if (map.get("event_value") != null) {
                eventValue = (Map<String, Object>) map.get("event_value");
            } else {
                eventValue = null;
            }
            // Purchase traces are skipped here; payments reach TikTok through onPaySuccess or
            // onCheckoutEvent.
            if ("Purchase".equals(eventName)) {
                return;
            }

            // map known event names onto TikTok's standard events
            if (eventName.equals("ads_click")) {
                eventName = EventName.IN_APP_AD_CLICK.toString();
            }
            if (eventName.equals("ads_show_success")) {
                eventName = EventName.IN_APP_AD_IMPR.toString();
            }
            // Each check runs on the name as left by the checks before it. The contains checks
            // ignore case, so level_rate_popup, or any name containing rate, becomes RATE.
            if (eventName.equals("active_comment") || eventName.toLowerCase().contains("Rate".toLowerCase())) {
                eventName = EventName.RATE.toString();
            }
            if (eventName.toLowerCase().contains("UnlockAchievement".toLowerCase())) {
                eventName = EventName.UNLOCK_ACHIEVEMENT.toString();
            }
            if (eventName.toLowerCase().contains("CompleteTutorial".toLowerCase())) {
                eventName = EventName.COMPLETE_TUTORIAL.toString();
            }
            // A name that matched no rule is sent unchanged as a custom TikTok event.
            TTBaseEvent.Builder ttEvent = TTBaseEvent.newBuilder(eventName);
            ttEvent.addProperty("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
            ttEvent.addProperty("android_id", DeviceUtil.getAndroidId());

            if (eventValue != null) {
                Iterator<Map.Entry<String, Object>> it = eventValue.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // Each entry is added as a property with its raw value, after the two id
                    // properties.
                    ttEvent.addProperty(entry.getKey(), entry.getValue());
                }
            }
            TikTokBusinessSdk.trackTTEvent(ttEvent.build());
            Log.d("TikTokObserver invoke onTraceEvent is "+eventName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TikTokObserver invoke onTraceEvent is "+e);
        }
    }

    private void onCheckoutEvent(EventMessage message) {
        try {
            Map<String, Object> map = (Map<String, Object>) message.obj;
            // amount must already be a boxed Float and is used as given, with no division by 100.
            // Any other type throws ClassCastException, and the event is dropped.
            float amount = (float) map.get("amount");
            String currencyCode = (String) map.get("currency_code");

            TTCheckoutEvent ttCheckoutEvent = TTCheckoutEvent.newBuilder()
                    .setDescription((String) map.get("product_name"))
                    .setCurrency(TTContentsEventConstants.Currency.valueOf(currencyCode)).setValue(amount)
                    .setContents(TTContentParams.newBuilder().setContentId((String) map.get("product_id")).setPrice(amount).setContentCategory("game").setContentName((String) map.get("product_name")).build())
                    .setContentType("inapp")
                    .build();
            // Unlike onPaySuccess, there is no pay-type check, so every code 15 message whose
            // payload parses is sent.
            TikTokBusinessSdk.trackTTEvent(ttCheckoutEvent);
            Log.d("TikTokObserver invoke onCheckoutEvent");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TikTokObserver invoke onCheckoutEvent,"+e);
        }

    }
}
