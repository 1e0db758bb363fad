/*
 * Builds a list of optional application hooks from fixed class names and passes the application's
 * onCreate on to each of them. The private constructor tries to create each listed class by
 * reflection. A class that is absent or cannot be built is logged and skipped, so the list holds
 * only the hooks that were created. get creates the single instance on its first call. onCreate
 * then calls every hook in list order with the given context.
 */
package com.velvonex.sdk.base;

import android.content.Context;

import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {

    private final List<IApplication> mApplications;
    private static ApplicationManager ins;

    private ApplicationManager() {
        mApplications = new ArrayList<>();

        List<String> applications = new ArrayList<>();
        applications.add("com.velvonex.sdk.pay.RustoreApplication");
        applications.add("com.velvonex.sdk.pay.AppCoinsApplication");

        for (String className : applications) {
            IApplication application = null;
            try {
                // Class.newInstance needs a public no-argument constructor. Any exception,
                // including ClassNotFoundException or a ClassCastException when the class is not
                // an IApplication, goes to the catch below and leaves application null.
                application = (IApplication) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.d("ApplicationManager error " + e);
            }
            // contains compares with equals, so a hook equal to one already in the list is not
            // added a second time.
            if (null != application && !mApplications.contains(application)) {
                mApplications.add(application);
            }
        }
    }

    public static ApplicationManager get() {
        if (null == ins) {
            ins = new ApplicationManager();
        }
        return ins;
    }

    public void onCreate(Context context) {
        try {
            Log.d("ApplicationManager onCreate");
            // An exception from one hook ends the loop, so the hooks after it are not called. The
            // exception is logged and not thrown on.
            if (mApplications.size() > 0) {
                for (IApplication mApplication : mApplications) {
                    if (null != mApplication) {
                        mApplication.onCreate(context);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ApplicationManager onCreate error " + e);
        }
    }
}
