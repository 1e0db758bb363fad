package com.velvonex.sdk.iapi.account;

import android.content.Intent;

import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;

/**
 * A third-party login module (Facebook, Google, ...) as ThirdLoginManager sees it. Each module is
 * created by its class name and needs a no-arg constructor.
 */
public abstract class IThirdLogin {

    /**
     * Signs in with the platform and reports the platform account through the callback.
     */
    public abstract void login(ApiCallBack<UserEntityResult> apiCallBack);

    public abstract void signOut();

    /**
     * Receives every activity result; a module picks out its own request code.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * A module that keeps no platform token returns an empty one.
     */
    public String getToken() {
        return "";
    }

    /**
     * A module that keeps no platform token has nothing to clear.
     */
    public void clearToken() {
    }
}
