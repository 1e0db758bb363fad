/*
 * Forwards SDK lifecycle, login, payment, role and custom events to Firebase Analytics. update
 * picks a handler from message.what, and each handler reads its payload from message.obj, a map
 * whose keys depend on the code. Each handler builds a Bundle and logs one Firebase event; a
 * payment can log a second one. The Firebase instance is looked up from the application context on
 * every call and is not kept in a field. Login and payment also read the current user and role
 * from UserManager, so payment handling expects a role to be stored already, which
 * ObserverManager.uploadRoleInfo does.
 */
package com.velvonex.sdk.observer;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.MD5Utils;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Has no fields, so one instance can serve every notification from ObserverManager.
 */
public class GoogleAnalyticsObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage message) {
        // Codes not listed here, such as 15, which TikTokObserver handles, are ignored.
        switch (message.what) {
            case 1: {
                onCreate();
                break;
            }
            case 5: {
                onLoginSuccess();
                break;
            }
            case 4: {
                onPaySuccess(message);
                break;
            }
            case 12: {
                onTraceEvent(message);
                break;
            }
            case 8: {
                onEnterServer(message);
                break;
            }
            case 9: {
                onRoleCreate(message);
                break;
            }
            case 11: {
                onRoleUpdate(message);
                break;
            }
            case 16: {
                onCustomizeEvent(message);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onCreate() {
        Bundle bundle = new Bundle();
        // The device UUID goes out as item_name, the same value the login event carries.
        bundle.putString("item_name", DeviceInfo.getInstance().getDeviceUUID());
        // Collection is enabled before the first event is logged and is not turned off anywhere in
        // this class.
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).setAnalyticsCollectionEnabled(true);
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("app_open", bundle);
    }

    private void onLoginSuccess() {
        Bundle bundle = new Bundle();
        UserEntity userEntity = UserManager.getInstance().getUser();
        // Without a logged-in user the login event is still sent, just without item_id; the user
        // id is sent only as an MD5 hash.
        if (userEntity != null ) {
            bundle.putString("item_id",  MD5Utils.md5(userEntity.getUserId()));
        }
        bundle.putString("item_name", DeviceInfo.getInstance().getDeviceUUID());
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("login", bundle);
        Log.d("GoogleAnalyticsObserver invoke onLoginSuccess--login");

    }

    private void onPaySuccess(EventMessage message) {
        // The payload is a String map with the keys amount, product_name, product_id and
        // currency_code; a missing key puts null into the Bundle.
        Map<String, String> map = (Map<String, String>) message.obj;
        Bundle bundle = new Bundle();
        // amount is given in hundredths of the currency unit, so "499" becomes 4.99 for both price
        // and value. An empty or non-numeric amount leaves both out, and the purchase is still
        // logged.
        if (!TextUtils.isEmpty(map.get("amount"))) {
            double amount;
            try {
                amount = Double.parseDouble(map.get("amount")) / 100.0;
                bundle.putDouble("price", amount);
                bundle.putDouble("value", amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bundle.putString("item_name", map.get("product_name"));
        // transaction_id carries product_id, so two purchases of the same product share one
        // transaction_id.
        bundle.putString("transaction_id", map.get("product_id"));
        bundle.putString("currency", map.get("currency_code"));
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("purchase", bundle);
        // The role comes from UserManager, not from the message. The flag key is "google_" plus
        // the role id, for example google_1001 for role 1001.
        RoleEntity roleEntity = UserManager.getInstance().getRoleInfo();
        String roleId = roleEntity.getRoleId();
        // the first purchase of each role is remembered in shared preferences
        boolean isFirstPay = SPUtil.getBoolean("google_"+roleId);
        // When the stored flag reads false, the same Bundle is logged again as first_purchase and
        // the flag is then set. Later payments by that role log only purchase.
        if (!isFirstPay) {
            FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("first_purchase", bundle);
            SPUtil.putBoolean("google_"+roleId, true);
        }
        Log.d("GoogleAnalyticsObserver invoke onPaySuccess--purchase");
    }

    private void onTraceEvent(EventMessage message) {
        // Only event_name is read; event_tag is ignored and the event is sent with no parameters.
        Map<String, String> map = (Map<String, String>) message.obj;
        String eventName = map.get("event_name");
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent(eventName, new Bundle());
        Log.d("GoogleAnalyticsObserver invoke onTraceEvent--"+eventName);
    }

    private void onEnterServer(EventMessage message) {
        // The role handlers expect the map that uploadRoleInfo builds, with a RoleEntity under
        // role_info; the role level is sent as role_rank.
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");
        Bundle bundle = new Bundle();
        bundle.putString("role_rank", roleEntity.getRoleLevel());
        bundle.putString("role_id", roleEntity.getRoleId());
        bundle.putString("server_id", roleEntity.getServerId());
        bundle.putString("role_name", roleEntity.getRoleName());
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("enter_game", bundle);
        Log.d("GoogleAnalyticsObserver invoke onEnterServer--enter_game");

    }

    private void onRoleCreate(EventMessage message) {
        // Sends the same four role fields as enter_game, under the name create_role.
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");
        Bundle bundle = new Bundle();
        bundle.putString("role_rank", roleEntity.getRoleLevel());
        bundle.putString("role_id", roleEntity.getRoleId());
        bundle.putString("server_id", roleEntity.getServerId());
        bundle.putString("role_name", roleEntity.getRoleName());
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("create_role", bundle);
        Log.d("GoogleAnalyticsObserver invoke onRoleCreate--complete_create_role");
    }

    private void onRoleUpdate(EventMessage message) {
        // Sends the same payload and fields again, logged as role_update.
        Map<String, RoleEntity> map = (Map<String, RoleEntity>) message.obj;
        RoleEntity roleEntity = map.get("role_info");
        Bundle bundle = new Bundle();
        bundle.putString("role_rank", roleEntity.getRoleLevel());
        bundle.putString("role_id", roleEntity.getRoleId());
        bundle.putString("server_id", roleEntity.getServerId());
        bundle.putString("role_name", roleEntity.getRoleName());
        FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent("role_update", bundle);
        Log.d("GoogleAnalyticsObserver invoke onRoleUpdate");

    }

    private void onCustomizeEvent(EventMessage message) {
        // The payload comes from ObserverManager.onCustomizeEvent: event_name plus an optional
        // String map under event_value.
        Map<String, Object> map = (Map<String, Object>) message.obj;
        String eventName = (String) map.get("event_name");
        try {
            Map<String, String> eventValue = (Map<String, String>) map.get("event_value");
            // Without event_value the event is logged with an empty Bundle.
            if (eventValue == null) {
                FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent(eventName, new Bundle());
                Log.d("GoogleAnalyticsObserver invoke onCustomizeEvent--"+eventName);
            }else {
                Bundle bundle = new Bundle();
                Iterator<Map.Entry<String, String>> it = eventValue.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // The key jh_gj_sb_money is not copied as a string. Its value is parsed into
                    // value and currency is set to USD, so "2.5" gives value 2.5 in USD. Every
                    // other entry is copied as a string parameter under its own key.
                    if (entry.getKey().equals("jh_gj_sb_money")) {
                        bundle.putDouble("value", Double.parseDouble(entry.getValue()));
                        bundle.putString("currency", "USD");
                    } else {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent(eventName, bundle);
                Log.d("GoogleAnalyticsObserver invoke onCustomizeEvent--"+(eventName + " , " + bundle));
            }
        } catch (Exception e) {
            // A failed cast or parse ends up here. The event is still logged under its name, but
            // with an empty Bundle, so all of its entries are dropped.
            e.printStackTrace();
            FirebaseAnalytics.getInstance(AppManager.getIns().getContext()).logEvent(eventName, new Bundle());
            Log.d("GoogleAnalyticsObserver invoke onCustomizeEvent--"+eventName);
        }
    }
}
