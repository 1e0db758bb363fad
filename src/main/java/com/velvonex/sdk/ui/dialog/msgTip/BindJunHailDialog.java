/*
 * Lets the logged-in user set a password by typing it twice, with an eye icon per field to switch
 * how that field shows its text. The constructor inflates the layout and blocks cancelling;
 * initVariable and initListener bind the views and send every click to onClick. Confirm runs
 * setPassword, which validates locally, then sends the generated password through
 * AccountHttpData.setPassword while a progress dialog is up. The caller hears back only through
 * apiCallBack, from the back icon or after a code 8 reply.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.velvonex.sdk.ui.widget.PasswordEditTextNew;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.StringUtil;

/**
 * 设置平台密码弹框：为当前账号设置密码（输入两次）。
 * Same shape as BindEmailDialog: success reports 0, the back icon reports 345.
 */
public class BindJunHailDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The caller's outcome channel; code 9 and unrecognized replies leave it uncalled and keep the
     * dialog open.
     */
    private final ApiCallBack<UserEntityResult> apiCallBack;
    private TextView mUser;
    private PasswordEditTextNew mNewPassword, mConfirmPassword;
    private ImageView mNewPasswordEye, mConfirmPasswordEye;
    /**
     * Each flag mirrors the value last passed to that field's transformStatus and picks its icon;
     * both start false.
     */
    private boolean newPasswordShow, confirmPasswordShow;
    private VelvoNexTextView mConfirm;
    private ImageView mBack;

    public BindJunHailDialog(Context context, ApiCallBack<UserEntityResult> apiCallBack) {
        super(context);
        this.apiCallBack = apiCallBack;
        // Together with the empty onBackPressed, this leaves the back icon, a code 8 reply or a
        // missing user as the only ways the dialog closes.
        setCancelable(false);
        setContentView(R.layout.jh_bind_junhail_dialog);
    }

    @Override
    public void initVariable() {
        mUser = findViewById(R.id.jh_user);
        mNewPassword = findViewById(R.id.jh_new_password);
        mConfirmPassword = findViewById(R.id.jh_old_password);
        mNewPasswordEye = findViewById(R.id.jh_new_password_eye);
        mConfirmPasswordEye = findViewById(R.id.jh_old_password_eye);
        mConfirm = findViewById(R.id.jh_confirm);
        mBack = findViewById(R.id.jh_back);
        // Without a logged-in user the account line keeps its layout text; setPassword then closes
        // the dialog on confirm.
        if (UserManager.getInstance().getUser() != null) {
            mUser.setText(getContext().getString(R.string.jh_account, UserManager.getInstance().getUser().getUserName()));
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mNewPasswordEye.setOnClickListener(this);
        mConfirmPasswordEye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_confirm) {
            setPassword();
        } else if (id == R.id.jh_new_password_eye) {
            // Flip first, then apply the new value, so the icon and the field stay in step: false
            // becomes true, which shows the orange icon and calls transformStatus(true).
            newPasswordShow = !newPasswordShow;
            mNewPasswordEye.setImageResource(newPasswordShow ? R.drawable.jh_enable_password_orange : R.drawable.jh_disable_password);
            mNewPassword.transformStatus(newPasswordShow);
        } else if (id == R.id.jh_old_password_eye) {
            confirmPasswordShow = !confirmPasswordShow;
            mConfirmPasswordEye.setImageResource(confirmPasswordShow ? R.drawable.jh_enable_password_orange : R.drawable.jh_disable_password);
            mConfirmPassword.transformStatus(confirmPasswordShow);
        } else if (id == R.id.jh_back) {
            // Dismissed before the caller is told, so nothing in onFinished sees this dialog still
            // showing.
            dismiss();
            apiCallBack.onFinished(345, null);
        }
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        // With no user there is no account to attach the password to, so the dialog just closes
        // and reports nothing.
        if (UserManager.getInstance().getUser() == null) {
            dismiss();
            return;
        }
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();
        // A failed checkInput returns without a toast from this method; the later checks run in
        // order, so the first rule that fails picks the message.
        if (!StringUtil.checkInput(newPassword) || !StringUtil.checkInput(confirmPassword)) {
            return;
        }
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showLong(R.string.jh_new_password_null_limit);
            return;
        }
        // Both fields are checked before equality, so two different passwords that are both
        // invalid get the length message, not the mismatch one.
        if (!StringUtil.validatePassword(newPassword) || !StringUtil.validatePassword(confirmPassword)) {
            ToastUtils.showLong(R.string.jh_password_length_limit);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showLong(R.string.jh_password_no_same);
            return;
        }
        // Shown on the current activity and hidden first thing in the callback, whatever the code.
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_setting_password);
        RequestEntity requestEntity = RequestEntity.create();
        // The new password is written through requestEntity.getUser(), so it lands on whatever
        // object setUser stored.
        requestEntity.setUser(UserManager.getInstance().getUser());
        // Only the generated form of the password is sent and kept.
        requestEntity.getUser().setNewPassword(StringUtil.generatePassword(newPassword));
        VerifyEntity verifyEntity = new VerifyEntity();
        // Unlike the phone binding, the verify block carries only the action, with no code or way.
        verifyEntity.setApiAction("create");
        requestEntity.setVerify(verifyEntity);
        AccountHttpData.getInstance().setPassword(requestEntity, (code, result) -> {
            DialogHelper.hideProgressDialog();
            // Only code 8 closes the dialog and reports 0; code 9 shows the server's message and
            // leaves the fields for another try; any other code only hides the progress.
            switch (code) {
                case 8:
                    // Without a bound email the tip reminds the player to bind one.
                    ToastUtils.showLong(TextUtils.isEmpty(UserManager.getInstance().getUser().getExtra())
                            ? R.string.jh_set_psw_success_no_bind_email : R.string.jh_set_psw_success);
                    dismiss();
                    apiCallBack.onFinished(0, null);
                    break;
                case 9:
                    ToastUtils.showLong(result.getMessage());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void show() {
        // setNotFocusable and clearNotFocusable wrap only super.show, so whatever the first one
        // sets lasts for the show call alone.
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }

    @Override
    public void onBackPressed() {
        // 不可主动关闭
    }
}
