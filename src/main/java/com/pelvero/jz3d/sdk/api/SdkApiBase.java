/*
 * Acts as the single entry point the game layer calls for platform features, such as camera,
 * device info, sensors, voice, push notices and the user system. It implements all those
 * interfaces itself and forwards most calls to separate implementations plugged in through the
 * setters, each of which hands the main activity to the plugged object's I_init. Host activity
 * callbacks (activity results, destroy, state save and restore) are relayed to the delegates that
 * need them. A few features are built here directly: the OBB path, free disk space, the document
 * picker, launch error dialogs, and the cutout and status bar JSON returned by getExtraKey.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.utils.BuildTime;
import com.pelvero.jz3d.utils.DeviceUtil;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.UtilsHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other interfaces, ISdkApi is not forwarded to a delegate; its calls go straight to
 * mainActivity.
 */
public class SdkApiBase implements ISdkApi,ICameraApi,INativeApi,IPushApi,ISensorApi,IUserSystem, IVoiceApi {
    private static final String LOG_TAG = "SdkApiBase";
    /**
     * Shared by goToCleanDisk, which starts the picker with this code, and onActivityResult, which
     * matches it to tell the game the picker has returned.
     */
    protected static final int GO_TO_CLEAN_REQUEST_CODE = 42;

    protected GYBaseActivity mainActivity;

    /**
     * Each delegate stays null until its setter runs. Camera, push, sensor and voice calls check
     * for null and silently do nothing. Native and user system calls dereference the delegate
     * directly, so those two setters must run before any of their methods is used.
     */
    protected ICameraApi iCameraApi= null;    
    protected INativeApi iNativeApi = null;
    protected IPushApi iPushApi = null;
    protected ISensorApi iSensorApi = null;
    protected IUserSystem iUserSystem = null;
    protected IVoiceApi iVoiceApi = null;
    
    public SdkApiBase(GYBaseActivity activity) {
        mainActivity = activity;
    }

    /**
     * Stores the delegate and then calls its I_init right away, so the delegate is initialised
     * with the activity given to the constructor. Passing null throws a NullPointerException at
     * the I_init call, after the field has already been set to null.
     */
    public void setICameraApi(ICameraApi api) {
        iCameraApi = api;
        iCameraApi.I_init(mainActivity);
    }

    public void setIPushApi(IPushApi api) {
        iPushApi = api;
        iPushApi.I_init(mainActivity);
    }

    public void setISensorApi(ISensorApi api) {
        iSensorApi = api;
        iSensorApi.I_init(mainActivity);
    }

    public void setIUserSystem(IUserSystem api) {
        iUserSystem = api;
        iUserSystem.I_init(mainActivity);
    }

     public void setIVoiceApi(IVoiceApi api) {
        iVoiceApi = api;
        iVoiceApi.I_init(mainActivity);
    }    

    public void setINativeApi(INativeApi api) {
        iNativeApi = api;
        iNativeApi.I_init(mainActivity);
    }

    /**
     * The camera delegate sees every result, including the clean disk one. The request code check
     * runs afterwards, so the game's OnCleanDiskCallback fires whatever resultCode or data the
     * picker returned.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (iCameraApi != null) {
            iCameraApi.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == GO_TO_CLEAN_REQUEST_CODE) {
            UnityMessageSender.sendToGame("OnCleanDiskCallback");
        }
    }

    /**
     * Only the voice and push delegates have I_onDestroy called; camera, sensor, native and user
     * system delegates get no destroy notice from here.
     */
    public void onDestroy() {

        if (iVoiceApi != null) {
            iVoiceApi.I_onDestroy();
        }
        
        if (iPushApi != null) {
            iPushApi.I_onDestroy();
        }
    }

    /**
     * Bundle state is saved and restored only for the camera delegate, for example so a pending
     * capture can survive the activity being recreated.
     */
    public void onSaveInstanceState(Bundle outState) {

        if (iCameraApi != null) {
            iCameraApi.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

        if (iCameraApi != null) {
            iCameraApi.onRestoreInstanceState(savedInstanceState);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // ISDKApi
    @Override
    public String getDefaultLanguage(){
        return mainActivity.getDefaultLanguage();
    }

    @Override
    public void onGameLaunched() {
        mainActivity.onGameLaunched();
    }

    @Override
    public void showSplash() {
        // runOnUiThread posts the work when called from another thread, such as the game thread,
        // and runs it at once when already on the UI thread.
        mainActivity.runOnUiThread(new Runnable() {

            public void run() {
                mainActivity.showSplash();
            }
        });
    }

    /**
     * Restarting only shows the splash again; it does not relaunch the process, unlike
     * relaunchGame.
     */
    public void restartGame() {
        showSplash();
    }

    /**
     * Shows a one-button dialog whose button sends QuickFixClient to the game. The two trailing
     * nulls leave the second button out. Titles and texts are looked up by key through
     * LanguageUtil.
     */
    public void onLaunchError() {
        Log.e(LOG_TAG, "onLaunchError()");

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.showAlertDialog(LanguageUtil.getString("jy_error_title"),
                        LanguageUtil.getString("jy_error_repair_restart_msg"),
                        (dialog, which) -> {
                            UnityMessageSender.sendToGame("QuickFixClient");
                        },
                        LanguageUtil.getString("jy_error_repair"),
                        null, null);
            }
        });
    }

    /**
     * Used when repair itself has failed: the only button calls quitGame(true), which finishes the
     * activity instead of going through the user system.
     */
    public void onLaunchFail() {
        Log.e(LOG_TAG, "onLaunchFail()");

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.showAlertDialog(LanguageUtil.getString("jy_error_title"),
                        LanguageUtil.getString("jy_error_repair_failed_msg"),
                        (dialog, which) -> {
                            quitGame(true);
                        },
                        LanguageUtil.getString("jy_error_quit_game"),
                        null, null);
            }
        });
    }

    /**
     * The single button calls relaunchGame, which asks the activity to relaunch the app with a
     * 500L argument.
     */
    public void onRestartError() {
        Log.e(LOG_TAG, "onRestartError()");

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.showAlertDialog(LanguageUtil.getString("jy_error_title"),
                        LanguageUtil.getString("jy_error_restart_error_msg"),
                        (dialog, which) -> {
                            relaunchGame();
                        },
                        LanguageUtil.getString("jy_error_force_restart"),
                        null, null);
            }
        });
    }

    public void relaunchGame() {
        mainActivity.relaunchApp(500L);
    }
    

    /**
     * Runs the orientation listener and native setup. It is reached from extraAPI when the code
     * equals EXTRA_KEY_INIT_AFTER_PRIVACY, and only after the user system delegate has handled
     * that same call.
     */
    public void doThingsAfterPrivacy() {
        UtilsHelper.initOrientationListener();
        UtilsHelper.initNative();
    }

    /**
     * Empty because this class is the facade, not a plugged delegate; its own I_init and
     * I_onDestroy have nothing to set up or release.
     */
    public void I_init(Activity activity) {

    }

    public void I_onDestroy() {

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // ICameraApi
    public void openCamera(String vImageName, int nRatio, int nQuality) {
        if (iCameraApi != null)
            iCameraApi.openCamera(vImageName, nRatio, nQuality);
    }

    public void openAlbum(String vImageName, int nRatio, int nQuality) {
        if (iCameraApi != null)
            iCameraApi.openAlbum(vImageName, nRatio, nQuality);
    }

    /**
     * Has no body and is not forwarded to the camera delegate, so the call has no effect.
     */
    public void captureScreen(String vImageName, int nRatio, int nQuality) {

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // INativeApi
    public void openURL(String vURL) {
        // Not null checked, so setINativeApi must have run first.
        iNativeApi.openURL(vURL);
    }

    @Override
    public String getObbPath(String obbFileName) {
        // When obbFileName is null or empty, the name is built from the installed versionCode and
        // package name. For example, versionCode 12 with package com.example.game gives
        // main.12.com.example.game.obb, and the result is the OBB directory path plus a slash plus
        // that name. Any exception, such as a failed package lookup, is printed and null is
        // returned.
        String path = null;
        try {
            File obbDir = mainActivity.getObbDir();
            if(obbFileName==null||obbFileName.equals("")){
                String packageName = mainActivity.getPackageName();
                int versionCode = mainActivity.getPackageManager()
                .getPackageInfo(packageName, 0).versionCode;
                obbFileName = String.format("main.%d.%s.obb", versionCode, packageName);
            }
            path = obbDir.getPath() + "/" + obbFileName;
        } catch (Exception e) {
            e.printStackTrace();
        }  
        
        return path;
    }

    /**
     * This and the device, battery, network, screen and version getters below forward straight to
     * the native delegate, with no null check and no change to the values.
     */
    public void copyToClipboard(String vString){
        iNativeApi.copyToClipboard(vString);
    }
        
    public String getClipboardString(){
        return iNativeApi.getClipboardString();
    }

    public String getDeviceUID(){
        return iNativeApi.getDeviceUID();
    }
    
    public float getBatteryLevel(){
        return iNativeApi.getBatteryLevel();
    }

    public int getBatteryState(){
        return iNativeApi.getBatteryState();
    }

    public int getNetworkType(){
        return iNativeApi.getNetworkType();
    }

    public int getNetworkStatus(){
        return iNativeApi.getNetworkStatus();
    }

    public int getScreenOri(){
        return iNativeApi.getScreenOri();
    }

    public void setScreenBrightness(float vBrightness){
        iNativeApi.setScreenBrightness(vBrightness);
    }
    
    public float getScreenBrightness(){
        return iNativeApi.getScreenBrightness();
    }

    public int getSIMOperator(){
        return iNativeApi.getSIMOperator();
    }

    public String getOSVersion(){
        return iNativeApi.getOSVersion();
    }

    public String getDeviceIMEI(){
        return iNativeApi.getDeviceIMEI();
    }

    @Override
    public String getDeviceId(){
        return iNativeApi.getDeviceId();
    }

    @Override
    public String getPackageName(){ return iNativeApi.getPackageName();}

    @Override
    public String getVersionCode(){
        return iNativeApi.getVersionCode();
    }

     @Override
    public String getVersionName(){ return iNativeApi.getVersionName();}

    @Override
    public String getMacAddress(){
        return iNativeApi.getMacAddress();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////
    // ISensorApi
    public void openSensor(int vSensorType) {
        if (iSensorApi != null)
            iSensorApi.openSensor(vSensorType);
    }

    public void closeSensor(int vSensorType) {
        if (iSensorApi != null)
            iSensorApi.closeSensor(vSensorType);
    }

    /**
     * vType is not used. The figure is always the bytes available on the partition holding the
     * data directory. The result is -1 if StatFs or getAvailableBytes throws.
     */
    public long getFreeDiskSpace(String vType){
        long ava = -1;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            ava = statFs.getAvailableBytes();
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return ava;
    }

    /**
     * Opens the system document picker for any openable file of any MIME type. Its result comes
     * back through the activity to onActivityResult, where GO_TO_CLEAN_REQUEST_CODE triggers
     * OnCleanDiskCallback.
     */
    public void goToCleanDisk() {
        Intent openIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openIntent.setType("*/*");
        mainActivity.startActivityForResult(openIntent, GO_TO_CLEAN_REQUEST_CODE);
    }

    /**
     * The voice calls below are dropped silently when no voice delegate is set, so a start can be
     * ignored without any error reaching the caller.
     */
    public void startPlayRecord(String path) {
        if (iVoiceApi != null) {
            iVoiceApi.startPlayRecord(path);
        }
    }

    public void stopPlayRecord() {
        if (iVoiceApi != null) {
            iVoiceApi.stopPlayRecord();
        }
    }

    public void startRecord(String path, boolean isAes) {
        if (iVoiceApi != null) {
            iVoiceApi.startRecord(path, isAes);
        }
    }

    public void stopRecord() {
        if (iVoiceApi != null) {
            iVoiceApi.stopRecord();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // IPushApi
    public void clearNotice(int vNoticeId){
        if (iPushApi != null){
            iPushApi.clearNotice(vNoticeId);
        }
    }

    public void saveNotDisturbTime(String time1,String time2){
        if (iPushApi != null){
            iPushApi.saveNotDisturbTime(time1,time2);
        }
    }

    /**
     * Logs the call and prints when_ms to standard output before forwarding. Both happen even when
     * no push delegate is set and the notice is dropped.
     */
    public void sendNormalNotice(String groupId,String tag, long when_ms, int vNoticeId) {
        Log.e("有收到普通的通知信息吗===","sendNormalNotice");
        System.out.println(when_ms);
        if (iPushApi != null) {
            iPushApi.sendNormalNotice(groupId,tag, when_ms, vNoticeId);
        }
    }

    public void sendActNotice(String groupId,String tag, String content, int vNoticeId) {
        if (iPushApi != null) {
            iPushApi.sendActNotice(groupId,tag,content, vNoticeId);
        }
    }

    public void extraNotificationAPI(int vFuncId,String vFuncName){
        if (iPushApi != null) {
            iPushApi.extraNotificationAPI(vFuncId,vFuncName);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // ISensorApi
    public void pause() {
        if (iSensorApi != null)
            iSensorApi.pause();
    }

    public void resume() {
        if (iSensorApi != null)
            iSensorApi.resume();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // IUserSystem
    public void login() {
        // User system calls are not null checked, so setIUserSystem must have run before login,
        // purchase, getExtraKey and the rest.
        iUserSystem.login();
    }

    public void logout() {
        iUserSystem.logout();
    }

    /**
     * The delegate handles every function id first. Only the privacy init id also triggers
     * doThingsAfterPrivacy, so native and orientation setup waits until the user system has
     * processed that signal.
     */
    public void extraAPI(int vFuncId,String vFuncName){
        iUserSystem.extraAPI(vFuncId,vFuncName);
        if (vFuncId == ConstCode.EXTRA_KEY_INIT_AFTER_PRIVACY) {
           doThingsAfterPrivacy();
        }
    }

    public void purchase(String vCommodity) {
        iUserSystem.purchase(vCommodity);
    }

    public String getChannel() {
        return iUserSystem.getChannel();
    }

    //扩展属性
    public String getChannelVar(int vVarType){
        return null;
    }

    /**
     * The user system's value wins whenever it is non-empty. Only an empty string falls through to
     * the local cases below. Ids with no local case return the empty string unchanged. A null from
     * the delegate throws at equals, so the delegate must return a String.
     */
    public String getExtraKey(int vVarType){
        String tParam = iUserSystem.getChannelVar(vVarType);
        if (tParam.equals("")) {
            switch (vVarType) {
                case ConstCode.GAME_DEVICE_MODEL:
                    tParam = getDeviceModel();
                    break;
                case ConstCode.EXTRA_KEY_CUTOUT:
                    // From API 28 (P), the cutout's safe insets come from the decor view's root
                    // insets. If the view is not attached yet, or the screen has no cutout,
                    // nothing is added and the result is "{}".
                    JSONObject tJson = new JSONObject();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        View decorView = mainActivity.getWindow().getDecorView();
                        if (decorView != null)
                        {
                            WindowInsets windowInsets = decorView.getRootWindowInsets();
                            if (windowInsets != null)
                            {
                                DisplayCutout cutout = windowInsets.getDisplayCutout();
                                if (cutout != null)
                                {
                                    try
                                    {
                                        tJson.put("left", cutout.getSafeInsetLeft());
                                        tJson.put("right", cutout.getSafeInsetRight());
                                        tJson.put("top", cutout.getSafeInsetTop());
                                        tJson.put("bottom", cutout.getSafeInsetBottom());
                                        // getBoundingRects returns a List of Rect, which is stored
                                        // in the JSONObject as it is.
                                        tJson.put("rect",cutout.getBoundingRects());
                                    }
                                    catch (JSONException e)
                                    {
                                        Log.e(LOG_TAG, e.getMessage());
                                    }
                                } 
                            } 
                        }
                    }
                    else
                    {
                        // Below API 28, vendor checks run in this fixed order and only the first
                        // match is used. When no vendor matches, findNotch stays false and the
                        // result is "{}".
                        int[] size = new int[]{0, 0};
                        boolean findNotch = false;
                        Log.e(LOG_TAG, "[Notch] start");
                        if (hasNotchAtHuawei())
                        {
                            Log.e(LOG_TAG, "[Notch] huawei");
                            findNotch = true;
                            size = getNotchSizeAtHuawei();
                        }
                        else if (hasNotchAtOPPO())
                        {
                            Log.e(LOG_TAG, "[Notch] oppo");
                            findNotch = true;
                            size = getOppoNotchSize();
                        }
                        else if (hasNotchAtVivo())
                        {
                            Log.e(LOG_TAG, "[Notch] vivo");
                            findNotch = true;
                            size = getVivoNotchSize();   
                        }
                        else if (hasNotchAtXiaoMi())
                        {
                            Log.e(LOG_TAG, "[Notch] xiaomi");
                            findNotch = true;
                            size = getXiaomiNotchSize();
                        }
                        else if (hasNotchAtLenovo())
                        {
                            Log.e(LOG_TAG, "[Notch] Lenovo");
                            findNotch = true;
                            size = getLenovoNotchSize();
                        }
                        if (findNotch)
                        {
                            Log.e(LOG_TAG, "[Notch] FindNotch");
                            // Only one side is reported: the orientation picks the key and size[1]
                            // is its value. For example, if getScreenOri equals
                            // getOridnal_PORTRAIT and size is {100, 80}, the result is {"top":80}.
                            // Any orientation matching none of the three comparisons keeps "left".
                            String key = "left";
                            int ori = getScreenOri();
                            if (ori == getOridnal_RIGHT()) key = "right";
                            else if (ori == getOridnal_PORTRAIT()) key = "top";
                            else if (ori == getOridnal_DOWN()) key = "bottom";
                            try
                            {
                                tJson.put(key, size[1]);
                            }
                            catch (JSONException e)
                            {
                                Log.e(LOG_TAG, e.getMessage());
                            }
                        }
                    }
                    Log.e(LOG_TAG, "[Notch] return");
                    tParam = tJson.toString();
                    break;

                case ConstCode.EXTRA_KEY_STATUS_BAR:
                     // Height is filled in only from API 28; below that the result is "{}". The
                     // platform dimen is looked up by name. getIdentifier returns 0 when the name
                     // is missing, and the height then stays 0.
                     JSONObject json = new JSONObject();
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        Context context = mainActivity.getApplicationContext();
                        int topBarH = 0;
                        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                                "android");
                        if (resourceId > 0)
                        {
                            topBarH = context.getResources().getDimensionPixelSize(resourceId);
                        }
                        try
                        {
                            json.put("height", topBarH);
                        }
                        catch (JSONException e)
                        {
                            Log.e(LOG_TAG, e.getMessage());
                        }
                    }
                    tParam = json.toString();
                    break;

                case ConstCode.EXTRA_KEY_SDK_VERSION:
                    // Goes through getSDKVersion, so this returns the user system's SDK version
                    // string.
                    tParam = getSDKVersion();
                    break;

                case ConstCode.EXTRA_KEY_SCREEN_INCH:
                   // "%f" always prints six decimals using the default locale, so 6.5 gives
                   // "6.500000". Some locales use a comma as the decimal separator.
                   tParam =  String.format("%f", DeviceUtil.getScreenInches(mainActivity));
                   break;
            }
        }
        return tParam;
    }

    /**
     * A forced quit finishes the activity directly. Otherwise the user system decides how to quit,
     * and iUserSystem must be set.
     */
    public void quitGame(boolean needForce) {
        if (needForce) {
            // to quite game
            mainActivity.finish();
        } else {
            // to quite game
            iUserSystem.quitGame(needForce);
        }
    }

    public boolean isInited(){
        return iUserSystem.isInited();
    }

    /**
     * Maps the game's log type to a logcat level under the tag Unity: 0, 1 and 4 log as errors, 2
     * and 3 log as debug, and any other value is dropped.
     */
    public void logToNative(String str, int nType) {
        switch (nType) {
            case 0:
            case 1:
            case 4:
                Log.e("Unity", str);
                break;
            case 2:
            case 3:
                Log.d("Unity", str);
                break;
        }
    }

    public String getSDKVersion(){
        return iUserSystem.getSDKVersion();
    }

    public boolean closeSDKUI(){
        return iUserSystem.closeSDKUI();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // INativeApi
    public String getDeviceModel() { return iNativeApi.getDeviceModel(); }

    public boolean hasNotchAtHuawei() { return iNativeApi.hasNotchAtHuawei(); }

    public int[] getNotchSizeAtHuawei() { return iNativeApi.getNotchSizeAtHuawei(); }
    
    public boolean hasNotchAtOPPO() { return iNativeApi.hasNotchAtOPPO(); }

    public int[] getOppoNotchSize() { return iNativeApi.getOppoNotchSize(); }

    public boolean hasNotchAtVivo() { return iNativeApi.hasNotchAtVivo(); }

    public int[] getVivoNotchSize() { return iNativeApi.getVivoNotchSize(); }

    public boolean hasNotchAtXiaoMi() { return iNativeApi.hasNotchAtXiaoMi(); }

    public int[] getXiaomiNotchSize() { return iNativeApi.getXiaomiNotchSize(); }

    public boolean hasNotchAtLenovo() { return iNativeApi.hasNotchAtLenovo(); }

    public int[] getLenovoNotchSize() { return iNativeApi.getLenovoNotchSize(); }

    /**
     * These orientation constants are compared against getScreenOri to choose the JSON key for the
     * notch size. Both come from the native delegate, so they share its numbering.
     */
    public int getOridnal_RIGHT() { return  iNativeApi.getOridnal_RIGHT(); }

    public int getOridnal_PORTRAIT() { return  iNativeApi.getOridnal_PORTRAIT(); }

    public int getOridnal_DOWN() { return iNativeApi.getOridnal_DOWN(); }
    
    /**
     * Returns a value held in a static field of BuildTime; no delegate is involved.
     */
    public String getBuildTime() {
        return BuildTime.time;
    }

}
