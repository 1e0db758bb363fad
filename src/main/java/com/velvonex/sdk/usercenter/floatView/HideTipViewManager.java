/*
 * Shows a full-width drop target at the top of the screen while the ball is dragged, and hides the
 * ball when it is dropped there. init picks the target height and initView inflates the view, then
 * records its screen rectangle after layout. FloatViewManager calls show on each drag step, which
 * attaches the window once and recolors the label when the finger is inside the enlarged box. It
 * calls hide(x, y) on release, which detaches the target and, for a drop inside, hides the ball,
 * may ask about further tips, and resets the ball's stored position.
 */
package com.velvonex.sdk.usercenter.floatView;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserCenterManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.notchlib.NotchScreenManager;
import com.velvonex.sdk.utils.notchlib.utils.ScreenUtil;

import java.util.List;

/**
 * 隐身球的显示管理类
 */
public class HideTipViewManager {
    private static HideTipViewManager mInstance;
    private View mHideTipView;
    private TextView textView;
    private RelativeLayout mRootView;
    private boolean addViewSuccess;
    private WindowManager wManager;
    private WindowManager.LayoutParams mHideTipViewParams;
    private int mHideTipViewHeight;

    private int startX;
    private int endX;
    private int startY;
    private int endY;

    public static HideTipViewManager getInstance() {

        if (mInstance == null) {
            mInstance = new HideTipViewManager();
        }
        return mInstance;
    }

    public void init() {
        // Portrait: 56 dp, plus the notch bottom added in the callback. Landscape: 100 dp with no
        // notch query. Example: density 3 and a notch bottom of 80 px give 168 + 80 = 248 px.
        mHideTipViewHeight = DensityUtil.dip2px(56);
        if (ScreenUtil.isPortrait()) {
            getNotchInfo();
        } else {
            mHideTipViewHeight = DensityUtil.dip2px(100);
            initView();
        }
    }

    private void initView() {
        mHideTipView = LayoutInflater.from(AppManager.getIns().getContext()).inflate(R.layout.jh_floatview_hide_tip, null);
        mRootView = mHideTipView.findViewById(R.id.jh_root);
        textView = mHideTipView.findViewById(R.id.jh_tv);
        wManager = AppManager.getIns().getCpActivity().getWindowManager();
        mHideTipViewParams = new WindowManager.LayoutParams();
        mHideTipViewParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        //设置图片格式，效果为背景透明
        mHideTipViewParams.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mHideTipViewParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mHideTipViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        //调整悬浮窗显示的停靠位置为顶部
        mHideTipViewParams.gravity = Gravity.TOP;
        mHideTipViewParams.y = 0;
        mHideTipViewParams.x = 0;
        //设置悬浮窗口长宽数据
        mHideTipViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Uses the height chosen in init, so init must finish before this runs.
        mHideTipViewParams.height = mHideTipViewHeight;

        // The measurement is deferred until the view is laid out, which follows the first show
        // that adds it. Until then all four bounds are 0, so checkInBox tests a small box at the
        // top-left corner.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                final int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                startX = location[0];
                startY = location[1];
                endX = startX + mRootView.getWidth();
                endY = startY + mRootView.getHeight();

                Log.d("HideTipViewManager----startX:" + startX + "--endX:" + endX);
                Log.d("HideTipViewManager----startY:" + startY + "--endY:" + endY);

            }
        });


    }

    /**
     * 根据悬浮球位置显示隐身球
     *
     * @param x
     * @param y
     */
    public void show(float x, float y) {
        try {
            // addViewSuccess limits this to one add per drag, however many move events call show.
            if (!addViewSuccess && mHideTipView != null) {
                wManager.addView(mHideTipView, mHideTipViewParams);
                addViewSuccess = true;
            }
            // Inside the box the label gets the "in" eye icon and orange text; outside it gets the
            // plain icon and white text. setBounds is required because setCompoundDrawables draws
            // using the drawable's own bounds.
            if (checkInBox(x, y)) {
                Drawable drawable = ContextCompat.getDrawable(AppManager.getIns().getContext(), R.drawable.jh_float_hide_eye_in);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setTextColor(Color.parseColor("#FF8940"));
            } else {
                Drawable drawable = ContextCompat.getDrawable(AppManager.getIns().getContext(), R.drawable.jh_float_hide_eye);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setTextColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏隐身球
     */
    public void hide(float x, float y) {
        try {
            if (addViewSuccess && mHideTipView != null) {
                // The target is removed at once, before the ball is hidden or the dialog opens.
                wManager.removeViewImmediate(mHideTipView);
                addViewSuccess = false;
            }
            // On a drop inside, the ball is hidden. If "no_more_tip" is stored it is marked as
            // hidden by drag right away; otherwise a dialog decides.
            if (checkInBox(x, y)) {

                UserCenterManager.get().hideFloatWindow();
                if (SPUtil.getBoolean("no_more_tip")) {
                    SdkInfo.get().setDragHideBall(true);
                } else {
                    showNoMoreTip();
                }

                // Resets the ball's stored params so the next show puts it at the default y on its
                // docking edge instead of under the target.
                FloatViewManager.getInstance().wmParams.y = FloatViewManager.getInstance().startY;
                if (FloatViewManager.getInstance().mHintLocation == FloatViewManager.LEFT) {
                    FloatViewManager.getInstance().wmParams.x = 0;
                } else {
                    FloatViewManager.getInstance().wmParams.x = FloatViewManager.getInstance().mScreenWidth;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the target without testing for a drop.
     */
    public void hide() {
        try {
            if (addViewSuccess && mHideTipView != null) {
                wManager.removeViewImmediate(mHideTipView);
                addViewSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkInBox(float x, float y) {

        // The box is enlarged by 7 dp on the left, 30 dp on the right, 10 dp above and 40 dp
        // below. Example at density 3: bounds 0..1080 by 0..168 accept x in (-21, 1170) and y in
        // (-30, 288).
        return x > startX - DensityUtil.dip2px(7) && x < endX + DensityUtil.dip2px(30)
                && y > startY - DensityUtil.dip2px(10) && y < endY + DensityUtil.dip2px(40);
    }


    private void showNoMoreTip() {

        new NormalTipDialog.Builder(AppManager.getIns().getCpActivity())
                .contentResId(R.string.jh_no_more_tip)
                .showMoreTip()
                .apiCallBack((code, msg) -> {
                    // CODE_CONFIRM keeps the ball hidden by drag; any other result shows it again.
                    if (code == NormalTipDialog.CODE_CONFIRM) {
                        SdkInfo.get().setDragHideBall(true);
                    } else {
                        UserCenterManager.get().showFloatWindow();
                    }
                }).build().show();
    }

    /**
     * Every path here ends in initView, including both exception paths; a notch first adds its
     * first rect's bottom to the height.
     */
    private void getNotchInfo() {
        try {
            NotchScreenManager.getInstance().getNotchInfo(AppManager.getIns().getCpActivity(), notchScreenInfo -> {
                try {
                    Log.d("getNotchParams", "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        List<Rect> rects = notchScreenInfo.notchRects;
                        Rect rect = rects.get(0);
                        mHideTipViewHeight += rect.bottom;
                        initView();
                    } else {
                        initView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initView();
        }

    }
}
