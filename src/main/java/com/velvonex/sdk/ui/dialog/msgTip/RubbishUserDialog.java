/*
 * Shows a non-cancelable notice whose only exit is the confirm button, which just dismisses it.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.app.Activity;
import android.view.View;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;

/**
 * 恶意退款玩家提示：告知账号因恶意退款受到限制，只能确认关闭。
 */
public class RubbishUserDialog extends BaseDialog implements View.OnClickListener {

    private VelvoNexTextView mConfirm;

    public RubbishUserDialog(Activity activity) {
        super(activity);
        // With cancelling blocked and no onBackPressed override, the back key does not close this
        // dialog.
        setCancelable(false);
        setContentView(R.layout.jh_rubbish_user_dialog);
    }

    @Override
    public void initVariable() {
        mConfirm = findViewById(R.id.jh_confirm);
    }

    @Override
    public void initListener() {
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_confirm) {
            dismiss();
        }
    }

    @Override
    public void show() {
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }
}
