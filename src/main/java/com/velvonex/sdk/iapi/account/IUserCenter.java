package com.velvonex.sdk.iapi.account;

import android.content.res.Configuration;

/**
 * The user-centre module as UserCenterManager sees it: the float ball, its menu and the personal
 * centre pages.
 */
public interface IUserCenter {

    /**
     * Called once, right after the module is loaded.
     */
    void init();

    void showFloatWindow();

    void hideFloatWindow();

    void hideMenu();

    void onConfigurationChanged(Configuration configuration);

    /**
     * @param isFloatView true opens the float ball's menu, false the personal centre page
     */
    void openPersonalCenter(boolean isFloatView);

    /**
     * @param key a navigation item id, optionally followed by "/" and a sub-activity id
     */
    void notificationOpenUserCenter(String key);
}
