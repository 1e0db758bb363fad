/*
 * Shows, hides and handles the login-only pop-up menu that opens beside the floating bubble. The
 * menu and a full-screen translucent mask are added as separate windows through the current
 * activity's WindowManager, and the addViewSuccess flag keeps show() and hide() from adding or
 * removing them twice. show() places the menu from the bubble's Y value and side, read from
 * FloatViewManager, and sizes its height from the item count. Any touch on the mask calls hide(),
 * which also restarts FloatViewManager's hide timer. Menu taps and notification actions both open
 * screens, but through different routing rules.
 */
package com.velvonex.sdk.usercenter.floatView;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserCenterManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.activity.PersonalCenterActivity;
import com.velvonex.sdk.usercenter.activity.PersonalCenterWebActivity;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.DensityUtil;

import java.util.ArrayList;

public class MenuViewManager implements View.OnTouchListener {

    /**
     * Taken from the activity that AppManager returns when the single instance is first built, and
     * used for every later add and remove.
     */
    private final WindowManager wManager = AppManager.getIns().getCpActivity()
            .getWindowManager();

    private MenuView menuView;
    private WindowManager.LayoutParams mMenuViewParams;
    private View outSideView;
    private WindowManager.LayoutParams mOutSideViewParams;
    /**
     * True only while both windows are attached; show() and hide() use it to decide whether to
     * act.
     */
    private boolean addViewSuccess;

    private static MenuViewManager mInstance;
    /**
     * Supplied by setItems(); it drives the menu height in show() and the id lookup in
     * notificationOpenUserCenter().
     */
    private ArrayList<UserCenterItem> items;

    /**
     * Lazily creates the single instance, so both views and their layout params are built once and
     * reused on every show().
     */
    public static MenuViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new MenuViewManager();
        }
        return mInstance;
    }

    private MenuViewManager() {
        initMenuView();
        initOutSideView();
    }

    /**
     * Only the width (258dp) is fixed here; show() sets x, y and height on each call.
     */
    private void initMenuView() {
        menuView = new MenuView(AppManager.getIns().getContext());
        mMenuViewParams = new WindowManager.LayoutParams();
        mMenuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mMenuViewParams.format = PixelFormat.RGBA_8888;
        mMenuViewParams.gravity = Gravity.START | Gravity.TOP;
        mMenuViewParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        mMenuViewParams.width = DensityUtil.dip2px(258.0F);
    }

    /**
     * Creates a full-screen, non-focusable mask whose touches go to onTouch(), so tapping anywhere
     * outside the menu closes it.
     */
    private void initOutSideView() {
        outSideView = new View(AppManager.getIns().getContext());
        outSideView.setOnTouchListener(this);
        mOutSideViewParams = new WindowManager.LayoutParams();
        mOutSideViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mOutSideViewParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配刘海屏，沉浸
            mOutSideViewParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mOutSideViewParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        mOutSideViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mOutSideViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * 展示菜单弹窗
     */
    public void show(float hintY) {
        // Does nothing when no user is logged in or the menu is already attached, so repeated
        // calls add no duplicate windows.
        try {
            if (!UserManager.getInstance().isLogin()) {
                return;
            }
            if (addViewSuccess) {
                return;
            }
            // 隐藏小提示
            HideTipViewManager.getInstance().hide();
            // 获取Y的位置是气泡中点的Y值
            mMenuViewParams.y = (int) hintY - DensityUtil.dip2px(37.0F);
            // LEFT means the bubble is on the left edge. On the right, 325dp = 258dp menu width +
            // 67dp gap, so at density 2 on a 1080px screen x = 1080 - 650 = 430px.
            if (FloatViewManager.getInstance().mHintLocation == FloatViewManager.LEFT) {
                // 在左边
                mMenuViewParams.x = DensityUtil.dip2px(65.0F);
            } else {
                // 在右边
                mMenuViewParams.x = FloatViewManager.getInstance().mScreenWidth
                        - DensityUtil.dip2px(325.0F);
            }
            // 添加半透明背景
            wManager.addView(outSideView, mOutSideViewParams);
            menuView.setItems(items);
            // The height grows in steps of 85dp with the item count: 0 to 3 items (or null) gives
            // 258dp, 4 to 6 gives 343dp, 7 or more gives 428dp. For example, 5 items at density 2
            // gives 686px.
            if (items == null || items.size() <= 3) {
                // 设置默认高度
                mMenuViewParams.height = DensityUtil.dip2px(258.0F);
            } else if (items.size() < 7) {
                mMenuViewParams.height = DensityUtil.dip2px(343.0F);
            } else {
                mMenuViewParams.height = DensityUtil.dip2px(428.0F);
            }
            // 添加菜单
            wManager.addView(menuView, mMenuViewParams);
            // Set only after both addView calls return; an exception in either one leaves the flag
            // false.
            addViewSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the menu and then the mask only if show() succeeded; when no user is logged in it
     * returns without touching the windows.
     */
    public void hide() {
        try {
            if (!UserManager.getInstance().isLogin()) {
                return;
            }
            if (addViewSuccess) {
                if (menuView != null) {
                    wManager.removeViewImmediate(menuView);
                }
                if (outSideView != null) {
                    wManager.removeViewImmediate(outSideView);
                }
                addViewSuccess = false;

                // Hands control back to the floating bubble so its auto-hide countdown starts
                // again once the menu is gone.
                FloatViewManager.getInstance().hideTimerStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag after a failed removal lets the next show() try to add the windows
            // again.
            addViewSuccess = false;
        }
    }

    /**
     * 启动指定界面
     *
     * @param actionInfo 菜单项id，可带 "/子活动id"
     */
    public void notificationOpenUserCenter(String actionInfo) {
        // Routes an action string to the matching menu item; without loaded items nothing happens.
        try {
            if (items == null || items.size() < 1) {
                return;
            }
            String subActivityId = null;
            String actionId;
            if (actionInfo.contains("/")) {
                // With limit -1 the split keeps trailing parts, and only the first two pieces are
                // used: "12/34/56" gives actionId "12" and subActivityId "34".
                String[] split = actionInfo.split("/", -1);
                actionId = split[0];
                subActivityId = split[1];
            } else {
                actionId = actionInfo;
            }

            // The loop goes on after a match, so every item whose id equals actionId is handled,
            // not just the first.
            for (UserCenterItem item : items) {
                String itemIdentifier = item.getItemIdentifier();
                int type = item.getType();

                // Identifier checks (naver, customer, personal) come before type checks, so such
                // an item never reaches the type branches.
                if (actionId.equals(item.getId())) {
                    if ("naver".equals(itemIdentifier)) {
                        UserCenterManager.get().openNaverBBS();
                        continue;
                    }

                    if ("customer".equals(itemIdentifier) ||
                            "vip_customer".equals(itemIdentifier)) {
                        UserCenterManager.get().openCustomer(false);
                        continue;
                    }

                    if ("personal".equals(itemIdentifier)) {
                        startPersonalCenterActivity();
                        continue;
                    }

                    // Type 2 opens the web activity with the whole item and the optional
                    // sub-activity id as extras.
                    if (type == 2) {
                        Intent intent = new Intent(AppManager.getIns().getContext(), PersonalCenterWebActivity.class);
                        intent.putExtra("action_params",
                                item);
                        intent.putExtra("sub_activity_id", subActivityId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppManager.getIns().getContext().startActivity(intent);
                        // The slide direction follows orientation: bottom-in in portrait, left-in
                        // in landscape.
                        if (!SdkInfo.get().isLandscape()) {
                            AppManager.getIns().getCurrActivity().overridePendingTransition(
                                    R.anim.jh_bottom_in, R.anim.jh_bottom_out);
                        } else {
                            AppManager.getIns().getCurrActivity().overridePendingTransition(
                                    R.anim.jh_left_in, R.anim.jh_left_out);
                        }
                        continue;
                    }

                    // Types 3 and 5 open the jump link in a browser; type 4 goes through
                    // ApkInfo.gotoBrowserAndLogin instead.
                    if (type == 5 || type == 3) {
                        ApkInfo.gotoBrowser(item.getJumpLink());
                        continue;
                    }
                    if (type == 4) {
                        ApkInfo.gotoBrowserAndLogin(item.getJumpLink());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a menu item: naver, customer/vip_customer, type 2 and personal are acted
     * on, and any other item does nothing.
     */
    public void menuOpenUserCenter(UserCenterItem item) {
        try {
            String itemIdentifier = item.getItemIdentifier();
            int type = item.getType();
            if ("naver".equals(itemIdentifier)) {
                UserCenterManager.get().openNaverBBS();
                // Only the naver route also hides the float window.
                UserCenterManager.get().hideFloatWindow();
                return;
            }

            if ("customer".equals(itemIdentifier) ||
                    "vip_customer".equals(itemIdentifier)) {
                UserCenterManager.get().openCustomer(false);
                return;
            }

            // Type 2 is checked before "personal", so a personal item with type 2 opens the web
            // activity instead of PersonalCenterActivity.
            if (type == 2) {
                Intent intent = new Intent(AppManager.getIns().getContext(), PersonalCenterWebActivity.class);
                intent.putExtra("action_params",
                        item);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager.getIns().getContext().startActivity(intent);
                if (!SdkInfo.get().isLandscape()) {
                    AppManager.getIns().getCurrActivity().overridePendingTransition(
                            R.anim.jh_bottom_in, R.anim.jh_bottom_out);
                } else {
                    AppManager.getIns().getCurrActivity().overridePendingTransition(
                            R.anim.jh_left_in, R.anim.jh_left_out);
                }
                return;
            }

            if ("personal".equals(itemIdentifier)) {
                startPersonalCenterActivity();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the intent is started from the context AppManager
     * returns rather than from the current activity.
     */
    public void startPersonalCenterActivity() {
        Intent intent = new Intent(AppManager.getIns().getContext(), PersonalCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getIns().getContext().startActivity(intent);
        if (!SdkInfo.get().isLandscape()) {
            AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_bottom_in, R.anim.jh_bottom_out);
        } else {
            AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_left_in, R.anim.jh_left_out);
        }
    }

    public void setItems(ArrayList<UserCenterItem> items) {
        this.items = items;
    }

    /**
     * Reports the same flag that show() and hide() maintain.
     */
    public boolean isShowMenu() {
        return addViewSuccess;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 覆盖着一层蒙层，所以点任何地方都隐藏菜单
        hide();
        // Returning false leaves the event unconsumed; by this point hide() has already cleared
        // the flag, so repeated calls within one gesture change nothing.
        return false;
    }
}
