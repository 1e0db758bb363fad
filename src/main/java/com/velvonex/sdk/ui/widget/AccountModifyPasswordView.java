/*
 * A password panel for the user-center activity that either changes an existing password or sets a
 * first one, chosen by checkSetPsw() on the current account. Confirm reads both fields, validates
 * them locally, builds a Model from the AccountManager account and session, and sends it through
 * VelvonexHttpHelper.setPassword. A callback type of 8 hands off to changePsw, which hides the form
 * and shows a result panel. That panel also fills an off-form area that the save button renders to
 * a bitmap and stores on a background thread. Back restores the form and returns control to the
 * activity's personal-center manager.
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
import com.velvonex.sdk.ui.account.UserCenterBaseActivity;
import com.velvonex.sdk.utils.BitmapUtils;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.StringUtil;
import com.velvonex.sdk.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountModifyPasswordView extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast to UserCenterBaseActivity in back() and onClick(), so this view must be created with
     * that activity as its context.
     */
    protected Context mContext;

    protected PasswordEditTextNew mOldPassword, mNewPassword;
    private ImageView mBack, mClose;
    private Button mConfirm;
    private Button saveView;
    private ImageView newPasswordEye, oldPasswordEye;
    /**
     * Both start false and flip on each tap of the matching eye icon; the flag is passed to
     * transformStatus and also picks the icon drawable.
     */
    private boolean newPasswordEyeClick, oldPasswordEyeClick;
    /**
     * Holds the account and password text that screenShots() renders; changePsw fills it before
     * the save button is visible.
     */
    private View screenShotView;
    protected TextView screenShotAccount, screenShotPwd;
    protected RelativeLayout changePswLayout, pswView;
    protected TextView pswTip;
    protected TextView title;
    protected TextView text;

    public AccountModifyPasswordView(Context context) {
        super(context);
        mContext = context;
        // The layout must be inflated first because initVariable looks up every child by id, and
        // initView and initListener then use those fields, so this call order is required.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_account_modify_password, this);
        initVariable();
        initView();
        initListener();
    }

    /**
     * 添加监听
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        oldPasswordEye.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void screenShots() {
        // The background is applied before the capture so the saved bitmap gets the activity
        // colour behind the text.
        screenShotView.setBackgroundResource(R.color.jh_account_activity_bg);
        // The bitmap is taken here on the calling UI thread; only the gallery write below moves to
        // the io scheduler.
        final Bitmap bitmap = BitmapUtils.getBitmap(screenShotView);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    boolean saveFlag = BitmapUtils.saveImageToGallery(getContext(), bitmap);
                    // Emits exactly one value and never calls onComplete; a thrown exception is
                    // turned into false so the consumer still runs.
                    e.onNext(saveFlag);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("screen shot fail" + e1.getMessage());
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean saveFlag) {
                if (saveFlag) {
                    Log.d("截图成功");
                } else {
                    Log.d("截图失败");
                }
                // The same toast is shown whether the save succeeded or failed; only the log line
                // differs.
                ToastUtil.showLongToast(R.string.jh_screenshot);
            }
        });
    }

    /**
     * 开始修改密码
     */
    private void modifyPassword() {
        // Change mode: both fields hold existing and new passwords, and the server action is
        // "edit".
        final String oldPassword = mOldPassword.getText().toString();
        final String newPassword = mNewPassword.getText().toString();
        // A failed checkInput ends the attempt with no request; any user message comes from
        // StringUtil.
        if (!StringUtil.checkInput(oldPassword)) {
            return;
        }
        if (!StringUtil.checkInput(newPassword)) {
            return;
        }
        if (!validate(oldPassword, newPassword)) {
            return;
        }
        // Every identity field below comes from the current account and user held by
        // AccountManager.
        final Account acc = AccountManager.newInstance().getAccount();
        String strAcc = acc.getUserName();
        final Model model = new Model();
        // In change mode user_name comes from the user's name, while email and nick_name both get
        // the account's user name whatever its type.
        model.getUser().setUser_name(AccountManager.newInstance().getUser().getName());
        model.getUser().setEmail(strAcc);
        model.getUser().setNick_name(strAcc);

        if (8 == acc.getUserType()) {
            model.getUser().setUser_from("tel");
            model.getUser().setTel(acc.getTel());
            model.getUser().setUser_type(8);
        } else {
            if (3 == acc.getUserType()) {
                model.getUser().setUser_from("google");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(3);
            } else if (2 == acc.getUserType()) {
                model.getUser().setUser_from("facebook");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(2);
            } else if (4 == acc.getUserType()) {
                model.getUser().setUser_from("naver");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(4);
            } else if (6 == acc.getUserType()) {
                model.getUser().setUser_from("huawei");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(6);
            } else if (5 == acc.getUserType()) {
                model.getUser().setUser_from("twitter");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(5);
            }  else if (7 == acc.getUserType()) {
                model.getUser().setUser_from("kakao");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(7);
            } else if (StringUtil.validateEmail(strAcc)) {
                model.getUser().setUser_from("email");
                model.getUser().setUser_type(0);
            } else {
                model.getUser().setUser_from("tourist");
                model.getUser().setUser_type(1);}
        }
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        // Both passwords go through generatePassword before sending; the plain new password is
        // kept only for the result panel.
        model.getUser().setOld_password(StringUtil.generatePassword(oldPassword));
        model.getUser().setNew_password(StringUtil.generatePassword(newPassword));
        model.getVerify().setApi_action("edit");
        VelvonexHttpHelper.getInstance().setPassword(model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int type, LoginResult loginResult) {
                // Type 8 switches to the result panel and then lets AccountManager update with the
                // sent model; type 9 shows the server message; every other type is ignored and the
                // form stays as it was.
                switch (type) {
                    case 8:
                        changePsw(newPassword);
                        AccountManager.newInstance().handleChangePassword2(model);
                        break;
                    case 9:
                        ToastUtil.showLongToast(loginResult.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        // Set mode: the two fields are the new password and its repeat, and validate2 rejects them
        // unless they are identical.
        final String oldPassword = mOldPassword.getText().toString();
        final String newPassword = mNewPassword.getText().toString();
        if (!StringUtil.checkInput(oldPassword)) {
            return;
        }
        if (!StringUtil.checkInput(newPassword)) {
            return;
        }

        if (!validate2(oldPassword, newPassword)) {
            return;
        }

        final Account acc = AccountManager.newInstance().getAccount();
        String strAcc = acc.getUserName();
        final Model model = new Model();
        // Unlike modifyPassword, user_name here is the account's user name rather than the user's
        // name.
        model.getUser().setUser_name(strAcc);
        model.getUser().setEmail(strAcc);
        model.getUser().setNick_name(strAcc);

        if (8 == acc.getUserType()) {
            model.getUser().setUser_from("tel");
            model.getUser().setTel(acc.getTel());
            model.getUser().setUser_type(8);
        } else {
            if (3 == acc.getUserType()) {
                model.getUser().setUser_from("google");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(3);
            } else if (2 == acc.getUserType()) {
                model.getUser().setUser_from("facebook");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(2);
            } else if (4 == acc.getUserType()) {
                model.getUser().setUser_from("naver");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(4);
            } else if (6 == acc.getUserType()) {
                model.getUser().setUser_from("huawei");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(6);
            } else if (5 == acc.getUserType()) {
                model.getUser().setUser_from("twitter");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(5);
            } else if (7 == acc.getUserType()) {
                model.getUser().setUser_from("kakao");
                model.getUser().setOpenid(acc.getOpenId());
                model.getUser().setUser_type(7);
            } else if (StringUtil.validateEmail(strAcc)) {
                model.getUser().setUser_from("email");
                model.getUser().setUser_type(0);
            } else {
                model.getUser().setUser_from("tourist");
                model.getUser().setUser_type(1);
            }
        }
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        // The action is "create" and no old password is added to the model; only the hashed new
        // password is sent.
        model.getVerify().setApi_action("create");
        model.getUser().setNew_password(StringUtil.generatePassword(newPassword));
        VelvonexHttpHelper.getInstance().setPassword(model, new ApiCallBack<LoginResult>() {
            @Override
            public void onFinished(int type, LoginResult loginResult) {
                switch (type) {
                    case 8:
                        changePsw(newPassword);
                        // Runs after changePsw, which set the change-mode title and tip, so set
                        // mode overwrites both with its own text.
                        title.setText(R.string.jh_setting_password);

                        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
                            pswTip.setText(R.string.jh_set_psw_success_no_bind_email);
                        } else {
                            pswTip.setText(R.string.jh_set_psw_success);
                        }
                        AccountManager.newInstance().handleChangePassword2(model);
                        break;
                    case 9:
                        ToastUtil.showLongToast(loginResult.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the form and shows the result panel with the user name and the plain new password. It
     * copies the same pair, prefixed by the account and password labels, into the screenshot area,
     * then empties both inputs. Hints switch to the change-mode text because checkSetPsw decides
     * the next confirm, not these hints.
     */
    private void changePsw(String newPassword) {
        // An empty account extra picks the tip variant that mentions no bound email.
        if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getExtra())) {
            pswTip.setText(R.string.jh_change_psw_success_no_bind_email);
        } else {
            pswTip.setText(R.string.jh_change_psw_success);
        }
        mOldPassword.setHint(R.string.jh_set_password);
        mNewPassword.setHint(R.string.jh_new_password);
        text.setVisibility(GONE);
        title.setText(R.string.jh_modify_password);
        changePswLayout.setVisibility(GONE);
        pswView.setVisibility(VISIBLE);
        userName.setText(AccountManager.newInstance().getUser().getName());
        userPsw.setText(newPassword);
        String accountStr = getResources().getString(R.string.jh_account_common) + ":" + AccountManager.newInstance().getUser().getName();
        String pswStr = getResources().getString(R.string.jh_password_common) + ":" + newPassword;
        screenShotAccount.setText(accountStr);
        screenShotPwd.setText(pswStr);
        mOldPassword.setText("");
        mNewPassword.setText("");
    }


    /**
     * Checks run in order and the first failure shows its toast and stops; the same length-limit
     * message covers both fields.
     */
    private boolean validate(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_old_password_null_limit);
            return false;
        }
        if (!StringUtil.validatePassword(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_new_password_null_limit);
            return false;
        }
        if (!StringUtil.validatePassword(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        }
        return true;
    }

    /**
     * Same order as validate, except that an empty first field reports the new-password message.
     * There is also a final equality check, so "abc123"/"abc124" passes the format checks but
     * fails here.
     */
    private boolean validate2(String oldPassword, String newPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_new_password_null_limit);
            return false;
        }
        if (!StringUtil.validatePassword(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_new_password_null_limit);
            return false;
        }
        if (!StringUtil.validatePassword(newPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_length_limit);
            return false;
        }

        if (!newPassword.equals(oldPassword)) {
            ToastUtil.showLongToast(R.string.jh_password_no_same);
            return false;
        }
        return true;
    }

    /**
     * Gender 0 on the account selects set mode for initView and for the confirm button; any other
     * value selects change mode.
     */
    protected boolean checkSetPsw() {
        return AccountManager.newInstance().getAccount().getGender() == 0;
    }

    /**
     * Also assigns logo, userName and userPsw, which are declared further down. logo is looked up
     * inside the screenshot area.
     */
    protected void initVariable() {
        newPasswordEye = (ImageView) this.findViewById(R.id.jh_new_password_eye);
        oldPasswordEye = (ImageView) this.findViewById(R.id.jh_old_password_eye);
        mBack = (ImageView) this.findViewById(R.id.jh_back);
        mClose = (ImageView) this.findViewById(R.id.jh_close);
        mOldPassword = (PasswordEditTextNew) this.findViewById(R.id.jh_old_password);
        mNewPassword = (PasswordEditTextNew) this.findViewById(R.id.jh_new_password);
        mConfirm = (Button) this.findViewById(R.id.jh_confirm);
        screenShotView = this.findViewById(R.id.screen_shots_areas);
        screenShotAccount = (TextView) screenShotView.findViewById(R.id.jh_screen_shots_account_text);
        screenShotPwd = (TextView) screenShotView.findViewById(R.id.jh_screen_shots_account_pw);
        logo = (ImageView) screenShotView.findViewById(R.id.jh_trigirls_logo_img);
        changePswLayout = (RelativeLayout) this.findViewById(R.id.jh_change_psw_layout);
        pswView = (RelativeLayout) this.findViewById(R.id.jh_psw_view);
        userPsw = (TextView) this.findViewById(R.id.jh_user_psw);
        userName = (TextView) this.findViewById(R.id.jh_user_name);
        saveView = (Button) this.findViewById(R.id.jh_save_view);
        pswTip = (TextView) this.findViewById(R.id.jh_psw_tip);
        text = (TextView) this.findViewById(R.id.jh_text);
         title = (TextView) this.findViewById(R.id.jh_head_title);
    }

    protected ImageView logo;
    protected TextView userName, userPsw;

    /**
     * 视图配置
     */
    protected void initView() {
        // Set mode shows the extra tip text and set-style hints; change mode keeps the layout's
        // default hints and only sets the title.
        if (checkSetPsw()) {
            text.setText(R.string.jh_setting_psw_tip);
            text.setVisibility(VISIBLE);
            title.setText(R.string.jh_setting_password);
            mOldPassword.setHint(R.string.jh_sets_password);
            mNewPassword.setHint(R.string.jh_news_password);
        } else {
            title.setText(R.string.jh_modify_password);
        }
        logo.setImageResource(SdkInfo.get().getLogoResId(1));
    }

    /**
     * Restores the form side before handing back to the manager. The title test uses gender 1 for
     * change mode, while checkSetPsw uses gender 0 for set mode, so any other gender value gets
     * the set title here.
     */
    public void back() {
        changePswLayout.setVisibility(VISIBLE);
        pswView.setVisibility(GONE);
        if (1 == AccountManager.newInstance().getAccount().getGender()) {
            title.setText(R.string.jh_modify_password);
        } else {
            title.setText(R.string.jh_setting_password);
        }
        ((UserCenterBaseActivity) mContext).getPersonalCenterManager().returnMainView(AccountModifyPasswordView.this);
        ((UserCenterBaseActivity) mContext).getPersonalCenterManager().notifyPersonBindEmail();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_close) {
            ((UserCenterBaseActivity) mContext).finish();
        } else if (id == R.id.jh_back) {
            back();
        } else if (id == R.id.jh_confirm) {
            // The mode is read again on every click, so a change to the account's gender between
            // taps switches which request is sent.
            if (checkSetPsw()) {
                setPassword();
            } else {
                modifyPassword();
            }
        } else if (id == R.id.jh_old_password_eye) {
            // Each tap flips the stored flag, then applies it to both the icon and the field, so
            // icon and field stay in step.
            oldPasswordEyeClick = !oldPasswordEyeClick;
            oldPasswordEye.setBackground(oldPasswordEyeClick ? getResources().getDrawable(R.drawable.jh_enable_password_orange) : getResources().getDrawable(R.drawable.jh_disable_password));
            mOldPassword.transformStatus(oldPasswordEyeClick);
        } else if (id == R.id.jh_new_password_eye) {
            newPasswordEyeClick = !newPasswordEyeClick;
            newPasswordEye.setBackground(newPasswordEyeClick ? getResources().getDrawable(R.drawable.jh_enable_password_orange) : getResources().getDrawable(R.drawable.jh_disable_password));
            mNewPassword.transformStatus(newPasswordEyeClick);
        } else if (id == R.id.jh_save_view) {
            screenShots();
        }
    }
}
