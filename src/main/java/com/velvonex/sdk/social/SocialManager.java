/*
 * Shares to the social platforms and reports Google Play Games achievements. A share answers its
 * callback with 300 when posted, 301 when the player cancels and 302 when the platform refuses the
 * content or is not in this build; the Facebook share result comes back through onActivityResult.
 * Achievements go to the Play Games client of the current Activity.
 */
package com.velvonex.sdk.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.PlayGames;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.social.IShareParams;
import com.velvonex.sdk.utils.Log;

public class SocialManager {
    public static final int SHARE_SUCCESS = 300;
    public static final int SHARE_CANCEL = 301;
    public static final int SHARE_FAIL = 302;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static SocialManager instance;
    /**
     * Created on the first Facebook share; it receives the share result in onActivityResult.
     */
    private CallbackManager mCallbackManager;

    private SocialManager() {
        Log.d("SocialManager init");
    }

    public static SocialManager get() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    public void share(IShareParams shareParams, ApiCallBack<String> callBack) {
        Log.d("SocialManager share to " + shareParams.getPlatform());
        if (shareParams instanceof FacebookShareParams) {
            facebookShare((FacebookShareParams) shareParams, callBack);
        } else if (shareParams instanceof KaKaoShareParams) {
            callBack.onFinished(SHARE_FAIL, "kakao share is not available, templateId = "
                    + ((KaKaoShareParams) shareParams).getTemplateId());
        } else {
            callBack.onFinished(SHARE_FAIL, shareParams.getPlatform() + " share is not available");
        }
    }

    /**
     * Bytes share as a photo, otherwise the url shares as a link. Bytes that do not decode give a
     * photo without an image, which Facebook refuses.
     */
    private void facebookShare(FacebookShareParams params, ApiCallBack<String> callBack) {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        ShareContent content;
        if (params.getBitmapByte() != null) {
            byte[] bytes = params.getBitmapByte();
            content = new SharePhotoContent.Builder()
                    .addPhoto(new SharePhoto.Builder().setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)).build())
                    .build();
        } else {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(TextUtils.isEmpty(params.getContentUrl()) ? null : Uri.parse(params.getContentUrl()))
                    .build();
        }
        ShareDialog shareDialog = new ShareDialog(AppManager.getIns().getCurrActivity());
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("facebook share success, postId = " + result.getPostId());
                callBack.onFinished(SHARE_SUCCESS, result.getPostId());
            }

            @Override
            public void onCancel() {
                Log.d("facebook share cancel");
                callBack.onFinished(SHARE_CANCEL, "facebook share cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebook share error, the reason is " + error.getMessage());
                callBack.onFinished(SHARE_FAIL, error.getMessage());
            }
        });
        shareDialog.show(content);
    }

    public void unlockAchievement(String achievementId) {
        Log.d("unlockAchievement " + achievementId);
        PlayGames.getAchievementsClient(AppManager.getIns().getCurrActivity()).unlock(achievementId);
    }

    public void increment(String achievementId, int steps) {
        Log.d("increment " + achievementId + " by " + steps);
        PlayGames.getAchievementsClient(AppManager.getIns().getCurrActivity()).increment(achievementId, steps);
    }

    public void showAchievements() {
        Activity activity = AppManager.getIns().getCurrActivity();
        PlayGames.getAchievementsClient(activity).getAchievementsIntent()
                .addOnSuccessListener(intent -> activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI));
    }

    /**
     * Passes the Facebook share result on; other results are not the share's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
