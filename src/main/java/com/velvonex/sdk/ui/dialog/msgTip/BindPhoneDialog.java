/*
 * Binds a phone number to the current account in two steps: request an SMS code, then confirm it.
 * Both steps build their request through phoneRequest, which puts the typed number and the
 * spinner's country code on the current user, and both tag it with the api action "bind". Only the
 * code request adds way "tel", and only the confirm adds the typed code. A successful code request
 * starts a 60-second countdown on the code button, and dismiss cancels and drops that timer. The
 * caller hears back through apiCallBack only from the back icon or a successful bind.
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
import com.velvonex.sdk.ui.widget.CountryCodeSpinner;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.StringUtil;

/**
 * 绑定手机弹框：国家区号 + 手机号，短信验证码后绑定。
 * Same shape as BindEmailDialog: success reports 0, the back icon reports 345.
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

    private final ApiCallBack<UserEntityResult> apiCallBack;
    private VelvoNexTextView mGetVerificationCode, mConfirm;
    private CountryCodeSpinner mCountryCode;
    private EditText mPhone;
    private EditText mVerificationCode;
    private ImageView mBack;

    /**
     * Created on the first successful code request and reused after that; set back to null by
     * dismiss.
     */
    private CodeCountDownTimer countDownTimer;

    public BindPhoneDialog(Context context, ApiCallBack<UserEntityResult> apiCallBack) {
        super(context);
        this.apiCallBack = apiCallBack;
        // With the empty onBackPressed, only the back icon, a 343 reply or a missing user closes
        // the dialog.
        setCancelable(false);
        setContentView(R.layout.jh_bind_phone_dialog);
    }

    @Override
    public void initVariable() {
        mCountryCode = findViewById(R.id.jh_country_code);
        mPhone = findViewById(R.id.jh_edit_phone);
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
            apiCallBack.onFinished(345, null);
        }
    }

    /**
     * 请求的用户：当前用户 + 输入的手机号和区号
     */
    private RequestEntity phoneRequest(String phone) {
        // Assumes a logged-in user, because getUser() on the request is used right away; both
        // callers check UserManager for null before calling.
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(UserManager.getInstance().getUser());
        requestEntity.getUser().setPhone(phone);
        // The country code is read from the spinner at call time, so changing it between the two
        // steps sends a different code in each request.
        requestEntity.getUser().setTelCode(mCountryCode.getCode());
        return requestEntity;
    }

    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        String phone = mPhone.getText().toString().trim();
        if (UserManager.getInstance().getUser() == null) {
            dismiss();
            return;
        }
        // Only emptiness is checked here; the number's format is left to the server, whose message
        // is shown on code 7.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(R.string.jh_phone_null_limit);
            return;
        }
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_request_verification_code_process);
        RequestEntity requestEntity = phoneRequest(phone);
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setWay("tel");
        verifyEntity.setApiAction("bind");
        requestEntity.setVerify(verifyEntity);
        // Code 6 starts the countdown and then shows the success toast; code 7 shows the server's
        // message and starts no countdown; other codes only hide the progress.
        AccountHttpData.getInstance().requestSmsCode(requestEntity, (code, result) -> {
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
     * 绑定手机确认按钮
     */
    private void confirm() {
        if (UserManager.getInstance().getUser() == null) {
            dismiss();
            return;
        }
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(R.string.jh_phone_null_limit);
            return;
        }
        // Emptiness is tested on the untrimmed text, but the format check and the request use the
        // trimmed text, so a code of only spaces passes here and fails at
        // validateVerificationCode.
        if (TextUtils.isEmpty(mVerificationCode.getText().toString())) {
            ToastUtils.showLong(R.string.jh_verification_code_null_limit);
            return;
        }
        if (!(StringUtil.validateVerificationCode(mVerificationCode.getText().toString().trim()))) {
            ToastUtils.showLong(R.string.jh_verification_code_error);
            return;
        }
        DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_bind_account_process);
        // The request is rebuilt from the current phone box, so a number edited after the code was
        // sent is the one that gets bound.
        RequestEntity requestEntity = phoneRequest(phone);
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setCode(mVerificationCode.getText().toString().trim());
        verifyEntity.setApiAction("bind");
        requestEntity.setVerify(verifyEntity);
        AccountHttpData.getInstance().bindPhone(requestEntity, (code, result) -> {
            DialogHelper.hideProgressDialog();
            switch (code) {
                // 343 closes and reports 0 like a bound email; 339 keeps the dialog for a retry.
                case 343:
                    ToastUtils.showShort(R.string.jh_bind_success);
                    dismiss();
                    apiCallBack.onFinished(0, null);
                    break;
                case 339:
                    ToastUtils.showShort(result.getMessage());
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
            // 60 * 1000 ms in total with a 1000 ms interval, that is 60 one-second steps shown on
            // the code button.
            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, mGetVerificationCode);
        }
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // After super.dismiss the timer is cancelled and set to null, so its ticks stop and a
        // later startTimer builds a new one.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void show() {
        // setNotFocusable and clearNotFocusable wrap only super.show, as in the other dialogs.
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }

    @Override
    public void onBackPressed() {
        // 不可主动关闭
    }
}
