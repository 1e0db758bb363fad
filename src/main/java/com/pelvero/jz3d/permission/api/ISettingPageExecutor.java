package com.pelvero.jz3d.permission.api;

/**
 * The setting-page dialog's answer: resume opens the app's settings page, cancel gives the
 * request up.
 */
public interface ISettingPageExecutor {
    void resume();

    void cancel();
}
