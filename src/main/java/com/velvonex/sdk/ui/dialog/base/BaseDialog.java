package com.velvonex.sdk.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：弹框基类
 * Untitled dialog on a transparent window; the layout draws its own card. Subclasses set their
 * content in the constructor, find their views in initVariable and set listeners in initListener,
 * both run from onCreate in that order.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initWindow();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    /**
     * Runs before any subclass calls setContentView, as the title feature must be set first.
     */
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initListener();
    }

    /**
     * 查找控件
     */
    public void initVariable() {
    }

    /**
     * 设置监听，控件在 initVariable 中已找到
     */
    public void initListener() {
    }

    /**
     * 显示前调用：窗口暂不获取焦点，避免全屏游戏弹出导航栏
     */
    public void setNotFocusable() {
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 显示后调用：沿用沉浸式设置，再恢复焦点，使输入框可用
     */
    public void clearNotFocusable() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
