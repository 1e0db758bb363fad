/*
 * Declares how notices are sent and cleared, with I_init taking an Activity and I_onDestroy ending
 * use. sendNormalNotice takes a delay, sendActNotice takes a params string, and both carry a
 * callbackId.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

public interface IPushApi {
    void I_init(Activity activity);
    void I_onDestroy();

    void sendNormalNotice(String body, String title, long timeDelay, int callbackId);
    void sendActNotice(String body, String title, String params, int callbackId);
    void clearNotice(int id);
    void extraNotificationAPI(int extraKey, String params);
    void saveNotDisturbTime(String beginTime, String endTime);
}
