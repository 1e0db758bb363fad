/*
 * Modal dialog that binds an email address to the signed-in user in two steps: the user first
 * requests a verification code for the typed address, then submits the address together with the
 * code. Both steps take the user from UserManager, set the typed email on it inside a
 * RequestEntity, and call AccountHttpData. A progress dialog stays up until the callback arrives.
 * A successful code request starts a countdown on the request button; countDownTimer holds it, and
 * any dismissal cancels it. The caller's apiCallBack receives 0 after a successful bind and 345
 * when the user leaves through the back icon.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.entity.request.VerifyEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;
import com.velvonex.sdk.ui.dialog.base.DialogHelper;
import com.velvonex.sdk.ui.widget.CodeCountDownTimer;
import com.velvonex.sdk.ui.widget.EmailEditText;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.StringUtil;

/**
 * 绑定邮箱弹框
 */
public class BindEmailDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the outcome: 0 after a successful bind, 345 after the back icon. It is not called
     * on the missing-user path, where the dialog simply closes.
     */
    private final ApiCallBack<UserEntityResult> apiCallBack;
    private VelvoNexTextView mGetVerificationCode, mConfirm;
    private EmailEditText mEmail;
    private EditText mVerificationCode;
    private ImageView mBack;

    /**
     * startTimer creates this lazily and cancelTimer sets it back to null, so a code request after
     * a dismissal builds a fresh timer.
     */
    private CodeCountDownTimer countDownTimer;

    public BindEmailDialog(Context context, ApiCallBack<UserEntityResult> apiCallBack) {
        super(context);
        this.apiCallBack = apiCallBack;
        // Not cancelable, and onBackPressed is empty, so this class closes the dialog only on the
        // back icon, a missing user or a successful bind.
        setCancelable(false);
        setContentView(R.layout.jh_bind_email_dialog);
    }

    @Override
    public void initVariable() {
        // initListener uses these views, so it must run after this lookup or it dereferences null
        // fields.
        mEmail = findViewById(R.id.jh_edit_email);
        mVerificationCode = findViewById(R.id.jh_edit_code);
        mGetVerificationCode = findViewById(R.id.jh_get_verification_code);
        mConfirm = findViewById(R.id.jh_confirm);
        mBack = findViewById(R.id.jh_back);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_confirm) {
            confirm();
        } else if (id == R.id.jh_get_verification_code) {
            getVerificationCode();
        } else if (id == R.id.jh_back) {
            dismiss();
            // Sends 345 after closing, which separates a user cancel from the 0 sent on success.
            apiCallBack.onFinished(345, null);
        }
    }

    /**
     * 获取邮箱验证码
     */
    private void getVerificationCode() {
        String email = mEmail.getText().toString().trim();
        // Without a signed-in user there is nothing to attach the email to, so the dialog closes
        // without calling apiCallBack.
        if (UserManager.getInstance().getUser() == null) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showLong(R.string.jh_email_null_limit);
            return;
        }
        if (!StringUtil.validateEmail(email)) {
            ToastUtils.showLong(R.string.jh_email_illegal_limit);
            return;
        }
        // The progress dialog is attached to the current activity from AppManager, not to this
        // dialog, and the callback hides it first whatever code comes back.
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_request_verification_code_process);
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(UserManager.getInstance().getUser());
        // The typed email is set on the user object returned by UserManager. The verify block then
        // asks for an email-way code with the api action giftEmail.
        requestEntity.getUser().setEmail(email);
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setWay("email");
        verifyEntity.setApiAction("giftEmail");
        requestEntity.setVerify(verifyEntity);
        // Only code 6 starts the 60-second countdown. Code 7 shows the server message, and any
        // other code just removes the progress dialog, leaving the button usable at once.
        AccountHttpData.getInstance().requestVerificationCode(requestEntity, (code, result) -> {
            DialogHelper.hideProgressDialog();
            switch (code) {
                case 6:
                    startTimer();
                    ToastUtils.showShort(R.string.jh_request_verification_code_success);
                    break;
                case 7:
                    ToastUtils.showShort(result.getMessage());
                    break;
                default:
                    break;

            }
        });
    }

    /**
     * 绑定邮箱确认按钮
     */
    private void confirm() {
        if (UserManager.getInstance().getUser() == null) {
            dismiss();
            return;
        }
        // The checks run in this order and stop at the first failure: user present, email
        // non-empty, email format, code non-empty, code format. Each failure shows its own toast
        // and keeps the dialog open.
        if (TextUtils.isEmpty(mEmail.getText().toString())) {
            ToastUtils.showLong(R.string.jh_email_null_limit);
            return;
        }
        if (!StringUtil.validateEmail(mEmail.getText().toString())) {
            ToastUtils.showLong(R.string.jh_email_illegal_limit);
            return;
        }
        if (TextUtils.isEmpty(mVerificationCode.getText().toString())) {
            ToastUtils.showLong(R.string.jh_verification_code_null_limit);
            return;
        }
        if (!(StringUtil.validateVerificationCode(mVerificationCode.getText().toString().trim()))) {
            ToastUtils.showLong(R.string.jh_verification_code_error);
            return;
        }
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_bind_account_process);
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(UserManager.getInstance().getUser());
        requestEntity.getUser().setEmail(mEmail.getText().toString().trim());
        VerifyEntity verifyEntity = new VerifyEntity();
        // Unlike the code request, no way is set here; only the code and the bind action are sent
        // with the user.
        verifyEntity.setCode(mVerificationCode.getText().toString().trim());
        verifyEntity.setApiAction("bind");
        requestEntity.setVerify(verifyEntity);
        // Code 12 closes the dialog and reports 0 to the caller. Code 13 shows a failure toast and
        // keeps the dialog open for another try. Any other code only hides the progress dialog.
        AccountHttpData.getInstance().bindEmail(requestEntity, (code, result) -> {
            DialogHelper.hideProgressDialog();
            switch (code) {
                case 12:
                    ToastUtils.showShort(R.string.jh_bind_success);
                    dismiss();
                    apiCallBack.onFinished(0, null);
                    break;
                case 13:
                    ToastUtils.showShort(R.string.jh_bind_fail);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        if (countDownTimer == null) {
            // 60 000 ms in total with a 1 000 ms tick, driving mGetVerificationCode. A repeat
            // request while the timer still exists restarts this same instance instead of creating
            // another.
            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, mGetVerificationCode);

        }
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Dropping the reference makes the next startTimer build a new timer rather than reuse
            // a cancelled one.
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here means no countdown keeps updating the button once the dialog has gone,
        // whichever path dismissed it.
        cancelTimer();
    }

    @Override
    public void show() {
        // The not-focusable state is set only around super.show() and cleared as soon as it
        // returns; the order matters, because clearing first would leave it set while visible.
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }

    @Override
    public void onBackPressed() {
        // 不可主动关闭
    }
}
