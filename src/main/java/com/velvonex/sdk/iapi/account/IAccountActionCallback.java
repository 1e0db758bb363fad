package com.velvonex.sdk.iapi.account;

/**
 * Set by the game through VelvoNexSDK.setAccountActionCallback; told when the SDK side logs the
 * account out.
 */
public interface IAccountActionCallback {

    void onAccountLogout();
}
