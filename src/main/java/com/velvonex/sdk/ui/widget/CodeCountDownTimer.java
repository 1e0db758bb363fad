/*
 * Drives a VelvoNexTextView from a CountDownTimer. The label captured at construction comes back
 * when the count ends.
 */
package com.velvonex.sdk.ui.widget;

import android.os.CountDownTimer;

import com.velvonex.sdk.core.R;

/**
 * 验证码倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复原文字。
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final VelvoNexTextView textView;
    private final CharSequence text;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, VelvoNexTextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Captured before any tick so onFinish can restore it. Text set on the view after
        // construction is replaced at finish.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Whole seconds are truncated: with 4999 ms left the label shows 4.
        textView.setText(textView.getContext().getString(R.string.jh_code_count_down, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }

}
