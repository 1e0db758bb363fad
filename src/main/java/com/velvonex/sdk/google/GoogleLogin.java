/*
 * Runs a Google Sign-In flow and reports the account as a UserEntity. login stores the caller's
 * callback, builds the sign-in client once and starts the sign-in activity with request code
 * RC_SIGN_IN. The host must pass the activity result to onActivityResult, which reads the account
 * and hands it to handleSignInResult. Outcomes go through callBack with code 18 on success, 1 for
 * a null account and 19 on any thrown failure. The last two also notify observers.
 */
package com.velvonex.sdk.google;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.iapi.account.IThirdLogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.Log;

public class GoogleLogin extends IThirdLogin {
    private static final int RC_SIGN_IN = 10018;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Kept between login and onActivityResult because the result arrives in a separate call; each
     * login replaces it and nothing clears it.
     */
    private ApiCallBack<UserEntityResult> mApiCallBack;

    @Override
    public void login(ApiCallBack<UserEntityResult> apiCallBack) {
        // 保存回调
        mApiCallBack = apiCallBack;
        initGoogleSignInClient();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        AppManager.getIns().getCurrActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    private void initGoogleSignInClient() {
        // Built once with the activity current at that moment and reused afterwards; requesting
        // email and profile fills getEmail and getDisplayName.
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(AppManager.getIns().getCurrActivity(), gso);
        }
    }


    @Override
    public void signOut() {
        // Building the client here lets signOut work even when login was never called on this
        // instance.
        initGoogleSignInClient();
        if (mGoogleSignInClient != null) {
            Log.d("google logout");
            mGoogleSignInClient.signOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed; that and any other exception
                // land in the catch, which reports code 19 with a localized prefix plus the
                // message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignInResult(account);
            } catch (Exception e) {
                e.printStackTrace();
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(3, 0, e.getMessage()));
                callBack(19, new UserEntityResult(AppManager.getIns().getCurrActivity().getString(R.string.jh_unknown_error) + ":" + e.getMessage()));
            }
        }
    }

    private void handleSignInResult(GoogleSignInAccount acct) {
        if (acct == null) {
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish(3, 0, "GoogleSignInAccount is null"));
            callBack(1, new UserEntityResult("GoogleSignInAccount is null"));
            return;
        }
        Log.d("acct.getDisplayName() = " + acct.getDisplayName());
        Log.d("acct.getEmail() = " + acct.getEmail());
        Log.d("acct.getId() = " + acct.getId());
        UserEntity user = new UserEntity();
        user.setNickName(acct.getDisplayName());
        // The email serves as the user name and the account id as OpenId; unlike the Facebook
        // path, no token is set.
        user.setUserName(acct.getEmail());
        user.setOpenId(acct.getId());
        user.setUserType(3);
        user.setUserFrom("google");
        callBack(18, new UserEntityResult(user));
    }

    private void callBack(int code, UserEntityResult userEntityResult) {
        // Prefers the callback saved by login and falls back to the manager's shared one, for a
        // result reaching an instance whose login never ran; with neither, the result is dropped.
        if (mApiCallBack != null) {
            mApiCallBack.onFinished(code, userEntityResult);
        } else if (ThirdLoginManager.get().getApiCallBack() != null) {
            ThirdLoginManager.get().getApiCallBack().onFinished(code, userEntityResult);
        }
    }
}
