package com.velvonex.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.login.LoginUiManager;

/**
 * The app's package facts, and the ways a link is opened: the SDK's own web page or the browser.
 */
public class ApkInfo {

    /**
     * Link type that opens in the SDK's web page; every other type opens the browser.
     */
    private static final int JUMP_IN_APP = 1;

    public static String getPkgName() {
        return AppManager.getIns().getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = AppManager.getIns().getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * A manifest meta-data value as text, or null when the key is absent.
     */
    public static String getStringMetaData(String key) {
        try {
            Context context = AppManager.getIns().getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (Exception e) {
            Log.e("getStringMetaData error " + e);
        }
        return null;
    }

    /**
     * Opens a tip's link: jumpType 1 in the SDK's web page under the title, any other in the
     * browser. An empty link opens nothing.
     */
    public static void jumpToLink(String title, String link, int jumpType) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (jumpType == JUMP_IN_APP) {
            LoginUiManager.get().openWebViewFragment(title, link);
        } else {
            gotoBrowser(link);
        }
    }

    /**
     * @param type "1" opens the SDK's web page, anything else the browser
     */
    public static void goToWebView(String url, String type) {
        jumpToLink("", url, String.valueOf(JUMP_IN_APP).equals(type) ? JUMP_IN_APP : 0);
    }

    public static void gotoBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getIns().getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("gotoBrowser error " + e);
        }
    }

    /**
     * Opens the browser already signed in: the game's app id, the user id and the session id ride
     * on the link as query parameters.
     */
    public static void gotoBrowserAndLogin(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("app_id", CoreConfig.getInstance().getAppId());
        UserEntity user = UserManager.getInstance().getUser();
        if (user != null) {
            builder.appendQueryParameter("user_id", user.getUserId())
                    .appendQueryParameter("session_id", user.getTempToken());
        }
        gotoBrowser(builder.build().toString());
    }
}
