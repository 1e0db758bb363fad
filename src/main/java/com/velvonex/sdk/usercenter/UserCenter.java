package com.velvonex.sdk.usercenter;

import android.content.res.Configuration;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.iapi.account.IUserCenter;
import com.velvonex.sdk.usercenter.floatView.FloatViewManager;
import com.velvonex.sdk.usercenter.floatView.HideTipViewManager;
import com.velvonex.sdk.usercenter.floatView.MenuViewManager;
import com.velvonex.sdk.utils.Log;

/**
 * The user-centre module that UserCenterManager loads by name. It drives the float ball, the hide
 * bar and the menu, and feeds the menu with the navigation items of the logged-in user.
 */
public class UserCenter implements IUserCenter {

    /**
     * Access token of the user whose navigation items the menu holds. A login with another token
     * loads the items again.
     */
    private String mItemsToken;

    public UserCenter() {
    }

    /**
     * Builds the float ball and the hide bar on the game activity; the menu is built on its first
     * use.
     */
    @Override
    public void init() {
        FloatViewManager.getInstance().init();
        HideTipViewManager.getInstance().init();
    }

    /**
     * The ball shows only while the init config allows it and it was not dragged away; the menu
     * items are loaded on the first show after a login.
     */
    @Override
    public void showFloatWindow() {
        if (!SdkInfo.get().isShowFloatView()) {
            Log.d("UserCenter float view is turned off");
            return;
        }
        FloatViewManager.getInstance().show();
        loadMenuItems(null);
    }

    @Override
    public void hideFloatWindow() {
        FloatViewManager.getInstance().dismiss();
    }

    @Override
    public void hideMenu() {
        MenuViewManager.getInstance().hide();
    }

    /**
     * The menu is closed, since its place depends on the screen width, and the ball and the hide
     * bar are measured again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        MenuViewManager.getInstance().hide();
        FloatViewManager.getInstance().onConfigurationChanged(configuration);
        HideTipViewManager.getInstance().init();
    }

    /**
     * true opens the menu beside the ball's default place, as a tap on the ball does; false opens
     * the personal centre page directly.
     */
    @Override
    public void openPersonalCenter(boolean isFloatView) {
        if (isFloatView) {
            loadMenuItems(() -> MenuViewManager.getInstance().show(FloatViewManager.getInstance().startY));
        } else {
            MenuViewManager.getInstance().startPersonalCenterActivity();
        }
    }

    /**
     * The key names a navigation item, so the page opens once the items of the logged-in user are
     * there.
     */
    @Override
    public void notificationOpenUserCenter(String key) {
        loadMenuItems(() -> MenuViewManager.getInstance().notificationOpenUserCenter(key));
    }

    /**
     * Runs onLoaded at once when the menu already holds the current user's items, otherwise after
     * they arrive. Without a user nothing is loaded and onLoaded does not run; a failed request
     * leaves the old items and is tried again on the next call.
     */
    private void loadMenuItems(Runnable onLoaded) {
        UserEntity user = UserManager.getInstance().getUser();
        if (user == null) {
            Log.d("UserCenter no user, no navigation items");
            return;
        }
        String token = user.getAccessToken();
        if (token != null && token.equals(mItemsToken)) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        SdkHttpData.getInstance().getNavigationList((code, items) -> {
            if (code != 0) {
                Log.e("UserCenter getNavigationList fail");
                return;
            }
            mItemsToken = token;
            MenuViewManager.getInstance().setItems(items);
            if (onLoaded != null) {
                onLoaded.run();
            }
        });
    }
}
