/*
 * Declares the SDK's game-launch lifecycle: splash, post-privacy work, launch outcome, relaunch
 * and restart, plus init, resume, pause and destroy hooks.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

public interface ISdkApi {

    void showSplash();

    void doThingsAfterPrivacy();

    String getDefaultLanguage();

    void onGameLaunched();

    void onLaunchError();

    void onLaunchFail();

    void relaunchGame();

    void restartGame();

    void onRestartError();

    void I_init(Activity activity);

    void resume();

    void pause();

    void I_onDestroy();

    String getBuildTime();
}
