/*
 * Decides what a login request leads to, based on whether the terms have been confirmed and
 * whether a saved user is held. judgeWhichAtyGoTo is the entry point. Without confirmation, it
 * either skips the policy screen, first creating a random user if quick login is on, or it opens
 * PolicyActivity. With confirmation, it tries an automatic login with the saved user, or it clears
 * that user and hands control to the callback. autoLogin reports the start and the result of its
 * server login to the observers.
 */
package com.velvonex.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.request.FacebookEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.activity.PolicyActivity;
import com.velvonex.sdk.ui.dialog.base.DialogHelper;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.StringUtil;

public class LoginRuleManager {

    private static LoginRuleManager instance;

    private LoginRuleManager() {

    }

    /**
     * The class lock guards creation, so callers that arrive at the same time on first use still
     * share one instance.
     */
    public static LoginRuleManager getInstance() {
        synchronized (LoginRuleManager.class) {
            if (null == instance) {
                instance = new LoginRuleManager();
            }
            return instance;
        }
    }

    /**
     * The caller implements this to show its own login screen. judgeWhichAtyGoTo and autoLogin
     * call it only on the paths described there.
     */
    public interface JudgeCallback {

        void goToLogin();
    }

    public void judgeWhichAtyGoTo(JudgeCallback callback) {
        if (!SPUtil.getBoolean("protocol_confirm", false)) {
            // The null check comes first because getSkipPolicy returns a boxed value. Only an
            // explicit 0 skips the policy screen. Null or any other value falls through to
            // PolicyActivity.
            if (null != SdkInfo.get().getTermAgreementConfig().getSkipPolicy()
                    && SdkInfo.get().getTermAgreementConfig().getSkipPolicy() == 0) {
                // With quick login set to 1, a random user is requested first. goToLogin runs only
                // when that request reports code 1. Any other code just closes the progress
                // dialog.
                if (SdkInfo.get().getLoginConfig().getQuickLogin() == 1) {
                    DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_regist_process);
                    AccountHttpData.getInstance().randomUser((code, userEntity) -> {
                        DialogHelper.hideProgressDialog();
                        if (code == 1) {
                            callback.goToLogin();
                        }
                    });
                } else {
                    callback.goToLogin();
                }
                return;
            }
            // Opens the policy screen with no transition animation. The callback is not called on
            // this path.
            Activity activity = AppManager.getIns().getCurrActivity();
            Intent intent = new Intent();
            intent.setClass(activity, PolicyActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            // checkUserAvailable needs only a held user with a non-empty userFrom. Neither the
            // access token nor the login flag is checked here.
            if (UserManager.getInstance().checkUserAvailable()) {
                autoLogin(callback);
            } else {
                UserManager.getInstance().clearUser();
                callback.goToLogin();
            }
        }
    }

    /**
     * Sends a login-request event with method 9, shows a progress dialog, then logs in with the
     * saved user. Code 1 is the failure path: it shows the server message, clears the saved user,
     * calls goToLogin and then sends a failure event. Code 0 only sends a success event. Any other
     * code just closes the dialog.
     */
    private void autoLogin(JudgeCallback callback) {
        Log.d("goToAutoLogin");
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginRequest(9));
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_login_process);
        UserEntity userEntity = UserManager.getInstance().getUser();
        // The password is transformed before sending. When getUser returns a clone, the held user
        // keeps its stored value. An empty password is sent unchanged.
        if (!TextUtils.isEmpty(userEntity.getPassword())) {
            userEntity.setPassword(StringUtil.generatePassword(userEntity.getPassword()));
        }
        RequestEntity requestEntity = RequestEntity.create();
        // Users of type 2 get an empty FacebookEntity attached to the request.
        if (userEntity.getUserType() == 2) {
            requestEntity.setFacebook(new FacebookEntity());
        }
        requestEntity.setUser(userEntity);
        AccountHttpData.getInstance().login(requestEntity, (code, userInfoEntity) -> {
            DialogHelper.hideProgressDialog();
            if (code == 1) {
                ToastUtils.showShort(userInfoEntity.getMessage());
                UserManager.getInstance().clearUser();
                callback.goToLogin();
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(9, 0, userInfoEntity.getMessage()));
            } else if (code == 0) {
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(9, 1, ""));
            }
        }, false);
    }

    /**
     * Stays false until createGuest has stored true under the same key.
     */
    public boolean isCreateGuest() {
        return SPUtil.getBoolean("create_guest_success", false);
    }

    public void createGuest() {
        SPUtil.putBoolean("create_guest_success", true);
    }
}
