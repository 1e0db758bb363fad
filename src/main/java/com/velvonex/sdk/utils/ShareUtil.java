package com.velvonex.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.social.FacebookShareParams;
import com.velvonex.sdk.social.SocialManager;

/**
 * Shares whose content the server keeps, one id per share button of a screen.
 */
public class ShareUtil {

    /**
     * Fetches the share of this id and shares its link to Facebook; the callback gets
     * SocialManager's codes (300 posted, 301 cancelled, 302 failed, also when the server has no
     * share for the id).
     */
    public static void shareFromId(Activity activity, int id, ApiCallBack<String> callBack) {
        SdkHttpData.getInstance().getShareInfo(id, (code, shareEntity) -> {
            if (code != 0 || shareEntity == null || TextUtils.isEmpty(shareEntity.getShareUrl())) {
                Log.e("shareFromId no share for id " + id + " on " + activity.getClass().getSimpleName());
                callBack.onFinished(SocialManager.SHARE_FAIL, "no share for id " + id);
                return;
            }
            SocialManager.get().share(FacebookShareParams.create().setContentUrl(shareEntity.getShareUrl()), callBack);
        });
    }
}
