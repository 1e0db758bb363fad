package com.velvonex.sdk.utils;

import com.velvonex.mvvm.base.AppManager;

/**
 * dp to px with the screen density of the application context.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = AppManager.getIns().getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
