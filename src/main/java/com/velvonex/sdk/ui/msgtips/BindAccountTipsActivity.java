/*
 * Shows a binding prompt described by the BindTipsBean passed as the "msg" extra. The prompt is a
 * list of bind options built by BindAdapter; each chosen option opens either an in-page form
 * (email, telephone, platform) or a third-party login flow. Third-party binding runs in two rounds
 * through the one MyApiCallBack. First ThirdLoginManager reports a login code, which
 * thirdBindLogin turns into a bindAccount request. Then the server's reply code picks the success
 * dialog, a toast or a return to the list. back() is shared by the back arrow, the system back key
 * and one reply code, and analytics events for show, option click and close are sent through
 * ObserverManager.
 */
package com.velvonex.sdk.ui.msgtips;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.action.MessageTipsAction;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.bean.BindTipsBean;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.ui.widget.AccountBindEmailView;
import com.velvonex.sdk.ui.widget.AccountBindPhoneView;
import com.velvonex.sdk.ui.widget.BindVelvoNexView;
import com.velvonex.sdk.ui.widget.BindThirdSuccessDialog;
import com.velvonex.sdk.ui.widget.CommItemDecoration;
import com.velvonex.sdk.ui.widget.adapter.BindAdapter;
import com.velvonex.sdk.utils.DensityUtil;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.widget.DialogHelper;

import java.lang.ref.WeakReference;

public class BindAccountTipsActivity extends BaseActivity implements View.OnClickListener,
        BindAdapter.OnItemClickListener {

    private TextView mTextViewTip;
    private RecyclerView mFatherView;
    private RelativeLayout mChildView;
    private BindAdapter mBindAdapter;
    private AccountBindEmailView mBindEmailView;
    private AccountBindPhoneView mBindPhoneView;
    private BindVelvoNexView mBindVelvoNexView;
    private TextView mTitle;
    private MyApiCallBack mApiCallBack;
    /**
     * Set on the first window focus, so the tip report and the popup-show event go out once per
     * activity instance even though focus is gained again after dialogs or after returning from
     * other screens.
     */
    private boolean mHasReportShow;
    private BindTipsBean bindTipsBean;
    private ImageView mBack;
    private ImageView mCloseImgView;
    /**
     * Bind type of the option tapped most recently; MyApiCallBack reads it later to build the
     * success dialog, so it holds whichever option was tapped last when the reply arrives.
     */
    private String tempBindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later method dereferences bindTipsBean, so this extra must be present when the
        // activity starts.
        bindTipsBean = (BindTipsBean) getIntent().getSerializableExtra("msg");

        setContentView(R.layout.jh_msg_bind_tips);

        // Created before the possible early finish so the field is set whenever onCreate
        // continues; the callback holds the activity only weakly.
        mApiCallBack = new MyApiCallBack(this);

        // Without a signed-in account and user there is nothing to bind to, and thirdBindLogin
        // reads the user's uid and session id, so the page closes before any view is set up.
        if (AccountManager.newInstance().getAccount() == null || AccountManager.newInstance().getUser() == null) {
            finish();
            return;
        }
        initVariable();
        initListener();
        initView();

        DialogHelper.showProgressDialog(this, R.string.jh_last_account_loading);

        // The list is drawn first from the bean, then redrawn once getUserInfo replies, whatever
        // its code; the progress dialog is hidden on every reply.
        VelvonexHttpHelper.getInstance().getUserInfo((code, result) -> {
            DialogHelper.hideProgressDialog();
            mBindAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (!mHasReportShow) {
                mHasReportShow = true;
                // Runs on first focus only: the tip id goes to MessageTipsAction, and a popup-show
                // event carrying the tip id, getSense() value, the constant 5 and the title is
                // broadcast to observers.
                MessageTipsAction.getInstance().reportMessageTipClose(bindTipsBean.getId());
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance()
                        .onPopupShow(bindTipsBean.getId(), bindTipsBean.getSense(), 5,
                                bindTipsBean.getTitle(), ""));
            }
        }
    }

    @Override
    public void initVariable() {
        mTextViewTip = findViewById(R.id.jh_tv_tip);
        mBack = findViewById(R.id.jh_back);
        mChildView = findViewById(R.id.jh_child_layout);
        mFatherView = findViewById(R.id.jh_father_view);

        mTitle = findViewById(R.id.jh_head_title);
        mCloseImgView = findViewById(R.id.jh_close);
    }

    @Override
    public void initListener() {
        mCloseImgView.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextViewTip.setText(bindTipsBean.getDescription());
        mTitle.setText(bindTipsBean.getTitle());
        mBack.setVisibility(View.GONE);
        // The close icon shows only when the tip status is 2; otherwise it is INVISIBLE, which
        // keeps its layout space.
        mCloseImgView.setVisibility(bindTipsBean.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
        // Portrait uses a single-column list; landscape uses a two-column grid with 1dp dividers
        // in both directions, converted to pixels for the screen density.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFatherView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            mFatherView.setLayoutManager(new GridLayoutManager(this, 2));
            CommItemDecoration vdiv = CommItemDecoration.createVertical(this,
                    getResources().getColor(R.color.jh_listview_line_color), DensityUtil.dip2px(this, 1.0F));
            mFatherView.addItemDecoration(vdiv);
            CommItemDecoration hdiv = CommItemDecoration.createHorizontal(this,
                    getResources().getColor(R.color.jh_listview_line_color), DensityUtil.dip2px(this, 1.0F));
            mFatherView.addItemDecoration(hdiv);
        }
        // The adapter builds its items from the same bean and reports taps back through
        // onItemClick.
        mBindAdapter = new BindAdapter(bindTipsBean);
        mBindAdapter.setOnItemClickListener(this);
        mFatherView.setAdapter(mBindAdapter);
    }

    @Override
    public void onItemClick(String bindType, String title,
                            ThirdLoginType thirdLoginType) {
        // Kept for the success dialog that MyApiCallBack builds when the bind reply arrives.
        tempBindType = bindType;
        mTitle.setText(title);
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance()
                .onPopupClick(5, bindTipsBean.getId(), bindTipsBean.getSense(),5,
                        bindTipsBean.getTitle(), ""));
        // These three types bind inside this page through a child view; every other type is
        // handled as a third-party provider named by thirdLoginType.
        if (bindType.equals("platform") || bindType.equals("email")
                || bindType.equals("telephone")) {
            changeEmailPhoneView(bindType);
        } else {
            DialogHelper.showProgressDialog(this, R.string.jh_google_connect_process);
            // Any existing session for the provider is signed out before binding starts; the login
            // outcome comes back to mApiCallBack as a code, which leads to thirdBindLogin.
            ThirdLoginManager.get().signOut(thirdLoginType);
            ThirdLoginManager.get().bindThirdAccount(BindAccountTipsActivity.this, thirdLoginType, mApiCallBack);
        }
    }

    /**
     * Swaps the option list for one child form. Each form is created on first use and cached, so
     * choosing the same option again reuses its instance. removeAllViews comes first because a
     * view can have only one parent.
     */
    private void changeEmailPhoneView(String bindType) {
        mTextViewTip.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mFatherView.setVisibility(View.GONE);
        mChildView.removeAllViews();

        if (bindType.equals("email")) {
            if (mBindEmailView == null) {
                mBindEmailView = new AccountBindEmailView(this);
            }
            mChildView.addView(mBindEmailView);
        } else if (bindType.equals("telephone")) {
            if (mBindPhoneView == null) {
                // The phone form gets the shared callback, so its replies go through the same code
                // handling.
                mBindPhoneView = new AccountBindPhoneView(this, mApiCallBack);
            }
            mChildView.addView(mBindPhoneView);
        } else if (bindType.equals("platform")) {
            if (mBindVelvoNexView == null) {
                mBindVelvoNexView = new BindVelvoNexView(this);
            }
            mChildView.addView(mBindVelvoNexView);
        }
        mChildView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Closing reports a popup click with action 1 and leaves at once, without going through
        // back().
        if (v.getId() == R.id.jh_close) {
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance()
                    .onPopupClick(1, bindTipsBean.getId(), bindTipsBean.getSense(),5,
                            bindTipsBean.getTitle(), ""));
            finish();
        } else if (v.getId() == R.id.jh_back) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rules as the back arrow instead of closing right away.
        back();
    }

    // loginType: 1 facebook, 2 google, 3 twitter, 4 naver, 5 kakao, 8 huawei
    private void thirdBindLogin(LoginResult result, int loginType) {
        // This dialog is hidden by MyApiCallBack.onFinished when the bindAccount reply arrives.
        DialogHelper.showProgressDialog(this, R.string.jh_bind_account_process);

        Model model = new Model();
        // Only the Facebook branch passes a provider token on; a loginType outside the listed
        // values leaves user_from unset but still sends the request.
        if (loginType == 1) {
            Log.d("facebook bind request");
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(result.getAccount().getTempToken());
        } else if (loginType == 2) {
            Log.d("google bind request");
            model.getUser().setUser_from("google");
        } else if (loginType == 3) {
            Log.d("twitter bind request");
            model.getUser().setUser_from("twitter");
        } else if (loginType == 8) {
            Log.d("huawei bind request");
            model.getUser().setUser_from("huawei");
        } else if (loginType == 4) {
            Log.d("naver bind request");
            model.getUser().setUser_from("naver");
        } else if (loginType == 5) {
            Log.d("kakao bind request");
            model.getUser().setUser_from("kakao");
        }

        // The third-party identity from result is attached to the signed-in user by its uid and
        // session id, so both must still be present at this point.
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        model.getUser().setNick_name(result.getAccount().getNickName());
        model.getUser().setUser_name(result.getAccount().getUserName());
        model.getUser().setOpenid(result.getAccount().getOpenId());
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());

        VelvonexHttpHelper.getInstance().bindAccount(model, mApiCallBack);
    }

    /**
     * Handles both the third-party login codes and the bindAccount reply codes. The weak reference
     * lets the activity be collected if it is gone before a reply arrives; in that case only an
     * error toast is shown.
     */
    private static class MyApiCallBack implements ApiCallBack<LoginResult> {

        WeakReference<BindAccountTipsActivity> weakReference;

        public MyApiCallBack(BindAccountTipsActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinished(int code, LoginResult result) {
            // Hidden first for every code, including codes that fall to default.
            DialogHelper.hideProgressDialog();
            BindAccountTipsActivity activity = weakReference.get();
            if (activity == null) {
                ToastUtil.showShortToast(R.string.jh_unknown_error);
                return;
            }
            switch (code) {
                case 338:
                    activity.mTitle.setText(activity.bindTipsBean.getTitle());
                    // The adapter is refreshed before isEmpty() is read, so the dialog learns
                    // whether any option is left to bind.
                    activity.mBindAdapter.notifyAdapter();
                    // 显示绑定成功弹窗
                    BindThirdSuccessDialog mBindThirdSuccessDialog =
                            new BindThirdSuccessDialog(activity,
                                    activity.tempBindType, activity.mBindAdapter.isEmpty());
                    mBindThirdSuccessDialog.show();
                    break;
                // third party login done, bind it to the current user
                case 16:
                    activity.thirdBindLogin(result, 1);
                    break;
                case 18:
                    activity.thirdBindLogin(result, 2);
                    break;
                case 327:
                    activity.thirdBindLogin(result, 8);
                    break;
                case 24:
                    activity.thirdBindLogin(result, 3);
                    break;
                case 22:
                    activity.thirdBindLogin(result, 4);
                    break;
                case 328:
                    activity.thirdBindLogin(result, 5);
                    break;
                // Goes through back(), which restores the list or closes the page when nothing is
                // left.
                case 343:
                    activity.mTitle.setText(activity.bindTipsBean.getTitle());
                    activity.back();
                    break;
                // These two codes show the server's own message from result.
                case 339:
                case 342:
                    activity.mTitle.setText(activity.bindTipsBean.getTitle());
                    ToastUtil.showLongToast(result.getMessage());
                    break;
                // These show a generic bind-failure text; like the other handled codes, they first
                // restore the tip title that onItemClick replaced with the option's title.
                case 17:
                case 19:
                case 23:
                case 25:
                case 326:
                case 329:
                    activity.mTitle.setText(activity.bindTipsBean.getTitle());
                    ToastUtil.showLongToast(R.string.jh_bind_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the adapter first so isEmpty() reflects bindings made since the list was shown;
     * with nothing left, the page closes without sending a close event.
     */
    public void back() {
        mBindAdapter.notifyAdapter();

        if (mBindAdapter.isEmpty()) {
            finish();
            return;
        }
        // changeEmailPhoneView view GONE
        if (mFatherView.getVisibility() == View.GONE) {
            // Undoes changeEmailPhoneView: the tip, list and title come back, and the form is
            // detached so it can be added again later.
            mTextViewTip.setVisibility(View.VISIBLE);
            mFatherView.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
            mTitle.setText(bindTipsBean.getTitle());

            mChildView.removeAllViews();
            mChildView.setVisibility(View.GONE);
        } else {
            // On the list itself, back counts as a close and sends the same action-1 click event
            // as the close icon.
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance()
                    .onPopupClick(1, bindTipsBean.getId(), bindTipsBean.getSense(),5,
                            bindTipsBean.getTitle(), ""));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens started by bindThirdAccount come back to this activity, so they are
        // forwarded to let ThirdLoginManager complete its flow.
        ThirdLoginManager.get().onActivityResult(requestCode, resultCode, data);
    }
}
