/*
 * Wraps the account endpoints of the SDK's server: sign-in, guest creation, registration,
 * verification codes, password reset, binding and unbinding, VIP and refund checks, and the
 * per-device account history. Each public method builds a body from a map or a RequestEntity,
 * sends it through the inherited apiService with the same two RxUtils transformers, and handles
 * the reply in an anonymous NetworkObserver. Success handlers update UserManager's current user or
 * database rows, and report an integer code plus payload to the caller's ApiCallBack; some also
 * send analytics through ObserverManager or broadcast on Messenger under "token_login_callback".
 * Several handlers read UserManager.getUser(), so a current user must exist before they run.
 * Results arrive asynchronously, and callbacks are invoked only from the observer handlers.
 */
package com.velvonex.sdk.http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.velvonex.mvvm.bus.Messenger;
import com.velvonex.mvvm.http.BaseResponse;
import com.velvonex.mvvm.http.NetworkObserver;
import com.velvonex.mvvm.http.ResponseThrowable;
import com.velvonex.mvvm.utils.RxUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.LoginRuleManager;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.AbandonedAccount;
import com.velvonex.sdk.entity.AccountHistoryResult;
import com.velvonex.sdk.entity.LoginEntity;
import com.velvonex.sdk.entity.SecondVerificationResult;
import com.velvonex.sdk.entity.UserInfoResult;
import com.velvonex.sdk.entity.request.FacebookEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.GsonUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.MD5Utils;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no per-call state beyond the singleton: every request is built from arguments, CoreConfig,
 * DeviceUtil and UserManager, so concurrent calls do not share fields here.
 */
public class AccountHttpData extends BaseHttp {

    /**
     * volatile is what makes the double-checked locking below sound: without it, another thread
     * could see a non-null reference to an object whose construction is not yet visible.
     */
    private static volatile AccountHttpData INSTANCE;

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static AccountHttpData getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountHttpData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountHttpData();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取历史账号并保存到数据库
     */
    public void getAccountHistoryAndSave() {
        // History is keyed by device android id and app id, not by user, so every account seen on
        // this device for this game comes back together.
        Map<String, Object> map = new HashMap<>();
        map.put("android_id", DeviceUtil.getAndroidId());
        map.put("game_id", CoreConfig.getInstance().getAppId());
        apiService.getAccountHistory(createBody(map))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<AccountHistoryResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<AccountHistoryResult> result) {
                        try {
                            // A null content or empty data string goes to the else branch, which
                            // still leaves a (blank) current user set.
                            AccountHistoryResult accountHistoryResult = result.getContent();
                            if (accountHistoryResult != null && !TextUtils.isEmpty(accountHistoryResult.getData())) {
                                //Base64解码
                                String accountData = new String(Base64.decode(accountHistoryResult.getData().getBytes(), Base64.NO_WRAP));
                                JSONArray array = new JSONArray(accountData);

                                Gson gson = GsonUtil.gson();
                                // A parse failure in any element jumps to the catch block, which
                                // replaces the current user with a blank one even if earlier
                                // elements were already saved and element 0 was already set as
                                // current.
                                for (int i = 0; i < array.length(); i++) {
                                    String object = array.getJSONObject(i).toString();
                                    // Format is chosen by substring search over the whole
                                    // serialized object, so a value containing "userType" also
                                    // selects the old branch; "userType" is tested first, and an
                                    // element containing neither key is skipped.
                                    if (object.contains("userType")) {//旧格式数据
                                        AbandonedAccount oldAccount = gson.fromJson(object, AbandonedAccount.class);
                                        UserEntity account = new UserEntity();
                                        account.setUserName(oldAccount.getUserName());
                                        account.setNickName(oldAccount.getNickName());
                                        account.setEmail(oldAccount.getEmail());
                                        account.setCreateTime(oldAccount.getCreateTime());
                                        account.setSetPassword(oldAccount.getGender());
                                        account.setOpenId(oldAccount.getOpenId());
                                        account.setPhone(oldAccount.getTel());
                                        account.setTelCode(oldAccount.getTelCode());
                                        account.setPassword(oldAccount.getPassword());
                                        account.setExtra(oldAccount.getExtra());
                                        // Old type codes map to a source string: 0 gives "email",
                                        // 8 gives "tel", 1 gives "tourist"; any other value leaves
                                        // the source at whatever UserEntity holds by default while
                                        // the numeric type is still copied.
                                        int userType = oldAccount.getUserType();
                                        account.setUserType(userType);
                                        if (userType == 0) {
                                            //邮箱账号
                                            account.setUserFrom("email");
                                        } else if (userType == 8) {
                                            //手机账号
                                            account.setUserFrom("tel");
                                        } else if (userType == 1) {
                                            //游客账号
                                            account.setUserFrom("tourist");
                                        }
                                        // Every converted entry is written to the database, not
                                        // only the first one.
                                        UserManager.getInstance().saveUserInDb(account);
                                        // Only array index 0 becomes the current user; if element
                                        // 0 matches neither format, the success path sets no
                                        // current user at all and the blank-user fallback is not
                                        // reached.
                                        if (i == 0) {
                                            UserManager.getInstance().setUser(account);
                                        }
                                    } else if (object.contains("user_type")) {//新格式数据
                                        // New-format entries are mapped straight onto UserEntity
                                        // by Gson, relying on its field names matching the server
                                        // JSON.
                                        UserEntity account = gson.fromJson(object,UserEntity.class);
                                        UserManager.getInstance().saveUserInDb(account);
                                        if (i == 0) {
                                            UserManager.getInstance().setUser(account);
                                        }
                                    }
                                }
                            } else {
                                // With no history, a blank UserEntity is set so later code that
                                // reads the current user gets a non-null object.
                                UserManager.getInstance().setUser(new UserEntity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The same blank-user fallback is used on any exception, including
                            // Base64 and JSON errors.
                            UserManager.getInstance().setUser(new UserEntity());
                        }
                    }
                    @Override
                    public void onFail(ResponseThrowable error) {
                        // A network or server failure takes the same fallback as empty history.
                        UserManager.getInstance().setUser(new UserEntity());
                    }
                });
    }

    /**
     * 保存历史账号数据
     */
    public void sendAccountHistory(String data) {
        // Null or empty data returns before any request, so nothing is uploaded and no log line is
        // written.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("android_id", DeviceUtil.getAndroidId());
        map.put("game_id", CoreConfig.getInstance().getAppId());
        //Base64编码
        map.put("data", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        // The outcome is only logged; the caller gets no callback and cannot tell whether the
        // upload succeeded.
        apiService.sendAccountHistory(createBody(map))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        Log.d("sendAccountHistory success");
                    }
                    @Override
                    public void onFail(ResponseThrowable error) {
                        Log.d("sendAccountHistory fail");
                    }
                });
    }

    /**
     * 获取是否恶意退款玩家
     */
    public void maliciousRefund() {
        // The body carries UserManager's current user, so this must run after a user has been set;
        // game, device and time fields are added as well.
        RequestEntity requestEntity = RequestEntity.create().setGame().setUser(UserManager.getInstance().getUser()).setDevice().setTime();
        apiService.maliciousRefund(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<UserInfoResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoResult> result) {
                        // Only a true flag shows the dialog; a false flag and any failure are both
                        // silent.
                        if (result.getContent().isMaliciousRefundsUser()) {
                            MessageTipsManager.getInstance().showRubbishUserDialog();
                        }
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {

                    }
                });
    }

    /**
     * 判断vip玩家
     */
    public void getUserVipInfo(final UserEntity user, final ApiCallBack<UserEntity> apiCallBack) {
        // Unlike maliciousRefund, this body carries only game and the given user, with no device
        // or time fields.
        RequestEntity requestEntity = RequestEntity.create().setGame().setUser(user);
        apiService.userVipInfo(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<UserInfoResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoResult> result) {
                        // The passed user is changed in place and that same instance goes back to
                        // the caller with code 0; on failure (code 1) the same instance is
                        // returned with its VIP flag untouched.
                        user.setVip(result.getContent().isVip());
                        apiCallBack.onFinished(0, user);
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(1, user);
                    }
                });
    }

    /**
     * 游客账号创建
     */
    public void guestRegister(final ApiCallBack<UserEntityResult> apiCallBack) {
        // The guest request carries only game and device data; the server picks the account.
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice();
        apiService.guestRegister(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> result) {
                        // The server's user is forced to source "tourist" and type 1 whatever it
                        // sent, and is not saved through UserManager here, unlike randomUser.
                        UserEntity dataEntity = result.getContent().getUser();
                        dataEntity.setUserFrom("tourist");
                        dataEntity.setUserType(1);
                        // The registration event is tracked before the callback runs, so it fires
                        // even if the callback throws.
                        ObserverManager.getInstance().afTrackEvent("Complete_Registration");
                        apiCallBack.onFinished(0, new UserEntityResult(dataEntity));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(1, new UserEntityResult(error.message));
                    }
                });
    }

    /**
     * 登录接口
     */
    public void login(final RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack, boolean uploadAf) {
        // uploadAf gates every analytics call in this method; the user type is read from
        // requestEntity.getUser() before sending, so the request must already carry a user.
        if (uploadAf)
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginRequest(requestEntity.getUser().getUserType()));
        // Game and device fields are filled on the caller's own RequestEntity, which is also the
        // object read back in the handlers below.
        requestEntity.setGame().setDevice();
        apiService.login(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> result) {
                        // The request's user, not the server's, is the one saved locally; server
                        // fields are copied onto it one by one.
                        UserEntity userEntity = requestEntity.getUser();
                        UserEntity dataEntity = result.getContent().getUser();
                        // The server entity gets the request's user type so the object handed to
                        // the callback agrees with the one saved.
                        dataEntity.setUserType(userEntity.getUserType());
                        userEntity.setTempToken(dataEntity.getTempToken());
                        // Types 0 and 8 are always marked as having a password set (1); any other
                        // type takes the server's flag.
                        if (userEntity.getUserType() == 0 || 8 == userEntity.getUserType()) {
                            userEntity.setSetPassword(1);
                        } else {
                            userEntity.setSetPassword(dataEntity.getSetPassword());
                        }
                        userEntity.setPhone(dataEntity.getPhone());
                        userEntity.setExtra(dataEntity.getEmail());
                        // The create time is reset to now on every successful login, so it records
                        // the last save rather than the account's creation.
                        userEntity.setCreateTime(new Date());//创建时间
                        UserManager.getInstance().saveUser(userEntity);
                        // The callback and the Messenger broadcast receive the server entity,
                        // while UserManager holds the request entity; the two differ in the fields
                        // not copied above.
                        UserEntityResult userEntityResult = new UserEntityResult(dataEntity, 0);
                        apiCallBack.onFinished(0, userEntityResult);//登录成功
                        // Broadcast after the direct callback, so the caller's handler runs before
                        // other listeners on "token_login_callback".
                        Messenger.getDefault().send(userEntityResult, "token_login_callback");

                        // The finish event reports status 1 and an empty message on success; the
                        // failure path reports 0 with the server message.
                        if (uploadAf)
                            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(userEntity.getUserType(), 1, ""));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        // Failure reports code 1 with the error text and saves nothing locally.
                        apiCallBack.onFinished(1, new UserEntityResult(error.message));
                        if (uploadAf)
                            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(requestEntity.getUser().getUserType(), 0, error.message));
                    }
                });
    }

    /**
     * 短信获取
     */
    public void requestSmsCode(RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // SMS and email code requests share codes 6 and 7 and both return only the server message,
        // so callers can treat them the same way.
        requestEntity.setGame().setDevice();
        apiService.requestSmsCode(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        apiCallBack.onFinished(6, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(7, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 邮箱验证码获取
     */
    public void requestVerificationCode(RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Same flow as requestSmsCode with a different endpoint; the request user must carry the
        // email the server expects.
        requestEntity.setGame().setDevice();
        apiService.requestVerificationCode(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        apiCallBack.onFinished(6, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(7, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 账号注册
     */
    public void register(final RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Registration also adds channel data, which login and the code requests do not.
        requestEntity.setGame().setDevice().setChannel();
        apiService.register(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // The response body is an untyped Object, so the callback gets the
                        // request's own user under code 3; nothing is saved locally, and failure
                        // uses code 4.
                        UserEntity userEntity = requestEntity.getUser();
                        ObserverManager.getInstance().afTrackEvent("Complete_Registration");
                        apiCallBack.onFinished(3, new UserEntityResult(userEntity));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(4, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 邮箱重置
     */
    public void emailResetPassword(RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Email and phone reset differ only in endpoint; both use codes 8 and 9, the same pair
        // setPassword uses.
        requestEntity.setGame().setDevice();
        apiService.forgetPassword(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        apiCallBack.onFinished(8, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(9, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 手机重置
     */
    public void phoneResetPassword(RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Same as emailResetPassword except for the endpoint; local user data is not changed on
        // success.
        requestEntity.setGame().setDevice();
        apiService.phoneForgetPassword(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        apiCallBack.onFinished(8, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(9, new UserEntityResult(error.message));
                    }
                });
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail(final RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        requestEntity.setGame().setDevice();
        apiService.bindEmail(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // Requires a current user: the bound email is stored in that user's extra
                        // field, not its email field, and saved with a fresh create time.
                        UserEntity userEntity = UserManager.getInstance().getUser();
                        UserEntity data = requestEntity.getUser();
                        userEntity.setExtra(data.getEmail());
                        userEntity.setCreateTime(new Date());
                        UserManager.getInstance().saveUser(userEntity);
                        // Codes 12 and 13 are used only by this method in this class.
                        apiCallBack.onFinished(12, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(13, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 绑定手机
     */
    public void bindPhone(final RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        requestEntity.setGame().setDevice();
        apiService.bindPhone(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // The number and code come from the request user; everything else comes
                        // from the current user.
                        UserEntity localUser = UserManager.getInstance().getUser();
                        UserEntity user = requestEntity.getUser();
                        // For a phone account (type 8) the current user is replaced by a new
                        // entity whose user name and nick name become the new number; any other
                        // type simply gains the number on its existing entity. Both branches
                        // report 343.
                        if (localUser.getUserType() == 8) {
                            UserEntity phoneUser = new UserEntity();
                            phoneUser.setUserName(user.getPhone());
                            phoneUser.setNickName(user.getPhone());
                            phoneUser.setPhone(user.getPhone());
                            phoneUser.setTelCode(user.getTelCode());
                            phoneUser.setUserId(localUser.getUserId());
                            phoneUser.setPassword(localUser.getPassword());
                            phoneUser.setEmail(localUser.getEmail());
                            phoneUser.setSetPassword(localUser.getSetPassword());
                            phoneUser.setUserType(localUser.getUserType());
                            phoneUser.setTempToken(localUser.getTempToken());
                            phoneUser.setOpenId(localUser.getOpenId());
                            phoneUser.setUserFrom("tel");
                            phoneUser.setExtra(localUser.getExtra());
                            // This new entity keeps the old user id but is saved as a fresh record
                            // with source "tel" and the current time.
                            phoneUser.setCreateTime(new Date());
                            UserManager.getInstance().saveUser(phoneUser);
                            apiCallBack.onFinished(343, new UserEntityResult(result.getMsg()));
                        } else {
                            localUser.setPhone(user.getPhone());
                            localUser.setTelCode(user.getTelCode());
                            localUser.setCreateTime(new Date());
                            UserManager.getInstance().saveUser(localUser);
                            apiCallBack.onFinished(343, new UserEntityResult(result.getMsg()));
                        }
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        // Failure uses 339, the same code bindThirdLogin uses for errors other
                        // than 1005.
                        apiCallBack.onFinished(339, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 绑定三方登录
     */
    public void bindThirdLogin(final UserEntity userEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // The user is set after game, device and channel; only type 2 also gets a FacebookEntity
        // built from the user's temp token.
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setChannel();
        requestEntity.setUser(userEntity);
        if (userEntity.getUserType() == 2) {
            FacebookEntity facebook = new FacebookEntity(userEntity.getTempToken());
            requestEntity.setFacebook(facebook);
        }

        apiService.bindAccount(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        String userFrom = userEntity.getUserFrom();
                        String nickName = userEntity.getNickName();
                        // The local database row is updated by source and nick name; the current
                        // in-memory user is not touched here.
                        UserManager.getInstance().updateBindAccountInDb(userFrom, nickName);
                        apiCallBack.onFinished(338, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        // Server error code 1005 is reported as 342, and every other failure as
                        // 339.
                        if (error.code == 1005) {
                            apiCallBack.onFinished(342, new UserEntityResult(error.message));
                        } else {
                            apiCallBack.onFinished(339, new UserEntityResult(error.message));
                        }
                    }
                });
    }

    /**
     * 解绑三方登录
     */
    public void unbindThirdLogin(UserEntity userEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Same request shape as bindThirdLogin, but with no FacebookEntity for any type.
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setChannel();
        requestEntity.setUser(userEntity);
        apiService.unbindAccount(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // Unbinding reuses the bind update and passes an empty nick name to clear
                        // the stored name for that source.
                        String userFrom = userEntity.getUserFrom();
                        UserManager.getInstance().updateBindAccountInDb(userFrom, "");
                        // Unbinding reports 0 and 1, unlike binding's 338, 339 and 342.
                        apiCallBack.onFinished(0, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(1, new UserEntityResult(error.message));
                    }
                });
    }


    /**
     * 设置密码
     */
    public void setPassword(final RequestEntity requestEntity, final ApiCallBack<UserEntityResult> apiCallBack) {
        requestEntity.setGame().setDevice().setChannel();
        apiService.setPassword(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        // Requires a current user; both the in-memory user and its database
                        // password are updated, taking the value from the request user's
                        // newPassword field.
                        UserEntity userEntity = UserManager.getInstance().getUser();
                        userEntity.setSetPassword(1);
                        userEntity.setPassword(requestEntity.getUser().getNewPassword());
                        UserManager.getInstance().setUser(userEntity);
                        UserManager.getInstance().updateUserPwdInDb(userEntity);
                        apiCallBack.onFinished(8, new UserEntityResult(result.getMsg()));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(9, new UserEntityResult(error.message));
                    }
                });
    }

    /**
     * 生成一个游客账号
     */
    public void randomUser(final ApiCallBack<UserEntityResult> apiCallBack) {
        // The login-request event for type 1 is always sent here; there is no uploadAf switch as
        // in login.
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginRequest(1));
        // Includes channel and time, which guestRegister omits.
        RequestEntity requestEntity = RequestEntity.create().setGame().setDevice().setChannel().setTime();
        apiService.randomUser(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> result) {
                        // A new entity is built from chosen server fields instead of keeping the
                        // server object, and the nick name is set to the user name.
                        UserEntity userEntity = new UserEntity();
                        UserEntity dataEntity = result.getContent().getUser();
                        userEntity.setTempToken(dataEntity.getTempToken());
                        userEntity.setUserName(dataEntity.getUserName());
                        userEntity.setNickName(dataEntity.getUserName());
                        userEntity.setPassword(dataEntity.getPassword());
                        userEntity.setUserFrom("tourist");
                        userEntity.setUserType(1);
                        userEntity.setSetPassword(dataEntity.getSetPassword());
                        userEntity.setCreateTime(new Date());
                        //录入数据库
                        UserManager.getInstance().saveUser(userEntity);
                        UserEntityResult userEntityResult = new UserEntityResult(userEntity, 0);
                        Messenger.getDefault().send(userEntityResult, "token_login_callback");
                        // LoginRuleManager is told a guest was created only after the save and
                        // broadcast.
                        LoginRuleManager.getInstance().createGuest();
                        apiCallBack.onFinished(0, userEntityResult);
                        // The registration and login-finish events fire after the callback, in
                        // that order.
                        ObserverManager.getInstance().afTrackEvent("Complete_Registration");
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(1, 1, ""));
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(1, new UserEntityResult(error.message));
                        // Failure reports code 1 to the caller and a finish event with status 0
                        // and the server message.
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(1, 0, error.message));
                    }
                });
    }


    /**
     * 二次验证
     *
     * @param authorizeCode 授权码
     */
    public void secondVerification(String authorizeCode, String jhSign, final ApiCallBack<SecondVerificationResult> apiCallBack) {
        // The same time string is both signed and sent, so it must be read once; regenerating it
        // for the call would break the signature.
        String time = TimeUtil.unixTimeString();
        // Keys are joined in alphabetical order with "&"; for code A, app id B, jhSign C and time
        // T the text is "authorize_code=A&jh_app_id=B&jh_sign=C&time=T" before hashing. jhSign is
        // only part of the signed text and is not passed to token; a null argument is concatenated
        // as "null".
        String signValue = "authorize_code=" + authorizeCode + "&jh_app_id=" + CoreConfig.getInstance().getAppId() + "&jh_sign=" + jhSign + "&time=" + time;
        String sign = MD5Utils.md5(signValue);
        apiService.token(authorizeCode, CoreConfig.getInstance().getAppId(), time, sign)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<SecondVerificationResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<SecondVerificationResult> result) {
                        // The response content is passed through as is, so it may be null even
                        // with code 0; failure always passes null with code 1.
                        apiCallBack.onFinished(0, result.getContent());
                    }

                    @Override
                    public void onFail(ResponseThrowable error) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

}
