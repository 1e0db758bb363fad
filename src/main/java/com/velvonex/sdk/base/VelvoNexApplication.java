/*
 * An application base class that connects the SDK at process start. onCreate first registers the
 * application with AppManager, then starts the SDK, then runs the optional application hooks, so
 * the later steps can use AppManager's context. Being public and static, setApplication can also
 * be called by an app that does not extend this class. It stores the application, gives its
 * context to AppManager and keeps AppManager's activity list in step with activities as they are
 * created and destroyed.
 */
package com.velvonex.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.VelvoNexSDK;

import java.util.Objects;

public class VelvoNexApplication extends MultiDexApplication {
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppManager gets the context and tracks the activities from here on.
        setApplication(this);
        VelvoNexSDK.newInstance().onCreateApplication(this);
        ApplicationManager.get().onCreate(this);
    }

    /**
     * Each call registers another lifecycle listener on the application, in addition to any
     * registered before.
     */
    public synchronized static void setApplication(@NonNull Application application) {
        sInstance = application;
        AppManager.getIns().setContext(sInstance.getApplicationContext());
        sInstance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Only creation and destruction are passed to AppManager. The other callbacks are
                // empty, so pauses and resumes are not tracked.
                AppManager.getIns().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                AppManager.getIns().removeActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        });
    }

    public static Application getInstance() {
        // Throws NullPointerException with this message until setApplication has run. onCreate in
        // this class calls it first.
        return Objects.requireNonNull(sInstance, "please inherit BaseApplication or call setApplication.");
    }
}
