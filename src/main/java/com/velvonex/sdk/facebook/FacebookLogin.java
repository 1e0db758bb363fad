/*
 * Runs a Facebook login through the Facebook SDK and turns it into a UserEntity for the caller's
 * ApiCallBack. login logs out any valid cached session, starts the SDK login on the current
 * activity and registers a callback on a CallbackManager that this object keeps. The host must
 * pass activity results to onActivityResult for that callback to fire. On success an async Graph
 * request fetches the profile name, then callBack builds the entity and reports code 16. Cancel
 * and error both notify observers and report code 17.
 */
package com.velvonex.sdk.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.iapi.account.IThirdLogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.Log;

import java.util.Collections;

public class FacebookLogin extends IThirdLogin {
    /**
     * Snapshot taken in initFacebook and used only to decide whether login logs out first.
     */
    private AccessToken mAccessToken;
    /**
     * Created once and reused across logins; onActivityResult feeds results into it.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void login(ApiCallBack<UserEntityResult> apiCallBack) {
        // 初始化FB
        initFacebook();

        // A still-valid cached token is logged out so each call runs a fresh login instead of
        // keeping the earlier session.
        if (mAccessToken != null && !mAccessToken.isExpired()) {
            LoginManager.getInstance().logOut();
        }
        // 置默认
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        LoginManager.getInstance().logInWithReadPermissions(AppManager.getIns().getCurrActivity(), Collections.singletonList("gaming_profile"));
        // This is registered after the login starts, yet it still sees the result, because the
        // result only arrives once onActivityResult forwards it to mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        makeUserRequest(loginResult, apiCallBack);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("facebook login cancel");
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(2, 0, "facebook login cancel"));
                        apiCallBack.onFinished(17, new UserEntityResult("facebook login cancel"));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("facebook login error, the reason is " + e.getMessage());
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(2, 0, e.getMessage()));
                        apiCallBack.onFinished(17, new UserEntityResult(e.getMessage()));
                    }
                });
    }

    private void initFacebook() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        mAccessToken = AccessToken.getCurrentAccessToken();
    }

    /**
     * 获取用户信息
     */
    private void makeUserRequest(final LoginResult loginResult, final ApiCallBack<UserEntityResult> apiCallBack) {
        // Asks only for name and id; executeAsync returns at once and onCompleted runs when the
        // response arrives.
        Bundle bundle = new Bundle();
        bundle.putString("fields", "name,id");
        GraphRequest request = new GraphRequest(loginResult.getAccessToken(), "/me", bundle,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Starts from the user id. If the response has no JSON object, the exception is
                // caught and the id stays. If name is absent, optString gives an empty string,
                // which callBack swaps back to the id.
                String userName = loginResult.getAccessToken().getUserId();
                try {
                    userName = graphResponse.getJSONObject().optString("name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack(loginResult, userName, apiCallBack);
            }
        });
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with the SDK's login request code are forwarded; other codes, and results
        // before any login created the manager, are ignored.
        if (mCallbackManager != null && requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            Log.d("FacebookLogin: requestCode:" + requestCode + " resultCode:" + resultCode);
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void callBack(LoginResult result, String userName, final ApiCallBack<UserEntityResult> apiCallBack) {
        UserEntity userEntity = new UserEntity();
        // Example: a response without a name arrives here as an empty string, so nick name, user
        // name and OpenId all become the account's user id.
        if (TextUtils.isEmpty(userName)) {
            userName = result.getAccessToken().getUserId();
        }
        userEntity.setNickName(userName);
        userEntity.setUserName(userName);
        userEntity.setUserType(2);
        userEntity.setUserFrom("facebook");
        userEntity.setOpenId(result.getAccessToken().getUserId());
        // The SDK access token is handed back as the temp token; the empty string is the success
        // message.
        userEntity.setTempToken(result.getAccessToken().getToken());
        apiCallBack.onFinished(16, new UserEntityResult(userEntity, ""));
    }


    @Override
    public void signOut() {
        Log.d("facebook logout");
        LoginManager.getInstance().logOut();
    }

    @Override
    public String getToken() {
        // Reads the SDK's current token rather than mAccessToken, so it reflects changes since
        // initFacebook; returns an empty string when there is none.
        if (AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getToken();
        }
        return "";
    }

    @Override
    public void clearToken() {
        // Drops only the SDK's stored token; unlike signOut, it does not call LoginManager.logOut.
        AccessToken.setCurrentAccessToken(null);
    }
}
