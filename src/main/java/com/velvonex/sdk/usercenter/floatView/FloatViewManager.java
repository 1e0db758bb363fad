/*
 * Manages a draggable floating ball that is shown as an application window over the host activity.
 * init must run before show, because it reads notch data, builds the layout params and start
 * position, creates the two-second hide timer and inflates the ball view. Touches come in through
 * onTouch: a small movement is a tap that opens the menu, and a larger one moves the window and
 * drives HideTipViewManager's drop target. On release the ball slides to the nearer side edge, and
 * if the timer then runs out undisturbed the ball is shifted half off that edge and dimmed. The
 * single instance's wmParams, mHintLocation, mScreenWidth and startY are also read and written by
 * HideTipViewManager.
 */
package com.velvonex.sdk.usercenter.floatView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.notchlib.NotchScreenManager;
import com.velvonex.sdk.utils.notchlib.utils.ScreenUtil;

import java.io.File;
import java.util.List;

/**
 * 用户中心悬浮球的控制类 <br/>
 * 提供悬浮球的添加、移除功能
 */
public class FloatViewManager implements View.OnTouchListener {
    private static FloatViewManager mInstance;
    private View logoView;
    private ImageView logoImg;
    /**
     * True while logoView is attached to wManager: show adds the view only when it is false,
     * dismiss removes it only when it is true, and touch-up does nothing when it is false.
     */
    private boolean existLogoView;
    private WindowManager wManager;
    /**
     * Gravity is TOP|LEFT, so x and y are pixel offsets from the screen's top-left corner;
     * HideTipViewManager writes x and y directly to reset the ball after a hide-drop.
     */
    public WindowManager.LayoutParams wmParams;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Step that checkPosition moves x by on each animation frame, taken from the animator's
     * 0..1000 value in floatEventUp.
     */
    private int mResetLocationValue;
    /**
     * Edge the ball docks to, LEFT or RIGHT; it is chosen on release by which half of the screen
     * the finger is in, and it drives the shrink direction and every x reset.
     */
    public int mHintLocation = LEFT;
    /**
     * Touch-down point in raw screen coordinates; comparing it with the current point decides
     * between tap and drag.
     */
    private float mXDownInScreen;
    private float mYDownInScreen;
    private float mXInScreen;
    private float mYInScreen;
    public int mScreenWidth;
    private int mScreenHeight;
    /**
     * Grip offset inside the view at touch-down, so the ball keeps the same point under the finger
     * while dragged.
     */
    private float mXInView;
    private float mYInView;
    /**
     * Default y, recomputed by initLocation; HideTipViewManager resets the ball to it.
     */
    public int startY;
    private CountDownTimer mHideTimer;
    private final Interpolator mLinearInterpolator = new LinearInterpolator();
    /**
     * True while the position is being changed or animated; it stops the hide timer from shrinking
     * the ball and stops a release from counting as a tap.
     */
    private boolean isDragging = false;
    private boolean isNotch; //屏幕是否有刘海
    /**
     * Top and bottom of the first reported notch rect, used only by checkNotch in landscape.
     */
    private int notchTop;
    private int notchBottom;

    /**
     * 获得对外的单例，防止多次加载
     *
     * @return
     */
    public static FloatViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewManager();
        }
        return mInstance;
    }

    /**
     * The order matters: floatEventDown calls mHideTimer.cancel() with no null check, so initTimer
     * must have run, and show needs the window manager, params and logoView that the other steps
     * create.
     */
    public void init() {

        getNotchInfo();

        initFloatWindow();

        initTimer();

        initFloatView();
    }

    private void initFloatView() {
        // Inflated without a parent because the window manager hosts it as the root of its own
        // window.
        logoView = LayoutInflater.from(AppManager.getIns().getContext())
                .inflate(R.layout.jh_layout_menu_logo, null);
        logoImg = logoView.findViewById(R.id.jh_logo);

        logoView.setOnTouchListener(this);
    }

    private void initTimer() {
        // Only onFinish acts: two seconds after start(), unless a drag or slide is in progress,
        // the ball is shrunk toward its docking edge. onTick is empty.
        mHideTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                    if (!isDragging) {
                        if (mHintLocation == LEFT) {
                            shrinkLeftLogoView(logoView);
                        } else {
                            shrinkRightLogoView(logoView);
                        }
                    }

            }
        };
    }

    /**
     * 初始化WindowManager
     */
    private void initFloatWindow() {
        wmParams = new WindowManager.LayoutParams();
        // Uses the host activity's window manager, so the ball is an application-level window tied
        // to that activity rather than a system overlay.
        wManager = AppManager.getIns().getCpActivity().getWindowManager();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置窗口初始停靠位置
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // On API 28 and later the window may extend into the cutout area on short edges, so the
        // ball can reach a notched edge in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the activity; the layout-in-screen and
        // fullscreen flags measure positions against the whole screen.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        initLocation();
    }

    private void initLocation() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            mScreenWidth = DeviceUtil.getScreenWidth();
            mScreenHeight = DeviceUtil.getScreenHeight();

            // Example: a portrait height of 2400 gives startY = 1200 - 260 = 940, and a landscape
            // height of 1080 gives startY = 730.
            if (ScreenUtil.isPortrait()) {
                SdkInfo.get().setLandscape(false);
                startY = mScreenHeight / 2 - 260;
            } else {
                SdkInfo.get().setLandscape(true);
                startY = mScreenHeight - 350;
            }
            SdkInfo.get().setScreenHeight(mScreenHeight);
            SdkInfo.get().setScreenWidth(mScreenWidth);

            // Puts the ball on its docking edge; RIGHT uses the full screen width as x.
            if (mHintLocation == LEFT) {
                wmParams.x = 0;
            } else {
                wmParams.x = mScreenWidth;
            }

            wmParams.y = startY;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验x坐标，并更新控件位置
     */
    private void checkPosition() {
        // Only an x strictly between 0 and mScreenWidth keeps sliding toward the hinted edge, and
        // isDragging stays true meanwhile so the hide timer cannot shrink the ball mid-slide.
        // Reaching 0 or the width takes the else branch, which applies the notch check and clears
        // isDragging.
        if (wmParams.x > 0 && wmParams.x < mScreenWidth) {
            if (mHintLocation == LEFT) {
                // Each frame moves x by the current animated value, so the steps grow as the
                // animator runs. For example, x = 300 on LEFT with a value of 120 becomes 180, and
                // once x drops below 0 the next call goes to the else branch.
                wmParams.x -= mResetLocationValue;
            } else {
                wmParams.x += mResetLocationValue;
            }
            updateViewPosition();
        } else {
            // Clamps an overshoot: x = -40 becomes 0 and x = width + 50 becomes width; an x
            // exactly on an edge also comes here and stays as it is.
            if (wmParams.x < 0) {
                wmParams.x = 0;
            } else if (Math.abs(wmParams.x) > mScreenWidth) {
                wmParams.x = mScreenWidth;
            }
            checkNotch();
            updateViewPosition();
            isDragging = false;
        }
    }

    private void checkNotch() {
        try {
            // Only on notched screens in landscape, and only in the left half: a y inside the band
            // from notchTop minus the ball width to notchBottom + 30 is moved down. Example: notch
            // 100..300, height 1080, width 120, y = 200 gives 1080 - 100 - 40 = 940.
            if (isNotch && !ScreenUtil.isPortrait()) {
                if (wmParams.x < mScreenWidth / 2) {
                    if (wmParams.y >= notchTop - logoView.getWidth() && wmParams.y <= notchBottom + 30) {
                        wmParams.y = mScreenHeight - notchTop - 40;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLogoImg() {
        //设置悬浮球 logo
        String filePath = SPUtil.getString("float_logo_file_path");
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(AppManager.getIns().getContext())
                    .load(new File(filePath))
                    .error(R.drawable.jh_meta_dream_float_logo)
                    .into(logoImg);
        } else if (!TextUtils.isEmpty(SdkInfo.get().getFloatLogoUrl())) {
            Glide.with(AppManager.getIns().getContext())
                    .load(SdkInfo.get().getFloatLogoUrl())
                    .error(R.drawable.jh_meta_dream_float_logo)
                    .into(logoImg);
        } else {
            logoImg.setImageResource(R.drawable.jh_meta_dream_float_logo);
        }
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        try {
            //未登录获取到用户信息，不展示悬浮球
            if (!UserManager.getInstance().checkUserAvailable()) {
                return;
            }
            //若大菜单显示中，直接返回，不展示悬浮球
            if (MenuViewManager.getInstance().isShowMenu()) {
                return;
            }
            // existLogoView keeps the same view from being added twice; after adding, the logo is
            // refreshed and the hide countdown starts.
            if (wManager != null && wmParams != null && logoView != null && !existLogoView) {
                setLogoImg();
                wManager.addView(logoView, wmParams);
                existLogoView = true;
                hideTimerStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新悬浮球位置
     */
    private void updateViewPosition() {
        // Set before any update so the timer's onFinish cannot shrink the ball while it moves;
        // callers clear it when the movement ends.
        isDragging = true;
        try {
            if (existLogoView && logoView != null) {
                // Keeps the ball below the top edge. Example: height 120 and y = 40 give 40 - 60
                // <= 0, so y becomes 25.
                if (wmParams.y - logoView.getHeight() / 2 <= 0) {
                    wmParams.y = 25;
                    isDragging = true;
                }
                existLogoView = true;
                wManager.updateViewLayout(logoView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void dismiss() {
        try {
            // While the large menu is open, dismiss does nothing at all.
            if (MenuViewManager.getInstance().isShowMenu()) {
                return;
            }
            if (logoView != null) {
                logoView.clearAnimation();
            }
            // Cancelling a ValueAnimator also calls onAnimationEnd, which restarts the hide timer,
            // so the animator must be cancelled before the timer below.
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            if (mHideTimer != null) {
                mHideTimer.cancel();
            }
            if (wManager != null && existLogoView) {
                wManager.removeView(logoView);
            }
            // Cleared even if nothing was attached, so the next show adds the view again.
            existLogoView = false;
            isDragging = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动隐藏计时器
     */
    public void hideTimerStart() {
        // No countdown runs while the menu is open; the timer is created here if it is still
        // missing.
        if (MenuViewManager.getInstance().isShowMenu()) {
            return;
        }
        if (mHideTimer == null) {
            initTimer();
        }
        mHideTimer.start();
    }

    /**
     * After rotation or a resize, the notch data and screen size are read again and initLocation
     * puts the ball at startY on its docking edge. checkPosition then clamps it, applies the notch
     * rule and redraws, and the countdown restarts.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        getNotchInfo();
        initLocation();
        checkPosition();
        if (null != mHideTimer) {
            mHideTimer.start();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event is consumed, so this view keeps getting the move and up events that follow a
        // down.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatEventDown(motionEvent);
                return true;
            case MotionEvent.ACTION_MOVE:
                floatEventMove(motionEvent);
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so an interrupted gesture still snaps to an edge or
            // counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                floatEventUp();
                return true;
            default:
        }
        return true;
    }

    private void floatEventDown(MotionEvent motionEvent) {
        isDragging = false;
        mHideTimer.cancel(); //重置倒计时
        // Undoes the shrink and dimming so the whole ball sits under the finger.
        resetLogoView();
        mXInView = motionEvent.getX();
        mYInView = motionEvent.getY();
        mXDownInScreen = motionEvent.getRawX();
        mYDownInScreen = motionEvent.getRawY();
        // The current point starts at the down point, so an UP with no MOVE measures zero distance
        // and counts as a tap.
        mXInScreen = motionEvent.getRawX();
        mYInScreen = motionEvent.getRawY();
    }

    private void floatEventMove(MotionEvent motionEvent) {
        mXInScreen = motionEvent.getRawX();
        mYInScreen = motionEvent.getRawY();
        // Both axes compare against a quarter of the width. Small jitter after touch-down does not
        // move the ball and keeps isDragging false, so the release can still count as a tap.
        boolean isOverViewWith = Math.abs(mXInScreen - mXDownInScreen) > logoView.getWidth() / 4;
        boolean isOverViewHeight = Math.abs(mYInScreen - mYDownInScreen) > logoView.getWidth() / 4;
        if (isOverViewWith || isOverViewHeight) {
            // The window follows the finger minus the grip offset, with y raised by another half
            // of the ball's height. Example: raw point (500, 800), grip (30, 40) and height 120
            // give x = 470, y = 700.
            wmParams.x = (int) (mXInScreen - mXInView);
            wmParams.y = (int) (mYInScreen - mYInView) - (logoView.getHeight() / 2);
            updateViewPosition();
            // Each drag step shows the drop target or refreshes its look for the finger's
            // position.
            HideTipViewManager.getInstance().show(mXInScreen, mYInScreen);
        } else {
            isDragging = false;
        }
    }

    private ValueAnimator valueAnimator = null;

    private void floatEventUp() {
        if (!existLogoView) {
            return;
        }
        // Release uses a fifth of the size, less than the quarter needed to move. With width 100,
        // a 22 px move never moved the ball, yet the release still slides it instead of tapping.
        if (Math.abs(mXInScreen - mXDownInScreen) > logoView.getWidth() / 5
                || Math.abs(mYInScreen - mYDownInScreen) > logoView.getHeight() / 5) {
            // The side is chosen from the finger's x, not the window's x: on a screen 1080 wide, a
            // finger at 600 gives RIGHT.
            if (mXInScreen < mScreenWidth / 2) {
                mHintLocation = LEFT;
            } else {
                mHintLocation = RIGHT;
            }
            // A drop inside the target hides the ball and resets wmParams to startY on the edge,
            // before the slide animation starts.
            HideTipViewManager.getInstance().hide(mXInScreen, mYInScreen);
            isDragging = false;

            // With a single value, the ValueAnimator runs 0 to 1000 linearly over 500 ms; each
            // frame's value becomes the step in checkPosition.
            valueAnimator = ValueAnimator.ofInt(1000);
            valueAnimator.setInterpolator(mLinearInterpolator);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(animation -> {
                mResetLocationValue = (int) animation.getAnimatedValue();
                // Set again on every frame, because checkPosition clears it once the ball reaches
                // an edge.
                isDragging = true;
                //根据当前x坐标进行修正
                checkPosition();
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Final clamp in case the last frame left x outside the screen; the countdown
                    // then restarts.
                    if (wmParams.x < 0) {
                        wmParams.x = 0;
                    } else if (Math.abs(wmParams.x) > mScreenWidth) {
                        wmParams.x = mScreenWidth;
                    }
                    updateViewPosition();
                    isDragging = false;
                    hideTimerStart();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (!valueAnimator.isRunning()) {
                valueAnimator.start();
            }
        } else {
            // A tap only counts when no drag is in progress: observers are told of the click and
            // the menu opens at the finger's y.
            if (!isDragging) {
                //悬浮球点击事件
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onFloatIconClick());
                MenuViewManager.getInstance().show(mYInScreen);
            }
        }
    }

    /**
     * 重置悬浮球的样式
     */
    private void resetLogoView() {
        logoView.clearAnimation();
        logoView.setTranslationX(0);
        logoView.setScaleX(1);
        logoView.setScaleY(1);
        logoView.setAlpha(1);
    }

    /**
     * 向左缩短一半
     */
    private void shrinkLeftLogoView(View logoView) {
        // Example: width 120 gives translationX = -60 + 15 = -45, so 75 px stays on screen at half
        // opacity.
        this.logoView.setTranslationX(-logoView.getWidth() / 2 + 15);
        this.logoView.setAlpha(.5f);
    }

    /**
     * 向右缩短一半
     */
    private void shrinkRightLogoView(View logoView) {
        // Mirror of the left shrink; width 120 gives +45.
        this.logoView.setTranslationX(logoView.getWidth() / 2 - 15);
        this.logoView.setAlpha(.5f);
    }

    /**
     * Uses only the first notch rect; isNotch is set when a notch is reported and is not cleared
     * here.
     */
    private void getNotchInfo() {
        try {
            NotchScreenManager.getInstance().getNotchInfo(AppManager.getIns().getCpActivity(), notchScreenInfo -> {
                try {
                    Log.d("getNotchParams", "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        isNotch = true;
                        List<Rect> rects = notchScreenInfo.notchRects;
                        Rect rect = rects.get(0);
                        notchTop = rect.top;
                        notchBottom = rect.bottom;
                        Log.d("getNotchParams", "Is this screen notch? " + rect.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
