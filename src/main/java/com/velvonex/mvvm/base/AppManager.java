package com.velvonex.mvvm.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Holds the application context and the stack of live activities. VelvoNexApplication.setApplication
 * feeds both: it sets the context and adds each activity on create and removes it on destroy.
 */
public class AppManager {
    private static volatile AppManager sInstance;

    private Context mContext;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getIns() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * The activity created last and not yet destroyed, or null when none is alive.
     */
    public Activity getCurrActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    /**
     * The game's (CP's) activity: the oldest live activity, under every SDK screen opened on top of
     * it. Null when none is alive.
     */
    public Activity getCpActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.firstElement();
    }
}
