/*
 * Gives a TextView a rounded, state-dependent background built from SdkInfo colours, centres its
 * text and makes it clickable. The colours are read once per view, in init, so an existing view
 * keeps the colours it was built with.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.velvonex.sdk.common.SdkInfo;

/**
 * 主题按钮：圆角背景取初始化配置的主色调，按下时为半透明主色，不可用时为灰色。
 */
public class VelvoNexTextView extends TextView {

    private static final int DISABLED_COLOR = Color.parseColor("#BDBDBD");

    public VelvoNexTextView(Context context) {
        super(context);
        init();
    }

    public VelvoNexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VelvoNexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 6 dp in pixels: at density 3.0 the corner radius is 18 px.
        float radius = 6 * getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so disabled is listed first and
        // wins even while pressed. The empty set last is the fallback.
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(DISABLED_COLOR, radius));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(Color.parseColor(SdkInfo.get().getMainPressColor()), radius));
        background.addState(new int[]{}, shape(Color.parseColor(SdkInfo.get().getMainColor()), radius));
        setBackground(background);
        setGravity(Gravity.CENTER);
        // A view that is not clickable does not enter the pressed state on touch, so the pressed
        // colour would never show.
        setClickable(true);
    }

    /**
     * Builds a new drawable on each call, so every state gets its own instance.
     */
    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
