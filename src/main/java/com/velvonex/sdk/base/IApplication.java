package com.velvonex.sdk.base;

import android.content.Context;

/**
 * A module's hook into the application start, loaded by name in ApplicationManager.
 */
public interface IApplication {

    void onCreate(Context context);
}
