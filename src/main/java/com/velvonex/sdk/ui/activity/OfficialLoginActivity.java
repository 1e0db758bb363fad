/*
 * Signs in with an account name and password typed by the player. onClick sends the login button
 * to login, the eye icon to the visibility toggle and the back arrow to onBackPressed. login
 * checks both fields and builds a user entity whose type depends on whether the name is an email
 * address. It transforms the password and posts the entity through AccountHttpData, with a
 * progress dialog shown until the callback.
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
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.ui.widget.PasswordEditTextNew;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.StringUtil;

/**
 * 账号登录界面：平台账号（邮箱或设置过密码的游客账号）+ 密码。
 * Success closes the screen (the result reaches the game over "token_login_callback"); back
 * returns to the login method list.
 */
public class OfficialLoginActivity extends BaseActivity<ViewDataBinding, BaseViewModel> implements View.OnClickListener {

    private EditText mAccount;
    private PasswordEditTextNew mPassword;
    private ImageView mPasswordEye;
    /**
     * False at start, so the password begins hidden; each eye tap flips it and updates both the
     * icon and the field.
     */
    private boolean passwordShow;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_official_login_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mPasswordEye = findViewById(R.id.jh_password_eye_img);
        ImageView back = findViewById(R.id.jh_back);
        VelvoNexTextView login = findViewById(R.id.jh_login);
        mPasswordEye.setOnClickListener(this);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_login) {
            login();
        } else if (id == R.id.jh_password_eye_img) {
            passwordShow = !passwordShow;
            mPasswordEye.setImageResource(passwordShow ? R.drawable.jh_enable_password_orange : R.drawable.jh_disable_password);
            mPassword.transformStatus(passwordShow);
        } else if (id == R.id.jh_back) {
            // The on-screen back arrow takes the same path as the system back key.
            onBackPressed();
        }
    }

    private void login() {
        // Only the account is trimmed; spaces in the password are sent as typed.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Checks run account first, then password, and the first empty one shows its toast and
        // stops the login.
        if (TextUtils.isEmpty(account)) {
            viewModel.showToast(R.string.jh_account_null_limit);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            viewModel.showToast(R.string.jh_password_null_limit);
            return;
        }
        UserEntity user = new UserEntity();
        user.setUserName(account);
        user.setNickName(account);
        // The password is transformed the same way as on the guest screen before it is sent.
        user.setPassword(StringUtil.generatePassword(password));
        // An email is an email account; any other name is a platform (guest) account.
        if (StringUtil.validateEmail(account)) {
            user.setEmail(account);
            user.setUserFrom("email");
            user.setUserType(0);
        } else {
            user.setUserFrom("tourist");
            user.setUserType(1);
        }
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(user);
        viewModel.showDialog(R.string.jh_login_process);
        AccountHttpData.getInstance().login(requestEntity, (code, result) -> {
            viewModel.dismissDialog();
            if (code == 0) {
                // Stores 0 even when the name was a guest account, so the email entry is listed
                // first next time.
                UserManager.getInstance().setLastLoginMethod(0);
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
}
