/*
 * Holds the third-party login modules found in the build. The constructor tries each ThirdLoginType,
 * loads its class by name through reflection and keeps every one that loads and extends IThirdLogin.
 * Login, bind, sign-out and activity results are passed on to the module of the given type.
 */
package com.velvonex.sdk.login;

import android.content.Intent;

import com.velvonex.sdk.iapi.account.IThirdLogin;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ThirdLoginManager {
    private static ThirdLoginManager instance;
    /**
     * The loaded modules in ThirdLoginType order.
     */
    private final Map<ThirdLoginType, IThirdLogin> loginModules = new EnumMap<>(ThirdLoginType.class);
    /**
     * Callback of the last login or bind; a module whose result arrives without its own callback
     * reports here.
     */
    private ApiCallBack<UserEntityResult> mApiCallBack;

    private ThirdLoginManager() {
        Log.d("ThirdLoginManager init");
        for (ThirdLoginType type : ThirdLoginType.values()) {
            IThirdLogin login = createLoginModule(type);
            if (login != null) {
                loginModules.put(type, login);
            }
        }
    }

    public static ThirdLoginManager get() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    private IThirdLogin createLoginModule(ThirdLoginType type) {
        try {
            // Class.forName throws for a module that isn't in the build, which gives null below.
            Class<?> clzImpl = Class.forName(type.getClassName());
            if (IThirdLogin.class.isAssignableFrom(clzImpl)) {
                Log.d("createLoginModule:type--" + type.getName());
                return (IThirdLogin) clzImpl.newInstance();
            }
        } catch (Exception e) {
            Log.e("createLoginModule:" + e);
        }
        return null;
    }

    /**
     * Signs in with the platform of the type. The module answers its own codes (16/17 Facebook,
     * 18/19 Google); a type without a module answers 1 at once.
     */
    public void login(ThirdLoginType type, ApiCallBack<UserEntityResult> apiCallBack) {
        mApiCallBack = apiCallBack;
        IThirdLogin login = loginModules.get(type);
        if (login == null) {
            Log.e("ThirdLoginManager login: no " + type.getName() + " login module");
            apiCallBack.onFinished(1, new UserEntityResult(type.getName() + " login is not available"));
            return;
        }
        login.login(apiCallBack);
    }

    /**
     * Signs in with the platform to get the account to bind; the caller sends the account of the
     * success code to the server bind.
     */
    public void bindThirdAccount(ThirdLoginType type, ApiCallBack<UserEntityResult> apiCallBack) {
        login(type, apiCallBack);
    }

    public void signOut(ThirdLoginType type) {
        IThirdLogin login = loginModules.get(type);
        if (login != null) {
            login.signOut();
        }
    }

    public void allSignOut() {
        for (IThirdLogin login : loginModules.values()) {
            login.signOut();
        }
    }

    public void clearFbToken() {
        IThirdLogin login = loginModules.get(ThirdLoginType.FACEBOOK);
        if (login != null) {
            login.clearToken();
        }
    }

    public boolean hasLoginModule(ThirdLoginType type) {
        return loginModules.containsKey(type);
    }

    /**
     * A new list of the names of the loaded modules on every call, so callers may add to it or
     * filter it.
     */
    public List<String> getAllThirdLogin() {
        List<String> names = new ArrayList<>();
        for (ThirdLoginType type : loginModules.keySet()) {
            names.add(type.getName());
        }
        return names;
    }

    /**
     * Every module gets every result and picks out its own request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IThirdLogin login : loginModules.values()) {
            login.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ApiCallBack<UserEntityResult> getApiCallBack() {
        return mApiCallBack;
    }
}
