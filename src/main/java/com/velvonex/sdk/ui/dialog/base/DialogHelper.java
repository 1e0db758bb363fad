/*
 * Keeps one shared wait dialog and one shared payment result dialog in static fields, so every
 * caller in the process works on the same instances. The showProgressDialog overloads build the
 * wait dialog lazily and show it only if it is not already showing. hideProgressDialog dismisses
 * it and always clears the field, so the next show builds a new one. showPayResultDialog shows the
 * result and runs a one-second countdown from a daemon Timer that posts UI work back to the
 * activity. When the countdown ends it closes the dialog and calls the CountdownListener.
 */
package com.velvonex.sdk.ui.dialog.base;

import android.app.Activity;
import android.content.Context;

import com.velvonex.mvvm.widget.WaitDialog;
import com.velvonex.sdk.ui.dialog.PayResultDialog;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {

    /**
     * Null until first use, and null again after hideProgressDialog. The context and cancelable
     * flag of the call that created it stay in effect until then.
     */
    private static WaitDialog mWaitDialog;
    private static PayResultDialog mPayResultDialog;

    private DialogHelper() {
    }

    /**
     * Creates a dialog only when none exists, so a later cancelable value is ignored while one
     * exists.
     */
    private static void initProgressDialog(Context context) {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context, false);
        }
    }

    private static void initProgressDialog(Context context, boolean cancelable) {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context, cancelable);
        }
    }

    public static void showProgressDialog(final Context context, String message) {
        // The context must be an Activity. This cast sits outside any try, so any other Context
        // type throws to the caller.
        if (!((Activity) context).isFinishing()) {
            initProgressDialog(context);
            // A second call while the dialog is showing keeps the first message.
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
                mWaitDialog.setMessage(message);
            }
        }
    }

    public synchronized static void showProgressDialog(final Context context, final int messageId, boolean cancelable) {

        try {

            // Checks both finishing and destroyed. The cast is inside the try, so a non-Activity
            // context only logs the exception.
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                initProgressDialog(context, cancelable);
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                    mWaitDialog.setMessage(context.getString(messageId));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized static void showProgressDialog(final Context context, final int messageId) {
        try {

            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                initProgressDialog(context);
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                    mWaitDialog.setMessage(context.getString(messageId));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hideProgressDialog() {
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when dismiss throws or the dialog was not showing, so the field is always
            // null afterwards.
            mWaitDialog = null;
        }
    }

    public static void showPayResultDialog(Context context, int payStatus, String payResult, CountdownListener listener) {

        try {

            final Activity currentActivity = context instanceof Activity ? (Activity) context : null;

            // Returns without calling the listener when the context is not an Activity.
            if (currentActivity == null) return;

            // One not showing may be left from an activity that has gone: this activity gets its own.
            if (mPayResultDialog == null || !mPayResultDialog.isShowing()) {
                mPayResultDialog = new PayResultDialog(context);
            }

            // If the activity is finishing or a result dialog is already showing, nothing is shown
            // and the listener is called at once.
            if (!currentActivity.isFinishing() && !mPayResultDialog.isShowing()) {
                mPayResultDialog.show();
                mPayResultDialog.setPayResultTitle(payStatus);
                mPayResultDialog.setPayResult(payResult);
                final Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    // Ticks run at 0, 1000, 2000 and 3000 ms. The first three post a setTime
                    // update and bring time down from 4 to 1. The fourth sees time == 1 and
                    // closes, so the dialog stays up about three seconds.
                    private int time = 4;

                    @Override
                    public void run() {

                        if (time == 1) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (currentActivity != null && mPayResultDialog != null && mPayResultDialog.isShowing()) {
                                            mPayResultDialog.cancel();
                                        }
                                        // Cleared so that the next call builds a fresh
                                        // PayResultDialog with the new context.
                                        mPayResultDialog = null;
                                        listener.onFinished();
                                        // Stops further ticks. The Timer was created as a daemon,
                                        // so it does not keep the process alive.
                                        timer.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.onFinished();
                                    }

                                }
                            });
                        } else {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPayResultDialog.setTime(time);
                                }
                            });
                            time--;
                        }
                    }
                }, 0, 1000);
            } else {
                listener.onFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinished();
        }
    }

    /**
     * Called once the countdown closes the dialog, or right away when the dialog is not shown or
     * an exception is caught.
     */
    public interface CountdownListener {
        void onFinished();
    }
}
