/*
 * Singleton that chooses one ad platform when it is first created. It walks ThirdAdType in
 * declaration order, loads each class name by reflection, and keeps the first one that yields a
 * BaseAd. Every public method forwards to that instance. When no platform was found, each does
 * nothing and isReadyAd returns false, so callers need no check of their own. The choice is made
 * once, because the instance is kept in a static field.
 */
package com.velvonex.sdk.ad;

import android.app.Activity;

import com.velvonex.sdk.utils.Log;

import java.lang.reflect.Method;

/**
 * 广告管理类
 */
public class JhAdManager {
    private static JhAdManager instance = null;
    private BaseAd mBaseAd;
    private ThirdAdType mThirdAdType;

    public static JhAdManager getInstance() {
        if (instance == null) {
            instance = new JhAdManager();
        }
        return instance;
    }

    private JhAdManager() {
        init();
    }

    private void init() {
        // Order decides precedence: if the first and the last listed classes are both present, the
        // first one wins and the loop stops.
        for (ThirdAdType adType : ThirdAdType.values()) {
            BaseAd baseAd = invokeGetInstance(adType.getClassName());
            if (baseAd != null) {
                mBaseAd = baseAd;
                mThirdAdType = adType;
                Log.d("JhAdManager invokeGetInstance success:" + mThirdAdType.getName());
                break;
            }
        }
    }

    /**
     * Prefers a static no-argument getInstance, made accessible even when private, and falls back
     * to the no-argument constructor when the class has no such method. A missing class leaves clz
     * null. That case, a failing call, or a result that isn't a BaseAd all end in the swallowed
     * exception below, so the method returns null instead of throwing.
     */
    private BaseAd invokeGetInstance(String className) {
        Class<?> clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.d("JhAdManager ClassNotFoundException: " + e);
        }
        BaseAd baseAd = null;
        try {
            try {
                Method method = clz.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                baseAd = (BaseAd) method.invoke(null);
            } catch (NoSuchMethodException e) {
                baseAd = (BaseAd) clz.newInstance();
            }
        } catch (Exception e) {
        }

        // Logged for every candidate that is not present, so several such lines before a success
        // are expected.
        if (baseAd == null) {
            Log.e(className + " is empty.");
        }
        return baseAd;
    }

    public void initAd(Activity activity, JhAdInitListener jhAdInitListener) {
        if (mBaseAd != null) {
            mBaseAd.initAd(activity, jhAdInitListener);
        }
    }

    public boolean isReadyAd() {
        if (mBaseAd != null) {
            return mBaseAd.isReadyAd();
        }
        return false;
    }

    public void showRewardVideoAd(Activity activity, String roleId, JhRewardVideoAdListener jhRewardVideoAdListener) {
        if (mBaseAd != null) {
            mBaseAd.showRewardVideoAd(activity, roleId, jhRewardVideoAdListener);
        }
    }

    public void onResume() {
        if (mBaseAd != null) {
            mBaseAd.onResume();
        }
    }

    public void onPause() {
        if (mBaseAd != null) {
            mBaseAd.onPause();
        }
    }
}
