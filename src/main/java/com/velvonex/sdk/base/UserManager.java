/*
 * Holds the current user and role in memory and keeps user records in a local database through
 * RxJava observables. mUserEntity is the shared state: setUser and clearUser replace it, and
 * onLoginRsp fills in fields from the server and sets the login flag. Each database call runs on
 * the io scheduler and hands its result to the consumer on the Android main thread, so results
 * arrive asynchronously. initLastLoginUser restores the last user at startup, and when none is
 * found it fetches the account history from the server instead.
 */
package com.velvonex.sdk.base;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvonex.mvvm.utils.Utils;
import com.velvonex.sdk.VelvoNexSDK;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.database.util.ObservableHelper;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.utils.GsonUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class UserManager {
    /**
     * The user that the login checks read. It is null while no user is held.
     */
    private UserEntity mUserEntity;
    private static UserManager mInstance;
    private RoleEntity roleEntity;
    /**
     * Set to true only by onLoginRsp with a user held, and set to false by clearUser. isLogin()
     * also needs userFrom and the access token.
     */
    private boolean isLogin;

    /**
     * Always the one shared instance.
     */
    public static UserManager getInstance() {
        synchronized (UserManager.class) {
            if (mInstance == null) {
                mInstance = new UserManager();
            }
            return mInstance;
        }
    }

    public RoleEntity getRoleInfo() {
        return roleEntity;
    }

    public void setRoleInfo(RoleEntity roleEntity) {
        this.roleEntity = roleEntity;
    }

    /**
     * The user in memory is replaced at once, but the database write finishes later, so a database
     * read made right after may not see it yet.
     */
    public void saveUser(UserEntity userEntity) {
        setUser(userEntity);
        saveUserInDb(userEntity);
    }

    /**
     * Needs a user already held through setUser or saveUser. Without one, the account callback is
     * told of a logout and nothing is stored. Only the name, id, token and vip flag are copied
     * from the response, and the other held fields are kept. The float window then appears only if
     * the module exists and isLogin() holds.
     */
    public void onLoginRsp(UserEntity userEntity) {
        if (null == mUserEntity) {
            VelvoNexSDK.newInstance().getIAccountActionCallback().onAccountLogout();
            return;
        }
        isLogin = true;
        mUserEntity.setUserName(userEntity.getUserName());
        mUserEntity.setUserId(userEntity.getUserId());
        mUserEntity.setAccessToken(userEntity.getAccessToken());
        mUserEntity.setVip(userEntity.isVip());
        saveUserInDb(mUserEntity);
        UserCenterManager.get().showFloatWindow();
    }

    /**
     * Clears the memory copy only. The database record stays.
     */
    public void clearUser() {
        isLogin = false;
        setUser(null);
    }

    public void setUser(UserEntity entity) {
        this.mUserEntity = entity;
    }

    /**
     * Returns a copy when deepClone succeeds, so edits to it do not reach the held user.
     * Otherwise the held object itself is returned and edits do reach it. Returns null when no
     * user is held, and logs this to Crashlytics.
     */
    public UserEntity getUser() {
        if (mUserEntity == null) {
            Log.d("UserManager getUser is null");
            FirebaseCrashlytics.getInstance().log("UserManager getUser is null");
            return null;
        }
        UserEntity clone = Utils.deepClone(mUserEntity);
        if (null != clone) {
            return clone;
        }
        return mUserEntity;
    }

    public boolean isVip() {
        // isVip returns a boxed value, and null counts as false.
        return null != mUserEntity && null != mUserEntity.isVip() && mUserEntity.isVip();
    }

    /**
     * The database read starts on a pool thread, but its result arrives on the main thread, so
     * mUserEntity is assigned there. A record with no user type is treated as missing.
     */
    public void initLastLoginUser() {
        ThreadPoolUtils.getInstance().execute(() -> getLastLoginUser(userEntity -> {
            if (null != userEntity && null != userEntity.getUserType()) {
                Log.d("initLastLoginUser user is ok");
                mUserEntity = userEntity;
            } else {
                Log.d("initLastLoginUser user is null");
                AccountHttpData.getInstance().getAccountHistoryAndSave();
            }
        }));
    }

    public void sendUserToHttp() {
        // Only records of user types 0, 1 and 8 are sent, serialised as a single JSON array. A
        // null or empty result sends nothing.
        String[] userType = {"0", "1", "8"};
        getUsersInDbByUserType(userType, userEntities -> {
            if (userEntities == null || userEntities.size() == 0) {
                Log.d("sendAccount: OFFICIAL,GUEST,PHONE account is null,dont sendAccount");
            } else {
                String jsonData = GsonUtil.gson().toJson(userEntities);
                AccountHttpData.getInstance().sendAccountHistory(jsonData);
            }
        });
    }

    /**
     * The consumer gets the result of the delete on the main thread.
     */
    public void deleteUserInDb(UserEntity user, Consumer<Boolean> consumer) {
        Observable.create(ObservableHelper.getInstance().deleteAccountObservable(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void updateUserPwdInDb(UserEntity user) {
        Observable.create(ObservableHelper.getInstance().updateAccountPwdInDb(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // After a successful update, all accounts of types 0, 1 and 8 are sent
                        // again, not only the updated one.
                        if (aBoolean) {
                            Log.d("updateUserPwdInDb = account has update");
                            sendUserToHttp();
                        } else {
                            Log.d("updateUserPwdInDb = account has not update");
                        }
                    }
                });
    }

    public void getUsersInDbByUserType(String[] userTypes, Consumer<List<UserEntity>> consumer) {
        Observable.create(ObservableHelper.getInstance().getAccountObservableByUserType(userTypes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public void getPhoneUsersObservable(Consumer<List<UserEntity>> consumer) {
        Observable.create(ObservableHelper.getInstance().getPhoneUsersObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void getLastLoginUser(Consumer<UserEntity> consumer) {
        Observable.create(ObservableHelper.getInstance().getLastLoginAccount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void saveUserInDb(UserEntity user) {
        Observable.create(ObservableHelper.getInstance().saveAccountObservable(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> Log.d("save account into db success == " + aBoolean));
    }

    /**
     * A weaker check than isLogin(). The login flag and the access token are not looked at.
     */
    public boolean checkUserAvailable() {
        return null != mUserEntity && !TextUtils.isEmpty(mUserEntity.getUserFrom());
    }

    public boolean isLogin() {
        return isLogin &&
                null != mUserEntity
                && !TextUtils.isEmpty(mUserEntity.getUserFrom())
                && !TextUtils.isEmpty(mUserEntity.getAccessToken());
    }

    public int getUserType() {
        // Returns -1 whenever isLogin() is false, even if a user is held.
        return isLogin() ? mUserEntity.getUserType() : -1;
    }

    public int getLastLoginMethod() {
        return SPUtil.getInt("last_login_method");
    }

    public void setLastLoginMethod(int loginMethod) {
        SPUtil.putInt("last_login_method", loginMethod);
    }

    /**
     * Matching uses case-sensitive String.equals. For example, "google" sets bindGoogle. An
     * unknown type binds nothing, but it still resets createTime and saves.
     */
    public void updateBindAccountInDb(String loginType, String bindAccount) {
        if (null == mUserEntity) {
            return;
        }
        if (loginType.equals("google")) {
            mUserEntity.setBindGoogle(bindAccount);
        } else if (loginType.equals("facebook")) {
            mUserEntity.setBindFacebook(bindAccount);
        } else if (loginType.equals("twitter")) {
            mUserEntity.setBindTwitter(bindAccount);
        } else if (loginType.equals("huawei")) {
            mUserEntity.setBindHuawei(bindAccount);
        } else if (loginType.equals("naver")) {
            mUserEntity.setBindNaver(bindAccount);
        } else if (loginType.equals("kakao")) {
            mUserEntity.setBindKakao(bindAccount);
        } else if (loginType.equals("vkontakte")) {
            mUserEntity.setBindVk(bindAccount);
        }
        // The held user itself is changed, then saveUser writes it to memory and to the database.
        mUserEntity.setCreateTime(new Date());
        saveUser(mUserEntity);
    }
}
