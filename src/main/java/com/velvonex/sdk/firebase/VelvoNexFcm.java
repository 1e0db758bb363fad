package com.velvonex.sdk.firebase;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velvonex.sdk.base.UserCenterManager;
import com.velvonex.sdk.utils.Log;

/**
 * Firebase Cloud Messaging: registers the device for push notices, and opens what a tapped notice
 * points at.
 */
public class VelvoNexFcm {
    /**
     * Data key of a notice: the user-centre item to open, "navigationId" or "navigationId/subId".
     */
    private static final String KEY_ACTION_INFO = "action_info";
    private static volatile VelvoNexFcm instance;

    public static VelvoNexFcm getInstance() {
        if (instance == null) {
            synchronized (VelvoNexFcm.class) {
                if (instance == null) {
                    instance = new VelvoNexFcm();
                }
            }
        }
        return instance;
    }

    private VelvoNexFcm() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("VelvoNexFcm token = " + task.getResult());
            } else {
                Log.e("VelvoNexFcm getToken fail " + task.getException());
            }
        });
    }

    /**
     * The data of a tapped notice arrives as extras of the launching Intent; one naming a
     * user-centre item opens it.
     */
    public void setFcmNotification(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String actionInfo = intent.getStringExtra(KEY_ACTION_INFO);
        if (!TextUtils.isEmpty(actionInfo)) {
            Log.d("VelvoNexFcm open " + actionInfo);
            UserCenterManager.get().notificationOpenUserCenter(actionInfo);
        }
    }
}
