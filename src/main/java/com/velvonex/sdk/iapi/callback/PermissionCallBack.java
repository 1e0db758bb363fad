package com.velvonex.sdk.iapi.callback;

import java.util.List;

/**
 * Answer of VelvoNexSDK.requestPermission, called once per request.
 */
public interface PermissionCallBack {

    /**
     * @param granted           true when every permission asked for is granted
     * @param deniedPermissions the ones still not granted, empty when granted
     */
    void onResult(boolean granted, List<String> deniedPermissions);
}
