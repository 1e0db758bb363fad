/*
 * Default ad implementation where every hook does nothing and isReadyAd always returns false;
 * platform classes loaded by JhAdManager extend it and override what they support.
 */
package com.velvonex.sdk.ad;

import android.app.Activity;

/**
 * 广告功能实现的基类
 */
public class BaseAd {
    public void initAd(Activity activity, JhAdInitListener jhAdInitListener){

    }
    public boolean isReadyAd(){
        return false;
    }
    public void showRewardVideoAd(Activity activity, String roleId , JhRewardVideoAdListener jhRewardVideoAdListener) {

    }
    public void onPause(){

    }
    public void onResume(){

    }
}
