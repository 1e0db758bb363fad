// Stand-in for the Facebook SDK (not served): opens the stand-in login screen (FacebookActivity) for result
// with the Login request code and turns its activity result into the registered callback's answer.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private DefaultAudience defaultAudience;
    private LoginBehavior loginBehavior;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("[stand-in Facebook] login requested, permissions=" + permissions
                + " audience=" + defaultAudience + " behavior=" + loginBehavior);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, "login")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> {
                    // Any result without a token, failure included, gives onCancel; this stub
                    // never calls onError, which the real manager calls on login errors.
                    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.EXTRA_TOKEN)) {
                        AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                                data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult(token));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void logOut() {
        System.out.println("[stand-in Facebook] logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
