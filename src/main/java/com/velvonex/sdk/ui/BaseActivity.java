package com.velvonex.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.velvonex.sdk.ui.dialog.base.DialogHelper;

/**
 * Base of the SDK's plain (non data-binding) screens: subclasses find their views in initVariable,
 * set listeners in initListener and fill the screen in initView, called in that order from their
 * onCreate.
 */
public abstract class BaseActivity extends Activity {

    public abstract void initVariable();

    public abstract void initListener();

    public abstract void initView();

    /**
     * Hides the navigation bar; it comes back on a swipe and hides again by itself.
     */
    protected void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the shared wait dialog with the given message.
     */
    protected void showMyDialog(int messageId) {
        DialogHelper.showProgressDialog(this, messageId);
    }

    protected void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }
}
