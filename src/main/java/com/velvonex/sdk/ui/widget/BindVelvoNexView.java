/*
 * Lets the user set a password for the current account and, after success, shows a panel with the
 * account name and new password that can be saved to the gallery as an image. setPassword checks
 * the two entries, builds a Model whose source and type come from the stored account's user type,
 * and sends it to the server. On success it updates the local account through AccountManager and
 * fills the save panel. The save button renders the screenshot area to a bitmap, writes it to the
 * gallery on an IO thread and reports back on the main thread.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindVelvoNexView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView userTextView;
    private ImageView newPasswordEye;
    private ImageView oldPasswordEye;
    private RelativeLayout changePswLayout;
    private RelativeLayout pswView;
    /**
     * True while that field's text is shown; each eye tap flips it, and both start false.
     */
    private boolean oldPasswordEyeClick;
    private boolean newPasswordEyeClick;
    private PasswordEditTextNew mOldPassword;
    private PasswordEditTextNew mNewPassword;
    private Button mConfirm;
    /**
     * Fields of the save panel, filled only after the server reports success.
     */
    private TextView userPsw,userName;
    private Button saveView;
    /**
     * The area rendered to a bitmap by screenShots; its account and password labels are looked up
     * inside it rather than in the whole view.
     */
    private View screenShotView;
    private TextView screenShotAccount;
    private TextView screenShotPwd;

    public BindVelvoNexView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.jh_bind_velvonex_view, this);
        initVariable();
        initView();
        initListener();
    }

    private void initVariable() {
        userTextView = findViewById(R.id.jh_user);
        newPasswordEye = findViewById(R.id.jh_new_password_eye);
        oldPasswordEye = findViewById(R.id.jh_old_password_eye);
        mOldPassword = findViewById(R.id.jh_old_password);
        mNewPassword = findViewById(R.id.jh_new_password);
        mConfirm = findViewById(R.id.jh_confirm);
        screenShotView = findViewById(R.id.screen_shots_areas);
        screenShotAccount = screenShotView.findViewById(R.id.jh_screen_shots_account_text);
        screenShotPwd = screenShotView.findViewById(R.id.jh_screen_shots_account_pw);
        ImageView logoICon = screenShotView.findViewById(R.id.jh_trigirls_logo_img);
        logoICon.setImageResource(SdkInfo.get().getLogoResId(1));

        changePswLayout = findViewById(R.id.jh_change_psw_layout);
        pswView = findViewById(R.id.jh_psw_view);
        userPsw = findViewById(R.id.jh_user_psw);
        userName = findViewById(R.id.jh_user_name);
        saveView = findViewById(R.id.jh_save_view);
    }

    private void initView() {
        String accountStr = mContext.getResources().getString(R.string.jh_account);
        // jh_account is used as a format string, with the current user's name filling its
        // placeholder.
        userTextView.setText(String.format(accountStr, AccountManager.newInstance().getUser().getName()));
    }

    private void initListener() {
        mConfirm.setOnClickListener(this);
        oldPasswordEye.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_confirm) {
            setPassword();
        } else if (id == R.id.jh_old_password_eye) {
            oldPasswordEyeClick = !oldPasswordEyeClick;
            // The flag, the eye icon and the field's text mode change together on each tap, which
            // keeps the three in step.
            oldPasswordEye.setBackground(oldPasswordEyeClick ? getResources().getDrawable(R.drawable.jh_enable_password_orange) :
                    getResources().getDrawable(R.drawable.jh_disable_password));
            mOldPassword.transformStatus(oldPasswordEyeClick);
        } else if (id == R.id.jh_new_password_eye) {
            newPasswordEyeClick = !newPasswordEyeClick;
            newPasswordEye.setBackground(newPasswordEyeClick ? getResources().getDrawable(R.drawable.jh_enable_password_orange) :
                    getResources().getDrawable(R.drawable.jh_disable_password));
            mNewPassword.transformStatus(newPasswordEyeClick);
        } else if (id == R.id.jh_save_view) {
            screenShots();
        }
    }

    private void setPassword() {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        // Stops with no message when StringUtil.checkInput rejects either text; validate then
        // shows a toast for its own failures.
        if (!StringUtil.checkInput(oldPassword) || !StringUtil.checkInput(newPassword)) {
            return;
        }
        if (!validate(oldPassword, newPassword)) {
            return;
        }
        Account account = AccountManager.newInstance().getAccount();
        String userName = account.getUserName();
        final Model model = new Model();
        // user_name, email and nick_name all get the stored user name, whatever its form.
        model.getUser().setUser_name(userName);
        model.getUser().setEmail(userName);
        model.getUser().setNick_name(userName);
        // The stored user type picks user_from and user_type: 8 sends the phone number and the
        // third-party types send the openid. Any other type is classed by the user name: a name
        // that validateEmail accepts goes as email with type 0, anything else as tourist with type
        // 1.
        if (8 == account.getUserType()) {
            model.getUser().setUser_from("tel");
            model.getUser().setTel(account.getTel());
            model.getUser().setUser_type(8);
        } else if (3 == account.getUserType()) {
            model.getUser().setUser_from("google");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(3);
        } else if (2 == account.getUserType()) {
            model.getUser().setUser_from("facebook");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(2);
        } else if (4 == account.getUserType()) {
            model.getUser().setUser_from("naver");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(4);
        } else if (6 == account.getUserType()) {
            model.getUser().setUser_from("huawei");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(6);
        } else if (5 == account.getUserType()) {
            model.getUser().setUser_from("twitter");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(5);
        } else if (7 == account.getUserType()) {
            model.getUser().setUser_from("kakao");
            model.getUser().setOpenid(account.getOpenId());
            model.getUser().setUser_type(7);
        } else {
            if (StringUtil.validateEmail(userName)) {
                model.getUser().setUser_from("email");
                model.getUser().setUser_type(0);
            } else {
                model.getUser().setUser_from("tourist");
                model.getUser().setUser_type(1);
            }
        }
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        model.getVerify().setApi_action("create");
        // Only generatePassword's output goes into the request; the plain text is kept for the
        // save panel.
        model.getUser().setNew_password(StringUtil.generatePassword(newPassword));
        VelvonexHttpHelper.getInstance().setPassword(model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int state, LoginResult result) {
                // State 8 fills the save panel with the plain new password and updates the local
                // account from the same model; state 9 shows the server message; any other state
                // does nothing.
                switch (state) {
                    case 8:
                        showSaveAccountView(newPassword);
                        AccountManager.newInstance().handleChangePassword2(model);
                        break;
                    case 9:
                        ToastUtil.showLongToast(result.getMessage());
                        break;
                }

            }
        });
    }

    /**
     * Swaps the form for the save panel and writes name and password twice: into the visible
     * fields, and into the screenshot area as label, colon and value.
     */
    private void showSaveAccountView(String newPassword) {
        changePswLayout.setVisibility(View.GONE);
        pswView.setVisibility(View.VISIBLE);
        userName.setText(AccountManager.newInstance().getUser().getName());
        userPsw.setText(newPassword);
        String gameAccount = getResources().getString(R.string.jh_account_common) + ":" + AccountManager.newInstance().getUser().getName();
        String gamePsw = getResources().getString(R.string.jh_password_common) + ":" + newPassword;
        screenShotAccount.setText(gameAccount);
        screenShotPwd.setText(gamePsw);
    }

    /**
     * Both entries must be non-empty, pass validatePassword and be equal; the first failed check
     * shows its toast and returns false. Example: two entries that each pass validatePassword but
     * differ in one character reach the last check and fail with jh_password_no_same.
     */
    private boolean validate(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_new_password_null_limit);
            return false;
        } else if (!StringUtil.validatePassword(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_new_password_null_limit);
            return false;
        } else if (!StringUtil.validatePassword(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        } else if (!newPassword.equals(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_no_same);
            return false;
        }
        return true;
    }

    private void screenShots() {
        // A background is set before capture so the saved image does not have a transparent
        // background.
        screenShotView.setBackgroundResource(R.color.jh_account_activity_bg);
        // The bitmap is taken on the calling thread because it reads the view; only the gallery
        // write moves to the IO thread.
        final Bitmap bitmap = BitmapUtils.getBitmap(screenShotView);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    //将获取到的Bitmap图片保存到相册
                    emitter.onNext(BitmapUtils.saveImageToGallery(getContext(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("screen shot fail" + e.getMessage());
                    // Any exception during the write emits false, so the consumer still runs and
                    // the toast still shows.
                    emitter.onNext(false);//保存失败
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean bol) {
                if (bol) {
                    Log.d("截图成功");
                } else {
                    Log.d("截图失败");
                }
                // The same toast shows whether the save worked or not; only the log line differs.
                ToastUtil.showLongToast(R.string.jh_screenshot);
            }
        });
    }
}
