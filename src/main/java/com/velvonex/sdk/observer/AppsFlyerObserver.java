/*
 * Turns SDK event messages into AppsFlyer calls: update switches on message.what, with code 1
 * initialising the library and the other codes logging login, purchase, role, server-entry, trace
 * and custom events. Every payload except login and create arrives as a Map in message.obj and is
 * copied into a fresh value map before logEvent. Purchases convert the amount from hundredths and
 * add a once-per-role first_purchase event, and trace and custom events are dropped unless their
 * tag is 1 or 2 or when they are named af_purchase.
 */
package com.velvonex.sdk.observer;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.Utils;
import com.velvonex.sdk.afevent.JsonFormat;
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
import com.velvonex.sdk.utils.MD5Utils;
import com.velvonex.sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppsFlyerObserver implements IObserver {


    @Override
    public void update(IObservable o, EventMessage message) {
        // Codes not listed here (for example 2, 3 or 10) fall through the switch and are ignored.
        switch (message.what) {
            case 1:
                onCreate();
                break;
            case 4:
                onPaySuccess(message);
                break;
            case 5:
                onLoginSuccess();
                break;
            case 9:
                onRoleCreate(message);
                break;
            case 11:
                onRoleUpdate(message);
                break;
            case 8:
                onEnterServer(message);
                break;
            case 12:
                onTraceEvent(message);
                break;
            case 16:
                onCustomizeEvent(message);
                break;
        }
    }

    /**
     * The customer user id is set to the device UUID before init and start; the AppsFlyer UID read
     * right after start is saved under "appsflyer_uid".
     */
    private void onCreate() {
        Context context = AppManager.getIns().getContext();
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerLib.getInstance().setDebugLog(Utils.logEnable());
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getInstance().getDeviceUUID());
        AppsFlyerLib.getInstance().init(CoreConfig.getInstance().getAppsFlyerKey(), null, context);
        AppsFlyerLib.getInstance().start(context);
        SPUtil.putString("appsflyer_uid",AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        Log.d("AppsFlyerObserver invoke onCreate--" + ApkInfo.getPkgName()+"-"+SdkInfo.get().getAFChannel());
    }

    /**
     * The content id is the MD5 of the user id; with no stored user the af_login event is still
     * sent with an empty map.
     */
    private void onLoginSuccess() {
        Map<String, Object> eventValue = new ArrayMap<>();
        Context context = AppManager.getIns().getContext();
        UserEntity user = UserManager.getInstance().getUser();
        if (user != null) {
            String uid = user.getUserId();//MD5(uid)
            String md5Uid = MD5Utils.md5(uid);
            eventValue.put("af_content_id", md5Uid);
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
        Log.d("AppsFlyerObserver invoke onLoginSuccess--af_login");
    }

    /**
     * The amount string is divided by 100, so "1999" becomes 19.99. An unparsable amount is passed
     * on as the raw string, and an empty or missing one leaves af_revenue out.
     */
    private void onPaySuccess(EventMessage message) {
        Map payMessage = (Map) message.obj;
        Map<String, Object> eventValue = new ArrayMap<>();
        Context context = AppManager.getIns().getContext();
        if(!TextUtils.isEmpty((String) payMessage.get("amount"))){
            try{
                double realValue= Double.parseDouble((String) payMessage.get("amount"));
                double revenue=realValue/100;
                Log.d("AppsFlyerObserver amount:"+revenue);
                eventValue.put("af_revenue", revenue);
            }catch(Exception e){
                e.printStackTrace();
                eventValue.put("af_revenue", payMessage.get("amount"));
            }
        }
        // Huawei payments omit the product name as af_content_type; every other pay type sends it.
        if (PayManager.getInstance().getThirdPayType() != ThirdPayType.HUAWEI.getId()) {
            eventValue.put("af_content_type", payMessage.get("product_name"));
        }
        eventValue.put("af_content_id", payMessage.get("product_id"));
        eventValue.put("af_currency",payMessage.get("currency_code"));
        // The first-purchase flag is stored per role under "af_" plus the role id (role "r1" uses
        // "af_r1"), so each role sends first_purchase once, and af_purchase is still sent every
        // time with the same values.
        String roleId = UserManager.getInstance().getRoleInfo().getRoleId();
        boolean firstPurchase = SPUtil.getBoolean("af_" + roleId);
        if (!firstPurchase) {//增加是否首充用户逻辑判断,上传首充事件
            AppsFlyerLib.getInstance().logEvent(context, "first_purchase", eventValue);
            SPUtil.putBoolean("af_" + roleId, true);
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
        Log.d("AppsFlyerObserver invoke onPaySuccess--af_purchase");
    }


    /**
     * The payload map must hold a RoleEntity under "role_info"; create_role and role_update send
     * the same six fields and differ only in the event name.
     */
    private void onEnterServer(EventMessage message) {
        Map map = (Map) message.obj;
        Context context = AppManager.getIns().getContext();
        RoleEntity roleInfo = (RoleEntity) map.get("role_info");
        Map<String, Object> eventValues = new ArrayMap<>();
        eventValues.put("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        eventValues.put("android_id", DeviceUtil.getAndroidId());
        eventValues.put("role_id", roleInfo.getRoleId());
        eventValues.put("role_rank", roleInfo.getRoleLevel());
        eventValues.put("server_id", roleInfo.getServerId());
        eventValues.put("role_name", roleInfo.getRoleName());
        AppsFlyerLib.getInstance().logEvent(context, "enter_game", eventValues);

        Log.d("AppsFlyerObserver invoke onEnterServer");
    }

    private void onRoleCreate(EventMessage message) {
        Map map = (Map) message.obj;
        Context context = AppManager.getIns().getContext();
        RoleEntity roleInfo = (RoleEntity) map.get("role_info");
        Map<String, Object> eventValues = new ArrayMap<>();
        eventValues.put("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        eventValues.put("android_id", DeviceUtil.getAndroidId());
        eventValues.put("role_id", roleInfo.getRoleId());
        eventValues.put("role_rank", roleInfo.getRoleLevel());
        eventValues.put("server_id", roleInfo.getServerId());
        eventValues.put("role_name", roleInfo.getRoleName());
        AppsFlyerLib.getInstance().logEvent(context, "create_role", eventValues);
        Log.d("AppsFlyerObserver invoke onRoleCreate");
    }

    private void onRoleUpdate(EventMessage message) {
        Map map = (Map) message.obj;
        RoleEntity roleInfo = (RoleEntity) map.get("role_info");
        Context context = AppManager.getIns().getContext();
        Map<String, Object> eventValues = new ArrayMap<>();
        eventValues.put("google_ad_id", DeviceInfo.getInstance().getGoogleAdId());
        eventValues.put("android_id", DeviceUtil.getAndroidId());
        eventValues.put("role_id", roleInfo.getRoleId());
        eventValues.put("role_rank", roleInfo.getRoleLevel());
        eventValues.put("server_id", roleInfo.getServerId());
        eventValues.put("role_name", roleInfo.getRoleName());
        AppsFlyerLib.getInstance().logEvent(context, "role_update", eventValues);
        Log.d("AppsFlyerObserver invoke onRoleUpdate");
    }

    /**
     * event_tag must be present and unbox to an int, and only tags 1 and 2 go on; af_purchase is
     * dropped because onPaySuccess already reports purchases. Values are forwarded as given, or
     * null when event_value is absent.
     */
    private void onTraceEvent(EventMessage message) {
        Log.d("AppsFlyerObserver invoke onTraceEvent");
        Map map = (Map) message.obj;
        int eventTag = (int) map.get("event_tag");
        if (eventTag == 2 || eventTag == 1){
        } else {
            return;
        }
        Context context = AppManager.getIns().getContext();
        String eventName = (String) map.get("event_name");
        Map eventValue  =null;
        if (map.get("event_value") != null) {
            eventValue = (Map) map.get("event_value");
        }
        if ("af_purchase".equals(eventName)) {//内购事件使用默认上报，此处过滤
            return;
        }
        Log.d("AppsFlyerObserver invoke onTraceEvent is "+eventName);
        if(eventValue==null){
            AppsFlyerLib.getInstance().logEvent(context, eventName, null);
        }else {
            try{
                AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Values are copied into a new map in which "jh_gj_sb_money" becomes af_revenue plus
     * af_currency "USD": {"jh_gj_sb_money":"4.99","lvl":"3"} is sent as {af_revenue:4.99,
     * af_currency:"USD", lvl:"3"}.
     */
    private void onCustomizeEvent(EventMessage message) {
        Map map = (Map) message.obj;
        int eventTag = (int) map.get("event_tag");
        if (eventTag == 2 || eventTag == 1){
        } else {
            return;
        }
        Context context = AppManager.getIns().getContext();
        String eventName = (String) map.get("event_name");
        Map eventValue = (Map) map.get("event_value");
        if ("af_purchase".equals(eventName)) {//内购事件使用默认上报，此处过滤
            return;
        }
        if(eventValue==null){
            AppsFlyerLib.getInstance().logEvent(context, eventName, null);
            Log.d("AppsFlyerObserver invoke onCustomizeEvent is "+eventName);
        }else {
            // If the money value does not parse or a key is not a String, the exception is caught
            // here and the event is not logged at all.
            try{
                Map<String, Object> jhEventValue = new HashMap<>();
                Set entrySet = eventValue.entrySet();
                for (Iterator iter = entrySet.iterator(); iter.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if(((String) entry.getKey()).equals("jh_gj_sb_money")){
                        jhEventValue.put("af_revenue", Double.parseDouble((String) entry.getValue()));
                        jhEventValue.put("af_currency", "USD");
                    }else{
                        jhEventValue.put((String) entry.getKey(), entry.getValue());
                    }
                }
                AppsFlyerLib.getInstance().logEvent(context, eventName, jhEventValue);
                Log.d("AppsFlyerObserver invoke onCustomizeEvent is "+eventName+", \n"+JsonFormat.format(new JSONObject(jhEventValue).toString()));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
