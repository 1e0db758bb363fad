/*
 * A top-anchored, full-screen auto-login banner that greets the current user and counts down
 * before reporting back through an ApiCallBack. onCreate sets up views, the listener and a Timer
 * that finishes with callback type 15 after about three seconds. Tapping switch-account cancels
 * the timer, posts a logout event to ObserverManager and reports type 21 instead. The shared timer
 * field ensures only one of the two outcomes fires.
 */
package com.velvonex.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginDialog extends Dialog implements View.OnClickListener {

    private TextView mAccount;
    private TextView mSwitchAccount;
    private ImageView mLogoImg;
    private final ApiCallBack<LoginResult> mApiCallBack;
    private Timer timer;

    /**
     * Left empty so the back key cannot dismiss the banner; outside touches are also disabled in
     * the constructor.
     */
    @Override
    public void onBackPressed() {
    }

    public AutoLoginDialog(Context context, ApiCallBack<LoginResult> callBack) {
        super(context, R.style.jh_auto_login_dialog_style);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.jh_account_auto_login);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point point = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            window.getWindowManager().getDefaultDisplay().getSize(point);
            WindowManager.LayoutParams params = window.getAttributes();
            // A stored value above 0 is shifted down 5 pixels, e.g. 120 becomes y=125. With no
            // stored value the offset is 5dp, e.g. 15 pixels at density 3.
            int floatballY = SPUtil.getIntFromSharedPreferences("autodialogy", "velvonex_file");
            floatballY = floatballY > 0 ? floatballY + 5 : (int) (5.0f * metrics.density);
            params.y = floatballY;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.jh_auto_login_dialog_enter_exit_style);
            window.setGravity(Gravity.TOP);
        }
        mApiCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        schedule();
    }

    private void schedule() {
        // Runs at 0, 1, 2 and 3 seconds: the counter drops 4 to 3, 2 and 1, and the fourth run
        // sees 1, stops the timer, closes the dialog and reports type 15.
        timer.schedule(new TimerTask() {
            private int time = 4;

            @Override
            public void run() {
                if (time == 1) {
                    // A switch-account click that stopped the timer first has already reported.
                    if (clearTimer()) {
                        dismiss();
                        mApiCallBack.onFinished(15, null);
                    }
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }

    private void initVariable() {
        // Created as a daemon timer so its thread does not keep the process alive.
        timer = new Timer(true);
        mAccount = (TextView) this.findViewById(R.id.jh_account_tv);
        mSwitchAccount = (TextView) this.findViewById(R.id.jh_account_switch_tv);
        mLogoImg = (ImageView) this.findViewById(R.id.jh_logo);
    }

    private void initView() {
        mLogoImg.setImageResource(SdkInfo.get().getLogoResId(2));
        StringBuffer strAccount = new StringBuffer();
        String strWelcome = this.getContext().getResources().getString(R.string.jh_welcome_to_the_game);
        strAccount.append(AccountManager.newInstance().getUser().getName() + strWelcome);
        mAccount.setText(strAccount.toString());
    }

    @Override
    public void onClick(View v) {
        // The timer is cancelled first so the countdown cannot also report type 15 after this
        // click reports type 21; once the countdown has stopped it, the click does nothing.
        if (!clearTimer()) {
            return;
        }
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLogoutCallback(2));
        dismiss();
        mApiCallBack.onFinished(21, null);
    }

    /**
     * Nulls the field after cancelling, so a second call from the other path does nothing and
     * returns false.
     */
    public synchronized boolean clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            return true;
        }
        return false;
    }
}
