/*
 * Sends the SDK's server requests and turns each reply into stored state or a callback result. A
 * single, lazily created instance first fills two lookup tables from Android resources, mapping
 * built-in navigation identifiers to a title and an icon. Each public method builds a request from
 * RequestEntity (adding game, device, channel or user parts as needed) or from a plain map. It
 * sends the request through the inherited apiService with the same two RxUtils transformers, then
 * either reports through an ApiCallBack, where code 0 means success and 1 means failure, or only
 * logs. initSdk copies server configuration into SdkInfo, getUserInfo writes bound third-party
 * names into the saved user, and getNavigationList builds the ordered user-centre list and sets
 * the customer flag in SdkInfo.
 */
package com.velvonex.sdk.http;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.http.BaseResponse;
import com.velvonex.mvvm.http.NetworkObserver;
import com.velvonex.mvvm.http.ResponseThrowable;
import com.velvonex.mvvm.utils.RxUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.GoogleRewardBean;
import com.velvonex.sdk.entity.InitEntity;
import com.velvonex.sdk.entity.NavigationItem;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.entity.RedemptionResult;
import com.velvonex.sdk.entity.ShareEntity;
import com.velvonex.sdk.entity.ThirdLoginEntity;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.entity.UserInfoResult;
import com.velvonex.sdk.entity.request.FirebaseEntity;
import com.velvonex.sdk.entity.request.GameActivityEntity;
import com.velvonex.sdk.entity.request.MessageEntity;
import com.velvonex.sdk.entity.request.OtherEntity;
import com.velvonex.sdk.entity.request.RedemptionEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.ImageUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkHttpData extends BaseHttp {

    /**
     * Display title for each built-in navigation identifier; customer and vip_customer share one
     * string resource, and the naver entry is a literal uppercased to NAVER rather than a
     * resource.
     */
    private final Map<String, String> itemNameDict = new ArrayMap<>();
    /**
     * Drawable resource id for each identifier, keyed the same way as itemNameDict so
     * getNavigationList can fetch both title and icon with one key.
     */
    private final Map<String, Integer> itemImgDict = new ArrayMap<>();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance, dictionaries included.
     */
    private static volatile SdkHttpData INSTANCE;

    /**
     * The unsynchronized null check skips the lock once the instance exists; the second check
     * inside the lock stops two racing first callers from each building one.
     */
    public static SdkHttpData getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkHttpData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkHttpData();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get an instance; the dictionaries are filled once
     * here and keep the strings of whatever locale was active at first use.
     */
    private SdkHttpData() {
        initItemDict();
    }

    /**
     * The resource lookups go through AppManager's context, so that context must be available
     * before the first getInstance call.
     */
    private void initItemDict() {
        itemNameDict.put("personal", AppManager.getIns().getContext().getResources().getString(R.string.jh_personal));
        itemNameDict.put("customer", AppManager.getIns().getContext().getResources().getString(R.string.jh_customer));
        itemNameDict.put("vip_customer", AppManager.getIns().getContext().getResources().getString(R.string.jh_customer));
        itemNameDict.put("naver", "naver".toUpperCase());

        itemImgDict.put("personal", R.drawable.jh_per_user_white);
        itemImgDict.put("customer", R.drawable.jh_per_custom_white);
        itemImgDict.put("vip_customer", R.drawable.jh_per_vip_custom_white);
        itemImgDict.put("naver", R.drawable.jh_naver_cafe);
    }

    /**
     * Fetches the server's init configuration, copies it into SdkInfo, then tells the caller and
     * notifies observers of the outcome.
     */
    public void initSdk(final ApiCallBack<String> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame();
        apiService.initSdk(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<InitEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<InitEntity> result) {
                        // All the copying sits in one try, so a null section such as the
                        // navigation, resource or ad config skips every setter after it, yet the
                        // method still reports success below.
                        try {
                            InitEntity initEntity = result.getContent();
                            // The float view is shown only when windowButton is exactly 1; 0 or
                            // any other value hides it.
                            SdkInfo.get().setShowFloatView(initEntity.getNavigationConfig().getWindowButton() == 1);
                            SdkInfo.get().setTermAgreementConfig(initEntity.getTermAgreementConfig());
                            SdkInfo.get().setLoginConfig(initEntity.getLoginConfig());
                            InitEntity.ResourceConfig resourceConfig = initEntity.getResourceConfig();
                            SdkInfo.get().setMainColor(resourceConfig.getMainColor());
                            SdkInfo.get().setSecondaryColor(resourceConfig.getSecondaryColor());
                            SdkInfo.get().setLogoUrl(resourceConfig.getIconvDetail().getLogoUrl());
                            SdkInfo.get().setFloatLogoUrl(resourceConfig.getIconvDetail().getFloatLogoUrl());

                            SdkInfo.get().setRewardedVideoAdUnitId(initEntity.getJhAdmob().getRewardedVideoAdUnitId());

                            SdkInfo.get().setIronSourceAppKey(initEntity.getJhIronSource().getAppKey());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the copy so the caller sees SdkInfo already filled, and it
                        // sends code 0 even when the copy threw.
                        apiCallBack.onFinished(0, "VelvonexSDK init success");

                        // Runs after the logo and float-logo URLs have been stored in SdkInfo
                        // above.
                        ImageUtils.downloadLogoFile();

                        // Observers get initResult with 1 for success and 0 for failure, the
                        // opposite of the callback code, where 0 means success.
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().initResult( 1, ""));
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        // Both the caller and the observers receive the message carried by the
                        // ResponseThrowable.
                        apiCallBack.onFinished(1, responseThrowable.message);
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().initResult( 0, responseThrowable.message));
                    }
                });
    }

    /**
     * Reports an analytics event to the server with game, channel and device parts; the outcome is
     * only logged, never passed back.
     */
    public void firebaseLog(String eventMsg, String repEventType) {
        RequestEntity requestEntity = RequestEntity.create().setGame().setChannel().setDevice();
        FirebaseEntity firebaseEntity = new FirebaseEntity(repEventType, eventMsg);
        // Only the logged-in branch attaches the user, so events tagged login_before go out
        // without user data.
        if (UserManager.getInstance().getUser() != null) {
            firebaseEntity.setAction("login_after");
            requestEntity.setUser(UserManager.getInstance().getUser());
        } else {
            firebaseEntity.setAction("login_before");
        }
        requestEntity.setFirebase(firebaseEntity);
        apiService.firebaseLog(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        Log.d("firebaseLog success");
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        Log.d("firebaseLog fail");
                    }
                });
    }

    /**
     * Sends a statistics request the caller built in full; nothing is added here.
     */
    public void sendStatistics(RequestEntity requestEntity) {
        apiService.sendStatistics(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // Cleared only after the server accepted the report; a failed send leaves
                        // the stored active flag as it was.
                        SPUtil.putBoolean("active", false);
                        Log.d("sendStatistics success");
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        Log.d("sendStatistics fail");
                    }
                });
    }

    /**
     * Asks for pop-up messages of the given type for the current user; failure yields code 1 with
     * a null list, so callers must check the code before reading the content.
     */
    public void getMessageTipsList(int messageType, final ApiCallBack<List<PopEntity>> apiCallback) {
        MessageEntity messageEntity = new MessageEntity(messageType);
        RequestEntity requestEntity = RequestEntity.create().setGame()
                .setUser(UserManager.getInstance().getUser())
                .setMessage(messageEntity);
        apiService.messageTipsList(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<List<PopEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PopEntity>> result) {
                        apiCallback.onFinished(0, result.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallback.onFinished(1, null);
                    }
                });
    }

    /**
     * Reports the status of one tip message by id; the result is only logged on either path.
     */
    public void reportMessageTipStatus(int tipsMessageId) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.setTipsMessageId(tipsMessageId);
        RequestEntity requestEntity = RequestEntity.create().setGame()
                .setUser(UserManager.getInstance().getUser())
                .setMessage(messageEntity);
        apiService.reportMessageTipStatus(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        Log.d("reportMessageTipStatus success");
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        Log.d("reportMessageTipStatus fail");
                    }
                });
    }

    /**
     * Refreshes the current user's third-party bindings from the server and saves them; the
     * callback carries only the code, with an empty string in both cases.
     */
    public void getUserInfo(final ApiCallBack<String> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setChannel()
                .setUser(UserManager.getInstance().getUser());
        apiService.userInfo(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<UserInfoResult>>() {

                    @Override
                    public void onSuccess(BaseResponse<UserInfoResult> result) {
                        // The cached user is updated and saved only when the list is non-empty;
                        // with an empty or null list the stored binding names stay as they were.
                        List<ThirdLoginEntity> thirdLoginEntities = result.getContent().getThirdLoginEntities();
                        if (thirdLoginEntities != null && thirdLoginEntities.size() > 0) {
                            UserEntity userEntity = UserManager.getInstance().getUser();
                            for (ThirdLoginEntity thirdLoginEntity : thirdLoginEntities) {
                                String userFrom = thirdLoginEntity.getUserFrom();
                                String userName = thirdLoginEntity.getNickName();
                                // An empty nickname falls back to the provider name, e.g. a google
                                // entry with no nickname stores google as the bound name.
                                if (TextUtils.isEmpty(userName)) {
                                    userName = userFrom;
                                }
                                // Providers are matched exactly and case-sensitively; an empty or
                                // unrecognised provider leaves the user unchanged for that entry.
                                if (!TextUtils.isEmpty(userFrom) && userFrom.equals("google")) {
                                   userEntity.setBindGoogle(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("facebook")) {
                                    userEntity.setBindFacebook(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("twitter")) {
                                    userEntity.setBindTwitter(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("huawei")) {
                                    userEntity.setBindHuawei(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("naver")) {
                                    userEntity.setBindNaver(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("kakao")) {
                                    userEntity.setBindKakao(userName);
                                } else if (!TextUtils.isEmpty(userFrom) && userFrom.equals("vkontakte")) {
                                    userEntity.setBindVk(userName);
                                }
                            }
                            // Saved once after the loop, so every binding from this response is
                            // persisted in one write.
                            UserManager.getInstance().saveUser(userEntity);
                        }
                        apiCallBack.onFinished(0, "");
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, "");
                    }
                });
    }

    /**
     * The customer flag is reset before the request, so it ends true only when this response
     * contains a customer or vip_customer built-in item, and a failed request leaves it false.
     */
    public void getNavigationList(final ApiCallBack<ArrayList<UserCenterItem>> apiCallBack) {
        SdkInfo.get().setOpenCustomer(false);
        RequestEntity requestEntity = RequestEntity.create().setGame().setUser(UserManager.getInstance().getUser());
        apiService.navigationList(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<List<NavigationItem>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<NavigationItem>> baseResponse) {
                        // Entries without a UserCenterItem are dropped; each kept one gets the
                        // navigation entry's type and id copied onto it.
                        List<NavigationItem> navigationItems = baseResponse.getContent();
                        ArrayList<UserCenterItem> userCenterItems = new ArrayList<>();
                        for (NavigationItem navigationItem : navigationItems) {
                            UserCenterItem userCenterItem = navigationItem.getUserCenterItem();
                            int type = navigationItem.getType();
                            if (userCenterItem != null) {
                                userCenterItem.setType(type);
                                userCenterItem.setId(navigationItem.getId());
                                // Type 1 marks a built-in item whose title and icon come from the
                                // local dictionaries rather than from the server.
                                if (type == 1) {
                                    String itemIdentifier = userCenterItem.getItemIdentifier();
                                    userCenterItem.setTitle(itemNameDict.get(itemIdentifier));
                                    userCenterItem.setIconResId(itemImgDict.get(itemIdentifier));
                                    // For server order customer, personal, naver the result is
                                    // personal, customer, naver; a second personal entry would
                                    // also go to index 0, ahead of the first.
                                    if ("personal".equals(itemIdentifier)) {
                                        //add personal at first position
                                        userCenterItems.add(0, userCenterItem);
                                    } else {
                                        userCenterItems.add(userCenterItem);
                                    }
                                    if ("customer".equals(itemIdentifier) || "vip_customer".equals(itemIdentifier)) {
                                        SdkInfo.get().setOpenCustomer(true);
                                    }
                                } else {
                                    // Any other type keeps the server's title and reuses it as the
                                    // identifier, so two such entries with the same title share
                                    // one identifier.
                                    userCenterItem.setItemIdentifier(userCenterItem.getTitle());
                                    userCenterItems.add(userCenterItem);
                                }
                            }
                        }
                        apiCallBack.onFinished(0, userCenterItems);
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * Requests the personal-section details by sending an OtherEntity tagged personal along with
     * the channel, device, game and user parts; the content goes to the caller unchanged.
     */
    public void getUserCenterDetails(final ApiCallBack<List<UserCenterItem>> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setChannel().setDevice().setGame().setUser(UserManager.getInstance().getUser());
        requestEntity.setOther(new OtherEntity("personal"));
        apiService.userCenterDetails(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<List<UserCenterItem>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<UserCenterItem>> baseResponse) {
                        apiCallBack.onFinished(0, baseResponse.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * The body is a bare map holding only the share id, with no game, device or user parts.
     */
    public void getShareInfo(int id, final ApiCallBack<ShareEntity> apiCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        apiService.shareInfo(createBody(map))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<ShareEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<ShareEntity> baseResponse) {
                        apiCallBack.onFinished(0, baseResponse.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * Reports the result twice over: true with code 0, or false with code 1.
     */
    public void sendGameFeedback(String feedback, final ApiCallBack<Boolean> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame()
                .setUser(UserManager.getInstance().getUser())
                .setFeedback(feedback);
        apiService.sendGameFeedback(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        apiCallBack.onFinished(0, true);
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, false);
                    }
                });
    }

    /**
     * Sends the appointment string with game, device and user parts and passes on the server's
     * reward bean, or null with code 1 on failure.
     */
    public void sendReward(String appointment, final ApiCallBack<GoogleRewardBean> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setUser(UserManager.getInstance().getUser());
        requestEntity.setAppointment(appointment);
        apiService.sendReward(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<GoogleRewardBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<GoogleRewardBean> response) {
                        apiCallBack.onFinished(0, response.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * Marks one task of a game activity as complete, sending both ids as given; the callback
     * content is always empty, so only the code tells the result.
     */
    public void taskComplete(String taskId, String gameActivityId, final ApiCallBack<String> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setUser(UserManager.getInstance().getUser());
        GameActivityEntity gameActivity = new GameActivityEntity();
        gameActivity.setGameActivityId(gameActivityId);
        gameActivity.setTaskId(taskId);
        requestEntity.setGameActivityEntity(gameActivity);
        apiService.taskComplete(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        apiCallBack.onFinished(0, "");
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, "");
                    }
                });
    }

    /**
     * Wraps the caller's redemption request with game, device and user parts and returns the
     * server's result, or null with code 1.
     */
    public void getRedemption(RedemptionEntity redemptionEntity, final ApiCallBack<RedemptionResult> apiCallBack) {
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setUser(UserManager.getInstance().getUser());
        requestEntity.setRedemption(redemptionEntity);
        apiService.getRedemption(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<RedemptionResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<RedemptionResult> response) {
                        apiCallBack.onFinished(0, response.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable responseThrowable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }


}
