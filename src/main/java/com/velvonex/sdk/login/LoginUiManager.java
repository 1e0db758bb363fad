/*
 * Runs the SDK login screen, logout, exit prompt and policy pages as a lazily built singleton.
 * invokeLoginUI keeps the caller's callback, and later login results arrive over the message bus
 * under "token_login_callback" and are mapped to status codes for that stored callback. onLoginRsp
 * runs the post-login chain (VIP info, user storage, tips, event 5, pre-register and re-pay) once
 * a user entity exists. logout clears third-party, user and payment state before reporting code
 * 20.
 */
package com.velvonex.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.base.ContainerActivity;
import com.velvonex.mvvm.bus.Messenger;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.LoginRuleManager;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.base.UserCenterManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.PolicyEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.ui.activity.LoginActivity;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.ui.fragment.WebViewFragment;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.notchlib.utils.ScreenUtil;

import java.util.List;

public class LoginUiManager {
    /**
     * Built on the first get() and reused afterwards, so the bus subscription made in the
     * constructor happens only once.
     */
    private static LoginUiManager ins;
    /**
     * Time in milliseconds of the last call that hideFloatWindowDebounced accepted; it is 0 until then, so
     * the first call always passes.
     */
    private long clickLockTime;
    /**
     * Holds the callback from the most recent invokeLoginUI; every later bus result is sent to it,
     * and while it is null a result triggers the restart dialog instead.
     */
    private ApiCallBack<UserEntityResult> mLoginCallBack;
    /**
     * Subscribing here, not in invokeLoginUI, means a login result is caught as soon as the
     * manager exists, even before any UI was invoked.
     */
    private LoginUiManager() {
        Log.d("LoginUiManager init");
        ThirdLoginManager.get();
        registerLoginCallback();
        UserCenterManager.get();
    }

    public static LoginUiManager get() {
        if (ins == null) {
            ins = new LoginUiManager();
        }
        return ins;
    }

    /**
     * The one-second debounce in hideFloatWindowDebounced only skips hiding the float window: a second call
     * 300 ms later still replaces the stored callback, sends the event and asks LoginRuleManager
     * where to go.
     */
    public void invokeLoginUI(ApiCallBack<UserEntityResult> apiCallBack) {
        hideFloatWindowDebounced();
        mLoginCallBack = apiCallBack;
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().invokeLoginUI());
        LoginRuleManager.getInstance().judgeWhichAtyGoTo(new LoginRuleManager.JudgeCallback() {
            @Override
            public void goToLogin() {
                // LoginActivity is started from whichever activity is current, and the zero
                // transition makes the switch appear instant.
                Activity currentActivity = AppManager.getIns().getCurrActivity();
                Intent intent = new Intent();
                intent.setClass(currentActivity, LoginActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 订阅消息总线上的登录结果
     */
    private void registerLoginCallback() {
        // Status 0 sends the login event and reports 0; status 15 reports 15 and then shows
        // message list 1; any other status clears the stored user, reports 1 and toasts the server
        // message.
        Messenger.getDefault().register(this, "token_login_callback", UserEntityResult.class, userResult -> {
            try {
                if (mLoginCallBack == null) {
                    // With no stored callback the result has nowhere to go, so the only button on
                    // this dialog kills the process.
                    new NormalTipDialog.Builder(AppManager.getIns().getCurrActivity())
                            .contentResId(R.string.jh_login_fail_restart_game)
                            .showOneBtn()
                            .apiCallBack((code, msg) -> {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            })
                            .build()
                            .show();
                    return;
                }
                int statusCode = userResult.getStatusCode();
                Log.d("registerLoginCallback:" + userResult.toString());
                if (statusCode == 0) {
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginCallback());
                    mLoginCallBack.onFinished(0, userResult);
                } else if (statusCode == 15) {
                    mLoginCallBack.onFinished(15, userResult);
                    MessageTipsManager.getInstance().showMessageList(1);
                } else {
                    UserManager.getInstance().clearUser();
                    mLoginCallBack.onFinished(1, userResult);
                    ToastUtils.showLong(userResult.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("registerLoginCallback error:" + e.getMessage());
            }
        });
    }


    /**
     * Throws before touching any state if the callback is null; otherwise it hides the menu and
     * float window, signs out third parties, clears the user and Facebook token, logs out
     * payments, then reports code 20 synchronously.
     */
    public void logout(ApiCallBack<UserEntityResult> apiCallBack) {
        if (apiCallBack == null) {
            throw new RuntimeException("ApiCallBack can not be null.");
        }
        Log.d("logout");
        UserCenterManager userCenterManager = UserCenterManager.get();
        userCenterManager.hideMenu();
        userCenterManager.hideFloatWindow();
        //清楚第三方登录用户信息
        ThirdLoginManager.get().allSignOut();
        UserManager.getInstance().clearUser();
        ThirdLoginManager.get().clearFbToken();
        PayManager.getInstance().logout();
        apiCallBack.onFinished(20, new UserEntityResult("success"));
    }

    /**
     * A null user ends the process with System.exit(0). Otherwise every step runs inside the VIP
     * info callback whatever isSuccess is, so the user is stored, event 5 (which AppsFlyerObserver
     * logs as af_login) is sent and pending payments are retried only after that request returns.
     */
    public void onLoginRsp(UserEntity userEntity) {
        if (userEntity != null) {
            Log.d("onLoginRsp:" + userEntity.toString());
            AccountHttpData.getInstance().getUserVipInfo(userEntity, (isSuccess, vipLevelEntity) -> {
                SPUtil.putBoolean("protocol_confirm", true);
                UserManager.getInstance().onLoginRsp(userEntity);
                SdkInfo.get().setDragHideBall(false);
                MessageTipsManager.getInstance().showLoginSuccessTipsDialog();
                AccountHttpData.getInstance().maliciousRefund();
                UserManager.getInstance().sendUserToHttp();
                ObserverManager.getInstance().notifyObservers(new EventMessage(5));
                PayManager.getInstance().preRegister();
                PayManager.getInstance().rePays();
            });
        } else {
            Log.e("user or loginUiModule can not be null.");
            System.exit(0);
        }
    }

    /**
     * Opens the first policy whose name matches the fixed user-agreement label; a null or empty
     * list, or no match, opens nothing.
     */
    public void useProtocol() {
        List<PolicyEntity> policyEntityList = SdkInfo.get().getTermAgreementConfig().getPolicyEntityList();
        if (policyEntityList != null && policyEntityList.size() > 0) {
            for (PolicyEntity entity : policyEntityList) {
                if (entity.getName().equals("用户协议")) {
                    openWebViewFragment(entity.getDisplayName(), entity.getUrl());
                    return;
                }
            }
        }
    }

    /**
     * Same lookup as useProtocol but for the privacy-policy label; only the first match opens.
     */
    public void privacyPolicy() {
        List<PolicyEntity> policyEntityList = SdkInfo.get().getTermAgreementConfig().getPolicyEntityList();
        if (policyEntityList != null && policyEntityList.size() > 0) {
            for (PolicyEntity entity : policyEntityList) {
                if (entity.getName().equals("隐私政策")) {
                    openWebViewFragment(entity.getDisplayName(), entity.getUrl());
                    return;
                }
            }
        }
    }

    /**
     * A dialog result of 344 sends the logout event and reports 14 to the caller; any other dialog
     * result reports 15 and nothing else.
     */
    public void exit(ApiCallBack<String> apiCallBack) {
        new NormalTipDialog.Builder(AppManager.getIns().getCurrActivity())
                .contentResId(R.string.jh_exit_title_text)
                .apiCallBack((code, msg) -> {
                    if (code == NormalTipDialog.CODE_CONFIRM) {
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLogoutCallback(1));
                        apiCallBack.onFinished(14, "");
                    } else {
                        apiCallBack.onFinished(15, "");
                    }
                }).build().show();
    }


    /**
     * Debounce with worked numbers: with clickLockTime at 10000 a call at 10600 gives 600 < 1000
     * and returns without moving the lock; a call at 11200 gives 1200, stores 11200 and hides the
     * float window.
     */
    private void hideFloatWindowDebounced() {
        if ((System.currentTimeMillis() - clickLockTime) < 1000) {
            Log.d("twice click last than 1 second");
            return;
        } else {
            clickLockTime = System.currentTimeMillis();
        }
        UserCenterManager.get().hideFloatWindow();
    }

    /**
     * ContainerActivity builds WebViewFragment from its canonical class name and receives title
     * and url in the nested "bundle" extra; the slide animation comes from the bottom in portrait
     * and from the left otherwise.
     */
    public void openWebViewFragment(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        Intent intent = new Intent(AppManager.getIns().getCurrActivity(), ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, WebViewFragment.class.getCanonicalName());
        intent.putExtra(ContainerActivity.BUNDLE, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getIns().getCurrActivity().startActivity(intent);
        if (ScreenUtil.isPortrait()) {
            AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_bottom_in, R.anim.jh_bottom_out);
        } else {
            AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_left_in, R.anim.jh_left_out);
        }

    }

}
