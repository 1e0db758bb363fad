/*
 * Concrete game activity that builds the SdkApiBase facade by plugging in camera, sensor, native,
 * user system, push and voice implementations. It forwards lifecycle events, activity results and
 * instance state to that facade and to an external SDK singleton. The default language is read
 * from a manifest meta-data entry when one is present. It also counts denials of permission
 * request code 1 in shared preferences. The first denial offers a retry dialog, and every later
 * denial offers a link to the app's settings page.
 */
package com.pelvero.jz3d;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.pelvero.jz3d.nativeapi.NativeClass;
import com.pelvero.jz3d.permission.util.LogUtil;
import com.pelvero.jz3d.push.PushManager;
import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.pelvero.jz3d.sensor.SensorHelper;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.UtilsHelper;
import com.pelvero.jz3d.voice.VoiceManager;
import com.velvonex.sdk.VelvoNexSDK;
import com.soundcloud.android.camera.CameraManager;

public class GYMainActivity extends GYBaseActivity {

    @Override
    public String getDefaultLanguage() {
        // An empty value falls back to the base class's DEFAULT_LANGUAGE.
        String lang = UtilsHelper.getMetaDataByKey("DEFAULT_LANGUAGE");
        return lang.isEmpty() ? DEFAULT_LANGUAGE : lang;
    }

    @Override
    protected SdkApiBase initSdkApi() {
        // initSdkApi runs inside the base onCreate, before the rest of this class's onCreate, so
        // these objects are created before the external SDK receives onCreate.
        SensorHelper sensorApi = new SensorHelper();
        NativeClass nativeApi = new NativeClass();
        UserSystem userSystem = new UserSystem();
        SdkApiBase ret = new SdkApiBase(this);
        ret.setICameraApi(new CameraManager());   // 添加CameraApi实现
        ret.setISensorApi(sensorApi); // 添加SensorApi实现
        ret.setINativeApi(nativeApi); // 添加NativeApi实现
        ret.setIUserSystem(userSystem);
        ret.setIPushApi(new PushManager()); // 添加PushApi实现
        ret.setIVoiceApi(new VoiceManager()); // 添加VoiceApi实现
        return ret;
    }

    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    // 以下提供给 Android 原生 Activity 体系，设置相关参数
    // 子类根据需要，重载掉相应的替换实现, 有些必须调用相应的父类方法
    // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls initSdkApi and stores the result in sdkApi, so the facade is ready
        // for the restore call below.
        super.onCreate(savedInstanceState);
        // Each lifecycle callback is forwarded to VelvoNexSDK after super.
        VelvoNexSDK.newInstance().onCreate(savedInstanceState);

        // The bundle is null on a fresh launch; on recreation the framework's
        // onRestoreInstanceState later passes the same bundle to the facade again.
        if (savedInstanceState != null) {
            sdkApi.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VelvoNexSDK.newInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VelvoNexSDK.newInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VelvoNexSDK.newInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is the base activity first, then the facade, then the external SDK.
        sdkApi.onDestroy();
        VelvoNexSDK.newInstance().onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VelvoNexSDK.newInstance().onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VelvoNexSDK.newInstance().onNewIntent(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The facade sees the result before the external SDK does, and both see it after the base
        // class.
        sdkApi.onActivityResult(requestCode, resultCode, data);
        VelvoNexSDK.newInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The facade writes its state into the bundle before super saves the view hierarchy; on
        // restore it reads before super restores the views.
        sdkApi.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        sdkApi.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     *   首次拒绝权限时提示，可重新申请
     */
    public void first(int requestCode, String[] permissions) {
        // All four labels are looked up by key through LanguageUtil.
        String deny_title = LanguageUtil.getString("permission_deny_title");
        String deny_content = LanguageUtil.getString("permission_deny_content_necessary");
        String iknow = LanguageUtil.getString("permission_iknow");
        String again = LanguageUtil.getString("permission_again");

        new AlertDialog.Builder(this)
                .setTitle(deny_title)
                .setMessage(deny_content)
                .setNegativeButton(again, new DialogInterface.OnClickListener() {
                    /**
                     *  重新申请
                     */
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            // Requests the same permissions again under code 1, so a second denial
                            // reaches onRequestPermissionsResult with the stored flag already
                            // false and leads to second(). Below API 23 the button does nothing.
                            requestPermissions(permissions, 1);
                        }
                    }
                }).setPositiveButton(iknow, new DialogInterface.OnClickListener() {
                    /**
                     *  取消申请
                     */
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    public void second(int requestCode) {
        String deny_title = LanguageUtil.getString("permission_deny_title");
        String deny_content = LanguageUtil.getString("permission_deny_content_necessary");
        String iknow = LanguageUtil.getString("permission_iknow");
        String goset = LanguageUtil.getString("permission_goset");

        new AlertDialog.Builder(this)
                .setTitle(deny_title)
                .setMessage(deny_content)
                .setNegativeButton(iknow, new DialogInterface.OnClickListener() {
                    /**
                     *  取消申请
                     */
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(goset, new DialogInterface.OnClickListener() {
                    /**
                     *  前往设置
                     */
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this app's details page in system settings through a package: URI
                        // built from getPackageName, where the user can grant the permission by
                        // hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request code gets its own preferences file and key, both named like "permissions1",
        // holding whether the next denial is the first one.
        String key = "permissions" + requestCode;
        SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);  // 获取sp
        LogUtil.e("key="+key);
        // Only request code 1 is handled; results for other codes go no further than the base
        // class.
        if(requestCode == 1){
            // An empty results array, as when the request is interrupted, counts as a denial; only
            // the first permission's result is checked.
            if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                // Defaults to true, so the first denial shows first() and stores false; every
                // later denial of code 1 then shows second(), since nothing in this class sets the
                // flag back.
                boolean isFirst = sp.getBoolean(key, true) ;
                LogUtil.e("isFirst="+isFirst);
                SharedPreferences.Editor et = sp.edit();  //编辑对象
                et.putBoolean(key, false);
                et.apply(); // 提交
                if(isFirst)
                    first(requestCode, permissions);
                else
                    second(requestCode);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
