/*
 * Declares the account and channel side: init, version and init state, login, logout, purchase by
 * order id, quitting, and int-keyed extra lookups and calls.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

public interface IUserSystem {

    void I_init(Activity activity);

    String getSDKVersion();

    boolean isInited();

    boolean closeSDKUI();

    void login();

    void logout();

    void purchase(String orderId);

    void quitGame(boolean hasUserCenter);

    String getChannel();

    String getExtraKey(int key);

    String getChannelVar(int apiType);

    void extraAPI(int apiType, String params);
}
