/*
 * Exposes a single facade through which a game drives the SDK: setup, login, payment, social
 * features, feedback and Activity lifecycle forwarding. Almost every public method hands its work
 * to a manager singleton such as LoginUiManager, PayManager, SocialManager or PermissionManager.
 * The required order is onCreateApplication from the Application, which stores the context and
 * opens the database, then init from the first Activity, which fails fast if that context is
 * missing. The isInit flag is set only by the asynchronous result of the HTTP init. Together with
 * the current Activity held by AppManager, it decides whether getUserType reports a real
 * value.
 */
package com.velvonex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.HeartBeatTask;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.base.UserCenterManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.MidasInfo;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CountryCodeConfig;
import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.firebase.VelvoNexFcm;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.callback.PermissionCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.iapi.social.IShareParams;
import com.velvonex.sdk.login.LoginUiManager;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.permissions.PermissionManager;
import com.velvonex.sdk.permissions.PermissionParams;
import com.velvonex.sdk.social.SocialManager;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.EmailUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ReviewUtil;
import com.velvonex.sdk.utils.ShareUtil;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VelvoNexSDK {
    private static VelvoNexSDK instance;

    private VelvoNexSDK(){
    }

    /**
     * Double-checked creation: the outer null check avoids locking once the instance exists, and
     * the inner one stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static VelvoNexSDK newInstance() {
        try {
            if (instance == null) {
                synchronized (VelvoNexSDK.class) {
                    if (instance == null) {
                        instance = new VelvoNexSDK();
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, so in that case the caller receives null.
            Log.e("newInstance:" + e.getMessage());
        }
        return instance;
    }

    /**
     * Both conditions are needed. isInit only turns true after the server init succeeds, and the
     * current Activity is set at the start of init, so a call before init or after a failed init
     * reports not initialised.
     */
    private boolean isSDKInit() {
        return AppManager.getIns().getCurrActivity() != null && isInit;
    }

    /**
     * Written from the HTTP init callback and read by isSDKInit and init; once it is true, later
     * init calls skip setup and report success straight away.
     */
    private boolean isInit = false;

    /**
     * 来取sdk初始化
     *
     * @param activity 当前activity
     * @param callBack sdk初始化成功/失败回调
     */
    public void init(Activity activity, ApiCallBack<String> callBack) {
        // Both arguments are required; a missing one throws instead of reporting through the
        // callback, since there may be no callback to report to.
        if (activity == null || callBack == null) {
            Log.e("VelvonexSDK init fail,context can not be null");
            throw new RuntimeException("VelvonexSDK init fail,context can not be null");
        }

        // The context comes from onCreateApplication, so calling init before the Application hook
        // throws here.
        if(AppManager.getIns().getContext() == null) {
            Log.e("VelvonexSDK init fail,context can not be null");
            throw new RuntimeException("VelvonexSDK init fail,context can not be null");
        }

        if (!isInit) {
            try {
                // The current Activity, one of the two conditions isSDKInit checks, is tracked
                // by AppManager from the Activity's creation on.
                Log.d("VelvonexSDK init");

                //初始化界面
                LoginUiManager.get();
                //初始化心跳
                HeartBeatTask.getInstance().start();
                // Completion is asynchronous: the callback fires later with result code 100 on
                // success or 101 on failure, and isInit only changes here. In the helper's result,
                // code 1 means failure and any other value counts as success. The helper sends
                // the init result event itself.
                SdkHttpData.getInstance().initSdk((code, msg) -> {
                    if (code == 1) {
                        isInit = false;
                        callBack.onFinished(101, msg);
                    } else {
                        isInit = true;
                        callBack.onFinished(100, "VelvonexSDK init success");
                        Log.d("init success");
                        // A notification carried by the launching Intent is handled only after
                        // init succeeds.
                        VelvoNexFcm.getInstance().setFcmNotification(activity.getIntent());
                    }
                });

            } catch (Exception e) {
                // A synchronous exception from any setup step reports failure with code 101 and
                // the exception text. isInit stays false, so a later call retries the whole setup.
                e.printStackTrace();
                isInit = false;
                callBack.onFinished(101, e.toString());
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().initResult(0, e.toString()));
            }
        } else {
            // A repeat call still checks the new Activity's Intent for a notification and answers
            // 100, but it does not replace the stored current Activity.
            Log.d("VelvonexSDK is already init");
            VelvoNexFcm.getInstance().setFcmNotification(activity.getIntent());
            callBack.onFinished(100, "VelvonexSDK is already init");
        }
    }

    /**
     * 初始化支付
     *
     * @param activity 当前activity
     * @param payData  当前用户数据
     */
    public void initPay(Activity activity, MidasInfo payData, ApiCallBack<String> callBack) {
        PayManager.getInstance().initPay(payData, callBack);
    }

    /**
     * 登陆
     *
     * @param callBack sdk登陆成功/失败回调
     */
    public void login(ApiCallBack<UserEntityResult> callBack) {
        LoginUiManager.get().invokeLoginUI(callBack);
    }

    /**
     * 使用协议登陆回调
     */
    public void useProtocol() {
        LoginUiManager.get().useProtocol();
    }

    /**
     * 隐私协议登陆回调
     */
    public void privacyPolicy() {
        LoginUiManager.get().privacyPolicy();
    }

    /**
     * 登出
     *
     * @param callBack sdk登出成功/失败回调
     */
    public void logout(ApiCallBack<UserEntityResult> callBack) {
        LoginUiManager.get().logout(callBack);
    }

    public void onLoginRsp(UserEntity user) {
        LoginUiManager.get().onLoginRsp(user);
    }

    /**
     * 支付
     *
     * @param payInfo  支付信息实体类
     * @param callBack 支付成功/失败回调
     */
    public void pay(PayEntity payInfo, ApiCallBack<PayResult> callBack) {
        PayManager.getInstance().invokePayUI(payInfo, callBack);
    }

    /**
     * 查询补单记录
     *
     * @param callBack 初始化支付成功/失败回调
     */
    public synchronized void queryPreRecord(ApiCallBack<PayResult> callBack) {
        // The method is synchronized on this instance, so two concurrent queries run one after the
        // other.
        PayManager.getInstance().invokeQueryPreRecord(callBack);
    }

    /**
     * 获取商品的详细厂名和配置信息
     *
     * @param skus
     * @param callBack
     */
    public void getSkuDetails(List<String> skus, ApiCallBack<Map<String, JSONObject>> callBack) {
        PayManager.getInstance().getSkuDetails(skus, callBack);
    }

    /**
     * 获取市场信息
     *
     * @param midasInfo
     * @param callBack
     */
    public void getMarketInfo(MidasInfo midasInfo, ApiCallBack<String> callBack) {
        PayManager.getInstance().getMarketInfo(midasInfo, callBack);
    }

    /**
     * 打开社区
     */
    public void openNaverBBS() {
        UserCenterManager.get().openNaverBBS();
    }

    /**
     * 是否显示/隐藏 悬浮球
     */
    public void gotoFloatView(boolean display) {
        if (display) {
            UserCenterManager.get().showFloatWindow();
        } else {
            UserCenterManager.get().hideFloatWindow();
        }
    }

    /**
     * 打开SDK退出中转界面
     */
    public void exit(ApiCallBack<String> callBack) {
        LoginUiManager.get().exit(callBack);
    }

    /**
     * 上报角色信息
     *
     * @param event    事件类型
     * @param roleInfo 角色信息实体类
     */
    public void uploadRoleInfo(int event, RoleEntity roleInfo) {
        Log.d("VelvonexSDK uploadRoleInfo, action = " + event);
        ObserverManager.getInstance().uploadRoleInfo(event, roleInfo);
    }

    /**
     * 将游戏事件埋点
     *
     * @param eventName 事件名
     */
    public void trackEvent(String eventName) {
        ObserverManager.getInstance().afTrackEvent(eventName);
    }

    /**
     * 解锁成就
     *
     * @param achievementId GP成就id，获取渠道提供
     */
    public void unlockAchievement(String achievementId) {
        SocialManager.get().unlockAchievement(achievementId);
    }

    /**
     * GP成就增量
     *
     * @param achievementId GP成就id，获取渠道提供
     * @param steps         GP成就步数
     */
    public void increment(String achievementId, int steps) {
        SocialManager.get().increment(achievementId, steps);
    }

    /**
     * 展示GP成就列表
     */
    public void showAchievements() {
        SocialManager.get().showAchievements();
    }

    /**
     * 获取用户状态类型<br>
     *
     * @return <b>-1</b> SDK未初始化
     */
    public int getUserType() {
        // Returns -1 until init has succeeded and an Activity is set; after that the value comes
        // from UserManager.
        return isSDKInit() ? UserManager.getInstance().getUserType() : -1;
    }

    /**
     * 请确保您的Activity中对应生命周期方法的重写方法优先调用了 super 中的方法
     */
    public void onCreate(Bundle savedInstanceState){
        Log.d("velvonexSdk onCreate");
        //初始化FCM服务
        ThreadPoolUtils.getInstance().execute(() -> {
            VelvoNexFcm.getInstance();
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().checkMonitor());
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().getPhoneInfo());
            CountryCodeConfig.getInstance();
        });
    }

    public void onPause() {
        // The floating window is hidden while paused and shown again in onResume, so both hooks
        // must be forwarded as a pair.
        UserCenterManager.get().hideFloatWindow();
    }

    public void onResume() {
        UserCenterManager.get().showFloatWindow();
    }

    public void onNewIntent(Intent intent) {
        // A notification delivered to an already running Activity is handled the same way as the
        // one checked in init.
        VelvoNexFcm.getInstance().setFcmNotification(intent);
    }
    
    public void onStart() {
        // These calls only obtain the singletons, so they exist before the game pays or uses
        // social features.
        PayManager.getInstance();
        SocialManager.get();
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Releases payment resources and drops any stored permission callback.
        PayManager.getInstance().onDestroy();
        PermissionManager.get().clearPermissionCallBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to all four handlers regardless of requestCode, in this order and
        // with the same arguments.
        Log.d("velvonexSDK onActivityResult, requestCode = " + requestCode);
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdLoginManager.get().onActivityResult(requestCode, resultCode, data);
        SocialManager.get().onActivityResult(requestCode, resultCode, data);
        PermissionManager.get().onActivityResult(requestCode, resultCode, data);
    }

    private void initDatabase() {
        try {
            // Runs only when no DAO session exists yet, so repeated calls neither reopen the
            // database nor reload the last account. Any exception is printed and swallowed, and
            // the session may then still be unset.
            if (DbHelper.getInstance().getDaoSession() == null) {
                Log.d("init database");
                DbHelper.getInstance().initDb();
                UserManager.getInstance().initLastLoginUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAccountActionCallback(IAccountActionCallback iAccountActionCallback) {
        this.mIAccountActionCallback = iAccountActionCallback;
    }

    private IAccountActionCallback mIAccountActionCallback;

    public IAccountActionCallback getIAccountActionCallback() {
        // Callers must register a callback with setAccountActionCallback first; without one this
        // throws instead of returning null.
        if (mIAccountActionCallback == null) {
            throw new RuntimeException("mIAccountActionCallback is null");
        }
        return mIAccountActionCallback;
    }

    /**
     * 在主线程中运行
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // When already on the main thread the runnable runs inline and has finished before this
        // returns. From any other thread it is only queued on the main thread's handler and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadPoolUtils.runOnMainThread(runnable);
        }
    }

    /**
     * @param gameName 游戏名
     */
    public void showFeedback(String gameName) {
        // The two -1 values fill the message id and sense slots that MessageTipsManager fills with
        // a real tip id and sense. The dialog opens on the current Activity.
        MessageTipsManager.getInstance().showUserScoreDialog(-1, -1, gameName);
    }

    /**
     * @param context  context实例
     * @param receiver 邮件接收者
     * @param subject  邮件标题
     * @param content  邮件内容
     * @param filePath 附件路径
     */
    public void sendFeedbackEmail(Context context, String receiver, String subject, String content, String filePath) {
        EmailUtils.sendFeedbackEmail(context, receiver, subject, content, filePath);
    }

    /**
     * Google评分领取奖励
     *
     * @param activity activity
     * @param callBack callBack
     */
    public void showGoogleComment(Activity activity, ApiCallBack<String> callBack) {
        ReviewUtil.showGoogleComment(activity, callBack);
    }

    /**
     * 跳转客服
     */
    public void openCustomer() {
        UserCenterManager.get().openCustomer(false);
    }

    /**
     * 分享
     *
     * @param shareParams 分享内容
     * @param callBack    callBack
     */
    public void share(IShareParams shareParams, ApiCallBack<String> callBack) {
        SocialManager.get().share(shareParams, callBack);
    }

    /**
     * 一个Activity中的多个id判断当前分享类型
     *
     * @param activity activity
     * @param id       id
     * @param callBack callBack
     */
    public void share(Activity activity, int id, ApiCallBack<String> callBack) {
        ShareUtil.shareFromId(activity, id, callBack);
    }

    /**
     * 动态权限控制
     *
     * @param params
     */
    public void requestPermission(PermissionParams params, PermissionCallBack callBack) {
        PermissionManager.get().requestPermission(params, callBack);
    }

    /**
     * 打开网页
     *
     * @param url
     * @param type 打开方式
     */
    public void goToWebView(String url, String type) {
        ApkInfo.goToWebView(url, type);
    }

    /**
     * @param context 请确保您的Application中对应生命周期方法的重写方法优先调用了 super 中的方法
     */
    public void onCreateApplication(Context context) {
        // The context must be stored first, because init rejects calls while it is missing.
        AppManager.getIns().setContext(context);
        DeviceInfo.getInstance().setGoogleAdId(context);
        ObserverManager.getInstance().notifyObservers(new EventMessage(1));
        // Opens the database once, after the context is set.
        initDatabase();
    }


}
