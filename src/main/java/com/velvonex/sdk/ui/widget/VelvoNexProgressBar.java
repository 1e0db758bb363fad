/*
 * A horizontal ProgressBar on a 0–100 scale, tinted once at construction with the main colour
 * string from SdkInfo.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velvonex.sdk.common.SdkInfo;

/**
 * 网页加载进度条：水平进度 0~100，颜色取主色调。
 */
public class VelvoNexProgressBar extends ProgressBar {

    public VelvoNexProgressBar(Context context) {
        this(context, null);
    }

    public VelvoNexProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so a bad
        // colour in the config fails construction.
        setProgressTintList(ColorStateList.valueOf(Color.parseColor(SdkInfo.get().getMainColor())));
    }
}
