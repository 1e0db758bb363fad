/*
 * Handles phone sign-in in two requests: one asks AccountHttpData for an SMS code, the other logs
 * in with that code. Both build their user entity through phoneUser, so the country code and
 * number are read fresh from the views for each request. A successful code request starts a 60
 * second countdown on the request button, and onDestroy cancels it. On login success the phone
 * type is stored as the last login method and the screen closes.
 */
package com.velvonex.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.entity.request.VerifyEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.ui.widget.CodeCountDownTimer;
import com.velvonex.sdk.ui.widget.CountryCodeSpinner;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.StringUtil;

/**
 * 手机登录界面：国家区号 + 手机号，短信验证码登录。
 * Success closes the screen; back returns to the login method list.
 */
public class PhoneLoginActivity extends BaseActivity<ViewDataBinding, BaseViewModel> implements View.OnClickListener {

    private CountryCodeSpinner mCountryCode;
    private EditText mPhone;
    private EditText mVerificationCode;
    private VelvoNexTextView mGetVerificationCode;
    /**
     * Created on the first successful code request and reused after that; null until then and
     * again after onDestroy.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_phone_login_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        mCountryCode = findViewById(R.id.jh_country_code);
        mPhone = findViewById(R.id.jh_edit_phone);
        mVerificationCode = findViewById(R.id.jh_edit_code);
        mGetVerificationCode = findViewById(R.id.jh_get_verification_code);
        ImageView back = findViewById(R.id.jh_back);
        VelvoNexTextView login = findViewById(R.id.jh_login);
        mGetVerificationCode.setOnClickListener(this);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_get_verification_code) {
            getVerificationCode();
        } else if (id == R.id.jh_login) {
            login();
        } else if (id == R.id.jh_back) {
            onBackPressed();
        }
    }

    /**
     * 手机账号：用户名即手机号
     */
    private UserEntity phoneUser(String phone) {
        UserEntity user = new UserEntity();
        user.setUserName(phone);
        user.setNickName(phone);
        user.setPhone(phone);
        // Read at call time, so changing the country between requesting the code and logging in
        // sends a different code with the login.
        user.setTelCode(mCountryCode.getCode());
        user.setUserFrom("tel");
        user.setUserType(8);
        return user;
    }

    /**
     * Only checks that the number is non-empty; its format is not checked here.
     */
    private void getVerificationCode() {
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            viewModel.showToast(R.string.jh_phone_null_limit);
            return;
        }
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(phoneUser(phone));
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setWay("tel");
        // The code request names tel as the way; the login request below sends only the code and
        // the same action.
        verifyEntity.setApiAction("login");
        requestEntity.setVerify(verifyEntity);
        viewModel.showDialog(R.string.jh_request_verification_code_process);
        AccountHttpData.getInstance().requestSmsCode(requestEntity, (code, result) -> {
            viewModel.dismissDialog();
            // Here 6, not 0, is the success code of the SMS request.
            if (code == 6) {
                if (countDownTimer == null) {
                    // 60000 ms in total with a 1000 ms tick, so the button counts down 60 steps;
                    // the timer gets the button so it can update it.
                    countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, mGetVerificationCode);
                }
                countDownTimer.start();
                viewModel.showToast(R.string.jh_request_verification_code_success);
            } else {
                viewModel.showToast(result.getMessage());
            }
        });
    }

    private void login() {
        String phone = mPhone.getText().toString().trim();
        // Checks run in order: empty phone, empty code, then code format; the first failure shows
        // its toast and stops.
        String code = mVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            viewModel.showToast(R.string.jh_phone_null_limit);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            viewModel.showToast(R.string.jh_verification_code_null_limit);
            return;
        }
        if (!StringUtil.validateVerificationCode(code)) {
            viewModel.showToast(R.string.jh_verification_code_error);
            return;
        }
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(phoneUser(phone));
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setCode(code);
        verifyEntity.setApiAction("login");
        requestEntity.setVerify(verifyEntity);
        viewModel.showDialog(R.string.jh_login_process);
        // The callback parameter is named resultCode because a lambda parameter may not reuse the
        // local name code.
        AccountHttpData.getInstance().login(requestEntity, (resultCode, result) -> {
            viewModel.dismissDialog();
            if (resultCode == 0) {
                UserManager.getInstance().setLastLoginMethod(8);
                finish();
            } else {
                viewModel.showToast(result.getMessage());
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops ticking and updating the button once the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
