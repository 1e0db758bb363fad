/*
 * Shows the guest account passed in the "user_info" extra, lets the player save the account area
 * as an image, and logs in with that account. initParam reads the extra before initData fills the
 * labels from it. onClick sends the save button to an image save that runs off the main thread,
 * and the confirm button to a network login. The plain password stays in the password field for
 * display and capture, while login puts a transformed copy into the user entity sent to the
 * server.
 */
package com.velvonex.sdk.ui.activity;

import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 游客账号界面：显示新建的游客账号和密码（extra "user_info"），可保存截图到相册，
 * "进入游戏"用该账号登录。
 */
public class GuestScreenShotActivity extends BaseActivity<ViewDataBinding, BaseViewModel> implements View.OnClickListener {

    private UserEntity userEntity;
    /**
     * 服务器给出的明文密码，显示和截图用
     */
    private String password;
    private View mScreenShotView;

    @Override
    public void initParam() {
        // The screen needs this extra, because every later step reads from this entity.
        userEntity = (UserEntity) getIntent().getSerializableExtra("user_info");
        password = userEntity.getPassword();
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_guest_screen_shot_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        mScreenShotView = findViewById(R.id.screen_shots_areas);
        TextView account = findViewById(R.id.jh_screen_shots_account_text);
        TextView passwordTv = findViewById(R.id.jh_screen_shots_account_pw);
        VelvoNexTextView save = findViewById(R.id.jh_save_view);
        VelvoNexTextView enterGame = findViewById(R.id.jh_confirm);
        account.setText(getString(R.string.jh_account_common) + ":" + userEntity.getUserName());
        passwordTv.setText(getString(R.string.jh_password_common) + ":" + password);
        save.setOnClickListener(this);
        enterGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_save_view) {
            screenShots();
        } else if (v.getId() == R.id.jh_confirm) {
            login();
        }
    }

    /**
     * 保存账号密码截图到相册
     */
    private void screenShots() {
        // The view is drawn into a bitmap here on the main thread; only the gallery write moves to
        // the io scheduler.
        final Bitmap bitmap = BitmapUtils.getBitmap(mScreenShotView);
        // A failed write becomes false instead of an error, so the subscriber gets one result and
        // shows the success or the failure toast on the main thread.
        Observable.<Boolean>fromCallable(() -> BitmapUtils.saveImageToGallery(this, bitmap))
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    Log.d("guest screen shot " + success);
                    viewModel.showToast(success ? R.string.jh_screenshot : R.string.jh_screenshot_fail);
                });
    }

    /**
     * 用新游客账号登录，密码同自动登录一样转换后发送
     */
    private void login() {
        if (!TextUtils.isEmpty(password)) {
            // The transform reads the plain field, not the entity, so a second tap after a failed
            // login sends the same value rather than transforming it twice. With an empty password
            // the entity's value goes out unchanged.
            userEntity.setPassword(StringUtil.generatePassword(password));
        }
        RequestEntity requestEntity = RequestEntity.create();
        requestEntity.setUser(userEntity);
        viewModel.showDialog(R.string.jh_login_process);
        AccountHttpData.getInstance().login(requestEntity, (code, result) -> {
            viewModel.dismissDialog();
            if (code == 0) {
                // 1 is the tourist user type in LoginActivity's method table, so the guest entry
                // is listed first next time.
                UserManager.getInstance().setLastLoginMethod(1);
                finish();
            } else {
                viewModel.showToast(result.getMessage());
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        // Back leads to the login method list instead of the previous screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
