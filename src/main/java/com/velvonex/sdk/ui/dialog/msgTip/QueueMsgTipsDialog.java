/*
 * Shows a queue notice from a PopEntity with a live hh:mm:ss countdown to its end time, and closes
 * itself when the count reaches zero. initVariable fills in the texts, shows the close icon only
 * for status 2 and starts the timer from the milliseconds left; dismiss cancels that timer. The
 * first time the window gains focus, it reports the tip as shown to the server and to observers.
 * Closing by the icon or the back key reports a popup click with element 1.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;

import java.util.Locale;

/**
 * 排队提醒弹框：标题、说明和距排队结束的倒计时，倒计时结束自动关闭。
 * The content's end_time is the end of the queue in epoch milliseconds.
 */
public class QueueMsgTipsDialog extends PriorityBaseDialog implements View.OnClickListener {

    private final PopEntity popEntity;
    private TextView mTitle, mContent, mTime;
    private ImageView mCloseImg;
    /**
     * Set by startTimer; dismiss cancels it and sets it to null on every path, whether the count
     * ran out or the user closed the dialog.
     */
    private CountDownTimer countDownTimer;
    /**
     * Makes sure the show is reported once, even if the window loses focus and regains it later.
     */
    private boolean mHasReportShow = false;

    public QueueMsgTipsDialog(Context context, PopEntity popEntity) {
        super(context, 1);
        this.popEntity = popEntity;
        setCancelable(false);
        setContentView(R.layout.jh_queue_msg_tips_dialog);
    }

    @Override
    public void initVariable() {
        mTitle = findViewById(R.id.jh_head_title);
        mContent = findViewById(R.id.jh_content);
        mTime = findViewById(R.id.jh_queue_time);
        mCloseImg = findViewById(R.id.jh_close);
        mTitle.setText(popEntity.getContent().getTitle());
        mContent.setText(popEntity.getContent().getDescription());
        mCloseImg.setVisibility(popEntity.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
        // The difference is negative when the end time has passed; startTimer clamps it to zero.
        startTimer(popEntity.getContent().getEndTime() - System.currentTimeMillis());
    }

    @Override
    public void initListener() {
        mCloseImg.setOnClickListener(this);
    }

    /**
     * Counts down in seconds; an end time already passed shows 00:00:00 and closes at once.
     */
    private void startTimer(long millis) {
        setTime(Math.max(millis, 0));
        // Ticks come each 1000 ms with the time left, which setTime cuts down to whole seconds, so
        // 59,990 ms reads 00:00:59.
        countDownTimer = new CountDownTimer(Math.max(millis, 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Sets zero explicitly because the last tick can leave 00:00:01 on screen before
                // onFinish runs.
                setTime(0);
                dismiss();
            }
        }.start();
    }

    private void setTime(long millis) {
        long seconds = millis / 1000;
        // Worked example: 3,725,000 ms gives 3725 s, which becomes 3725/3600 = 1 hour, 125/60 = 2
        // minutes and 5 seconds, shown as 01:02:05.
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        mTime.setText(getContext().getString(R.string.jh_queue_time, time));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            close();
        }
    }

    private void close() {
        // Element 1 marks a close, set before popEntity is passed to onPopupClick.
        popEntity.setAfElement(1);
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Only a closable queue tip (status 2) can be left before its end.
        if (popEntity.getStatus() == 2) {
            close();
        }
    }

    @Override
    public void dismiss() {
        // Cancelled before super.dismiss; when onFinish calls dismiss, cancelling a finished timer
        // is harmless and it is cleared just the same.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !mHasReportShow) {
            mHasReportShow = true;
            SdkHttpData.getInstance().reportMessageTipStatus(popEntity.getId());
            // Two reports run in order: the server status call with the tip's id, then the
            // observer show event.
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupShow(popEntity));
        }
    }
}
