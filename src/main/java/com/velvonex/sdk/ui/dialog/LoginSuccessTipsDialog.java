/*
 * Shows a welcome banner at the top of the window with the publisher logo and the signed-in name,
 * then closes it by itself. show posts a delayed dismiss on a main-thread handler. dismiss clears
 * that handler, so the banner closes once, whether by the timer or by an earlier dismiss call.
 */
package com.velvonex.sdk.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;

/**
 * 登录成功提示：顶部横幅显示"用户名 + 欢迎语"，约 3 秒后自动关闭。
 * The banner does not take touches from the game below it.
 */
public class LoginSuccessTipsDialog extends BaseDialog {

    /**
     * 显示时长
     */
    private static final long SHOW_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView mLogo;
    private TextView mAccount;

    public LoginSuccessTipsDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.jh_login_success_tips_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // Removing the dim keeps the game fully visible behind the banner.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void initVariable() {
        mLogo = findViewById(R.id.jh_logo);
        mAccount = findViewById(R.id.jh_account_tv);
        // 发行商 logo 来自初始化配置
        if (!TextUtils.isEmpty(SdkInfo.get().getLogoUrl())) {
            Glide.with(AppManager.getIns().getContext()).load(SdkInfo.get().getLogoUrl()).error(R.drawable.jh_logo).into(mLogo);
        }
        UserEntity user = UserManager.getInstance().getUser();
        // Runs from onCreate, so it shows the user held when the dialog is first shown. A missing
        // user or name gives an empty prefix; for example, name abc yields abc followed by the
        // welcome text.
        String name = user == null ? "" : user.getUserName();
        mAccount.setText((name == null ? "" : name) + getContext().getString(R.string.jh_welcome_to_the_game));
    }

    @Override
    public void show() {
        setNotFocusable();
        super.show();
        clearNotFocusable();
        // The timer starts only after the window is shown and focus is restored.
        handler.postDelayed(this::dismiss, SHOW_TIME);
    }

    @Override
    public void dismiss() {
        // Drops the pending auto-close so an early dismiss leaves no callback behind; the
        // isShowing check makes a second call do nothing.
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            super.dismiss();
        }
    }
}
