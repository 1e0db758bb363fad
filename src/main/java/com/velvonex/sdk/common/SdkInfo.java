/*
 * Holds process-wide SDK settings in one lazily created instance reached through get(). Some
 * values are set at runtime (colors, logos, screen size, orientation, the configs returned at
 * init) and read back by other code. The channel, the auto-repay flag and the ad keys are read on
 * demand from the app's manifest meta-data, using the context held by AppManager. Getters for
 * colors and config objects substitute defaults when nothing was set, so callers need no null
 * check there. Float-ball visibility combines two independent flags.
 */
package com.velvonex.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.core.BuildConfig;
import com.velvonex.sdk.entity.InitEntity;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;

public class SdkInfo {
    /**
     * Created on the first call to get() and kept for the rest of the process; no code here resets
     * it.
     */
    private static SdkInfo instance;
    private static final String AF_CHANNEL = "CHANNEL";
    private static final String SDK_VERSION = BuildConfig.SDK_VERSION;
    private String logoUrl;
    private String floatLogoUrl;
    private String mainColor;
    private String secondaryColor; // 辅色
    private String afChannel;
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean isLandscape;
    private String rewardedVideoAdUnitId;
    private String mIronSourceAppKey;
    private InitEntity.TermAgreementConfig termAgreementConfig;
    private InitEntity.LoginConfig loginConfig;


    /**
     * Starts true, so the float view shows until setShowFloatView(false) is called or a drag hide
     * turns it off.
     */
    private boolean isShowFloatView = true;
    private boolean isDragHideBall;

    public static SdkInfo get() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    public String getAFChannel() {
        // A null or empty cached value triggers a fresh meta-data read, so a missing CHANNEL entry
        // is looked up again on every call instead of being cached.
        if (TextUtils.isEmpty(afChannel)) {
            afChannel = ApkInfo.getStringMetaData(AF_CHANNEL);
        }

        return afChannel;
    }

    public boolean isAutoRepay() {
        try {
            Context context = AppManager.getIns().getContext();
            // GET_META_DATA is needed here; without that flag ApplicationInfo.metaData is not
            // filled in and the key check below would always fail.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey("velvonex_auto_repay")) {
                // String.valueOf accepts both a boolean and a string meta-data value. parseBoolean
                // ignores case, so true or "TRUE" give true, while any other value, e.g. "yes",
                // gives false.
                return Boolean.parseBoolean(String.valueOf(metaData.get("velvonex_auto_repay")));
            }
        } catch (Exception e) {
            Log.e("isAutoRepay error:" + e);
        }
        // Reached when the key is absent or the lookup threw, so auto-repay defaults to on.
        return true;
    }

    public String getAdmobAppId() {
        try {
            Context context = AppManager.getIns().getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey("com.google.android.gms.ads.APPLICATION_ID")) {
                return metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception e) {
            Log.e("getAdmobAppId error:" + e);
        }
        // An empty string means no AdMob application id was found or the lookup failed.
        return "";
    }

    public boolean isShowFloatView() {
        // The view is hidden when either switch says so. It shows only while isShowFloatView is
        // true and the ball has not been drag-hidden: true and not drag-hidden gives true, true
        // and drag-hidden gives false.
        return isShowFloatView && !isDragHideBall;
    }

    public void setShowFloatView(boolean showFloatView) {
        isShowFloatView = showFloatView;
    }

    public void setDragHideBall(boolean dragHideBall) {
        isDragHideBall = dragHideBall;
    }

    public InitEntity.TermAgreementConfig getTermAgreementConfig() {
        // Creates an empty config on demand so callers never receive null, even after
        // setTermAgreementConfig(null).
        if(termAgreementConfig == null){
            termAgreementConfig = new InitEntity.TermAgreementConfig();
        }
        return termAgreementConfig;
    }

    public void setTermAgreementConfig(InitEntity.TermAgreementConfig termAgreementConfig) {
        this.termAgreementConfig = termAgreementConfig;
    }

    public InitEntity.LoginConfig getLoginConfig() {
        // Same on-demand default as the term agreement config, so a null set here is replaced on
        // the next read.
        if(loginConfig == null){
            loginConfig = new InitEntity.LoginConfig();
        }
        return loginConfig;
    }

    public void setLoginConfig(InitEntity.LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    private boolean isOpenCustomer;

    public boolean isOpenCustomer() {
        return isOpenCustomer;
    }

    public void setOpenCustomer(boolean openCustomer) {
        isOpenCustomer = openCustomer;
    }

    public String getMainColor() {
        // Both null and empty values fall back to the default main color, and the default is then
        // stored in the field.
        if (TextUtils.isEmpty(mainColor)) {
            mainColor = "#ffc700";
        }
        return mainColor;
    }

    public String getMainPressColor() {
        // Puts 80 in front as the alpha byte of Android's #AARRGGBB form, giving a
        // half-transparent pressed shade. For example, the default "#ffc700" becomes "#80ffc700".
        return "#80" + getMainColor().replace("#", "");
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getSecondaryColor() {
        // Same fallback as the main color: null or empty is replaced by the default and kept.
        if (TextUtils.isEmpty(secondaryColor)) {
            secondaryColor = "#39A1FF";
        }
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getFloatLogoUrl() {
        return floatLogoUrl;
    }

    public void setFloatLogoUrl(String floatLogoUrl) {
        this.floatLogoUrl = floatLogoUrl;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public String getRewardedVideoAdUnitId() {
        return rewardedVideoAdUnitId;
    }

    public void setRewardedVideoAdUnitId(String rewardedVideoAdUnitId) {
        this.rewardedVideoAdUnitId = rewardedVideoAdUnitId;
    }

    public String getIronSourceAppKey() {
        return mIronSourceAppKey;
    }

    public void setIronSourceAppKey(String ironSourceAppKey) {
        this.mIronSourceAppKey = ironSourceAppKey;
    }

    public String getMaxAdKey(){
        try {
            Context context = AppManager.getIns().getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey("jh_applovin_sdk_key")) {
                return metaData.getString("jh_applovin_sdk_key");
            }
        } catch (Exception e) {
            Log.e("getMaxAdKey error:" + e);
        }
        // The literal "1" is returned when the key is missing or the lookup fails, unlike
        // getAdmobAppId, which returns an empty string in that case.
        return "1";
    }

}
