/*
 * Reads the orientation from the application context's configuration, so isPortrait is false in
 * landscape or when the orientation is undefined.
 */
package com.velvonex.sdk.utils.notchlib.utils;

import android.content.res.Configuration;

import com.velvonex.mvvm.base.AppManager;

/**
 * Screen state helpers.
 */
public class ScreenUtil {

    public static boolean isPortrait() {
        return AppManager.getIns().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
