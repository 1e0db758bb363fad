package com.velvonex.sdk.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;

/**
 * The pay result shown by DialogHelper.showPayResultDialog for its countdown: a title from the pay
 * status, the result message and the seconds left before it closes.
 */
public class PayResultDialog extends BaseDialog {

    private TextView mTitle;
    private TextView mResult;
    private TextView mTime;

    public PayResultDialog(Context context) {
        super(context);
        setContentView(R.layout.jh_dialog_pay_result);
    }

    @Override
    public void initVariable() {
        mTitle = findViewById(R.id.jh_pay_result_title);
        mResult = findViewById(R.id.jh_pay_result);
        mTime = findViewById(R.id.jh_pay_result_time);
    }

    /**
     * Takes the pay status the channel reports (200 success, any other code a failure).
     */
    public void setPayResultTitle(int payStatus) {
        mTitle.setText(payStatus == 200 ? R.string.jh_pay_success : R.string.jh_pay_fail);
    }

    public void setPayResult(String payResult) {
        mResult.setText(payResult);
    }

    public void setTime(int time) {
        mTime.setText(getContext().getString(R.string.jh_pay_result_time, time));
    }
}
