/*
 * Shows a confirmation dialog for a third-party account binding. The user type passed in selects
 * which bound account name, tip text and logo fill the layout, and the name is read from the
 * current user in UserManager. Closing it with the close icon or the back key dismisses it and
 * reports code 0 with a null result to the callback it was given. When BindAccountTipsDialog opens
 * it, that code 0 leads to changeSuccessData.
 */
package com.velvonex.sdk.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;

public class BindThirdSuccessDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mThirdLoginImg;
    private VelvoNexTextView mThirdLoginTv;
    private TextView mThirdLoginTip;
    /**
     * Login type code chosen by the caller. setLogo maps 3, 2, 5, 11, 7, 4 and 6 to Google,
     * Facebook, Twitter, Vk, Kakao, Naver and Huawei.
     */
    private final int userType;
    /**
     * Receives the single completion report sent when the dialog closes.
     */
    private final ApiCallBack<UserEntityResult> apiCallBack;

    public BindThirdSuccessDialog(Activity activity, int userType, ApiCallBack<UserEntityResult> apiCallBack) {
        super(activity);
        this.userType = userType;
        this.apiCallBack = apiCallBack;
        // Content is set at construction, ahead of onCreate, where setLogo writes into its views.
        setContentView(R.layout.jh_bind_third_success_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. It writes to the fields that initVariable looks up, so those
        // must already be assigned here or setLogo fails with a NullPointerException.
        setLogo(userType);
    }

    @Override
    public void initVariable() {
        ImageView imageViewCancel = findViewById(R.id.jh_close);
        mThirdLoginImg = findViewById(R.id.jh_third_login_img);
        mThirdLoginTv = findViewById(R.id.jh_third_login_text);
        mThirdLoginTip = findViewById(R.id.jh_third_login_tip);
        // Only the close icon gets a listener, and onClick matches on its id.
        imageViewCancel.setOnClickListener(this);
    }


    /**
     * Any other type falls to default and leaves the layout's own text and image as they are. Each
     * case reads the bound name fresh from UserManager, so it shows what the user record holds
     * when onCreate runs.
     */
    private void setLogo(int type) {
        switch (type) {
            case 3:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindGoogle());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Google"));
                mThirdLoginImg.setImageResource(R.drawable.jh_google_logo);
                break;
            case 2:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindFacebook());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Facebook"));
                mThirdLoginImg.setImageResource(R.drawable.jh_facebook_logo);
                break;
            case 5:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindTwitter());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Twitter"));
                mThirdLoginImg.setImageResource(R.drawable.jh_twitter_logo);
                break;
            case 11:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindVk());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Vk"));
                mThirdLoginImg.setImageResource(R.drawable.jh_vk_logo);
                break;
            case 7:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindKakao());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Kakao"));
                mThirdLoginImg.setImageResource(R.drawable.jh_kakao_logo);
                break;
            case 4:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindNaver());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Naver"));
                mThirdLoginImg.setImageResource(R.drawable.jh_naver_logo);
                break;
            case 6:
                mThirdLoginTv.setText(UserManager.getInstance().getUser().getBindHuawei());
                mThirdLoginTip.setText(getContext().getResources().getString(R.string.jh_unbind_tip, "Huawei"));
                mThirdLoginImg.setImageResource(R.drawable.jh_huawei_bind_logo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press goes through super first and then through the same close path as the
        // icon, so the callback also fires with code 0.
        close();
    }

    private void close() {
        dismiss();
        // Code 0 is always sent with a null result, whichever way the dialog was closed.
        apiCallBack.onFinished(0, null);
    }

    @Override
    public void show() {
        // The show is wrapped between setNotFocusable and clearNotFocusable, in the same order
        // PriorityBaseDialog.show uses.
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }
}
