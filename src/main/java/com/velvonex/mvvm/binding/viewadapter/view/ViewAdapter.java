package com.velvonex.mvvm.binding.viewadapter.view;

import android.os.SystemClock;
import android.view.View;

import androidx.databinding.BindingAdapter;

import com.velvonex.mvvm.binding.command.BindingCommand;

public class ViewAdapter {
    /**
     * Clicks closer together than this are dropped when throttling is asked for.
     */
    public static final long CLICK_INTERVAL = 1000;

    /**
     * Runs clickCommand on each click of view. With isThrottleFirst, only the first click of each
     * one-second window runs it.
     */
    @BindingAdapter(value = {"onClickCommand", "isThrottleFirst"}, requireAll = false)
    public static void onClickCommand(View view, final BindingCommand clickCommand, final boolean isThrottleFirst) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (isThrottleFirst && lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                if (clickCommand != null) {
                    clickCommand.execute();
                }
            }
        });
    }

    /**
     * Shows the view when visibility is true and removes it from the layout (GONE) otherwise.
     */
    @BindingAdapter("isVisible")
    public static void isVisible(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
