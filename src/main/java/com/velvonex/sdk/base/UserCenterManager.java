/*
 * Wraps an optional user-center module that is loaded by reflection, and passes float-window,
 * menu, personal-center, configuration and notification calls on to it. The constructor runs once
 * through get and creates the module and calls init on it. A failure in either step is only
 * logged. Most of the calls passed on also require UserManager.isLogin. Every public method except
 * get catches its own exceptions, so none reach the caller.
 */
package com.velvonex.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.account.IUserCenter;
import com.velvonex.sdk.utils.Log;

import java.lang.reflect.Method;

public class UserCenterManager {

    private IUserCenter mUserCenter;

    private static UserCenterManager ins;

    private UserCenterManager() {
        try {
            // If the class loads but init throws, mUserCenter has already been assigned and keeps
            // that instance. If the class is absent, mUserCenter stays null and every call that
            // would go to it does nothing.
            mUserCenter = (IUserCenter) Class.forName("com.velvonex.sdk.usercenter.UserCenter").newInstance();
            mUserCenter.init();
        } catch (Exception e) {
            Log.e("UserCenterAdapter error " + e);
        }
    }

    public static UserCenterManager get() {
        if (null == ins) {
            ins = new UserCenterManager();
        }
        return ins;
    }

    /**
     * The show, hide, hideMenu and openPersonalCenter calls are passed on only while a user is
     * logged in. Otherwise they do nothing.
     */
    public void showFloatWindow() {
        try {
            if (null != mUserCenter
                    && UserManager.getInstance().isLogin()) {
                Log.d("UserCenterManager showFloatWindow");
                mUserCenter.showFloatWindow();
            }
        } catch (Exception e) {
            Log.e("showFloatWindow error " + e);
        }
    }

    /**
     * Passed on whatever the login state is, unlike the float-window calls.
     */
    public void onConfigurationChanged(Configuration configuration) {
        try {
            if (null != mUserCenter) {
                Log.d("UserCenterManager onConfigurationChanged");
                mUserCenter.onConfigurationChanged(configuration);
            }
        } catch (Exception e) {
            Log.e("onConfigurationChanged error " + e);
        }
    }

    public void hideFloatWindow() {
        try {
            if (null != mUserCenter
                    && UserManager.getInstance().isLogin()) {
                Log.d("UserCenterManager hideFloatWindow");
                mUserCenter.hideFloatWindow();
            }
        } catch (Exception e) {
            Log.e("hideFloatWindow error " + e);
        }
    }

    public void hideMenu() {
        try {
            if (null != mUserCenter
                    && UserManager.getInstance().isLogin()) {
                mUserCenter.hideMenu();
            }
        } catch (Exception e) {
            Log.e("hideFloatWindow error " + e);
        }
    }

    public void openPersonalCenter(boolean isFloatView) {
        try {
            if (null != mUserCenter
                    && UserManager.getInstance().isLogin()) {
                mUserCenter.openPersonalCenter(isFloatView);
            }
        } catch (Exception e) {
            Log.e("gotoFloatView is error " + e);
        }
    }

    /**
     * Loads the forum class on every call, builds it through its public no-argument constructor
     * and calls its no-argument startHome. A missing class, constructor or method is only logged.
     */
    public void openNaverBBS() {
        try {
            Class<?> clazz = Class.forName("com.velvonex.sdk.naver.NaverBBS");
            Object obj = clazz.getConstructor().newInstance();
            Method method = clazz.getMethod("startHome");
            method.invoke(obj);
        } catch (Exception e) {
            Log.e("openNaverBBS error " + e);
        }
    }

    /**
     * No login check here. Only the module has to be present.
     */
    public void notificationOpenUserCenter(String key) {
        try {
            if (null != mUserCenter) {
                mUserCenter.notificationOpenUserCenter(key);
            }
        } catch (Exception e) {
            Log.e("gotoUserCenter is error " + e);
        }
    }

    /**
     * The activity is started from the application context, which Android allows only with
     * FLAG_ACTIVITY_NEW_TASK. The "customer_open_edit" extra carries isEdit. The transition is
     * then set on the current activity: a bottom slide in portrait and a left slide in landscape.
     */
    public void openCustomer(boolean isEdit) {
        try {
            Intent intent = new Intent();
            intent.putExtra("customer_open_edit", isEdit);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(AppManager.getIns().getContext(), Class.forName("com.velvonex.customer.activity.CustomerActivity"));
            AppManager.getIns().getContext().startActivity(intent);
            if (!SdkInfo.get().isLandscape()) {
                AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_bottom_in, R.anim.jh_bottom_out);
            } else {
                AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_left_in, R.anim.jh_left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
