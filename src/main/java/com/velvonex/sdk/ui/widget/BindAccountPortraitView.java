/*
 * Shows the account-binding screen inside a UserCenterBaseActivity: a RecyclerView list of bind
 * options is swapped, once an item is picked, for one child panel (email, phone or third-party
 * detail) in the same layout. Picking an unbound third-party item shows a progress dialog, signs
 * that provider out and starts its bind flow. The shared MyApiCallBack then gets the provider's
 * login result, sends a bind request to the server, and on code 338 refreshes the list and opens
 * the detail panel. tempBindType and tempTitleStr carry the picked item across that asynchronous
 * round trip, and back() either undoes the panel swap or returns to the main personal-center view.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.ui.account.UserCenterBaseActivity;
import com.velvonex.sdk.ui.widget.adapter.BindItemAdapter;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ToastUtil;
import com.velvonex.sdk.widget.DialogHelper;

import java.lang.ref.WeakReference;

/**
 * The constructor casts its Context to UserCenterBaseActivity, so this view must be created with
 * that activity; any other Context throws ClassCastException.
 */
public class BindAccountPortraitView extends RelativeLayout implements View.OnClickListener, BindItemAdapter.OnItemClickListener {

    protected RecyclerView mFatherView;
    private RelativeLayout mChildView;
    private ImageView mBack;
    private TextView headTitle;
    private ImageView mClose;
    /**
     * Held as the concrete activity type so that finish(), getString() and
     * getPersonalCenterManager() can be reached.
     */
    protected UserCenterBaseActivity mContext;
    protected BindItemAdapter mBindItemAdapter;
    /**
     * One callback instance is passed to every third-party bind here, to the server bind request,
     * and to the phone and third-party child panels, so all their results pass through the same
     * result-code switch.
     */
    private MyApiCallBack mApiCallBack;
    /**
     * Child panels are built lazily on first use and then kept and reused each time their item is
     * picked again.
     */
    private AccountBindPhoneView mBindPhoneView;
    private AccountBindEmailView mBindEmailView;
    private AccountBindThirdLoginView mBindThirdLoginView;
    /**
     * Last picked item type and title, kept so that the asynchronous success result (code 338) can
     * reopen the matching detail panel.
     */
    private int tempBindType;
    private String tempTitleStr;

    public BindAccountPortraitView(Context context) {
        super(context);
        mContext = (UserCenterBaseActivity) context;
        // The layout is attached to this view here, so initVariable's findViewById calls only work
        // after this line.
        LayoutInflater.from(mContext).inflate(R.layout.jh_bind_account, this);
        mApiCallBack = new MyApiCallBack(this);
        initVariable();
        initRecyclerView();
        initListener();
        // After setup, user info is fetched from the server; the callback ignores the code and
        // result and only redraws the bind list.
        VelvonexHttpHelper.getInstance().getUserInfo((code, result) -> {
            Log.d("BindAccountPortraitView notifyChanged");
            notifyChanged();
        });
    }

    private void initVariable() {
        mChildView = findViewById(R.id.jh_child_layout);
        mBack = findViewById(R.id.jh_back);
        headTitle = findViewById(R.id.jh_head_title);
        mFatherView = findViewById(R.id.jh_father_view);
        mClose = findViewById(R.id.jh_close);
        headTitle.setText(R.string.jh_bind_account);
        mBack.setVisibility(View.VISIBLE);
    }

    protected void initRecyclerView() {
        mFatherView.setLayoutManager(new LinearLayoutManager(mContext));
        BindItemAdapter adapter = new BindItemAdapter();
        // Kept in a field because initListener and notifyChanged reach the adapter through it;
        // initListener must run after this method.
        mBindItemAdapter = adapter;
        mFatherView.setAdapter(adapter);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mBindItemAdapter.setOnItemClickListener(this);
    }

    /**
     * Close finishes the whole activity at once, while back first steps out of an open child
     * panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_close) {
            mContext.finish();
        } else if (id == R.id.jh_back) {
            back();
        }
    }

    /**
     * Types 1 to 5 and 8 are third-party providers: if the account has no binding stored for that
     * provider, a bind flow starts with its result going to mApiCallBack; if one is stored, the
     * detail panel opens at once. Types 6 and 7 always open the email or phone panel, and any
     * other type does nothing. Example: type 2 with an empty Google binding shows the progress
     * dialog and calls bindThirdAccount for GOOGLE.
     */
    @Override
    public void onItemClick(int type, String titleStr) {
        // Stored before branching so a later success callback knows which title and panel to show.
        tempBindType = type;
        tempTitleStr = titleStr;
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindFacebook())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.FACEBOOK);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.FACEBOOK, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindGoogle())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.GOOGLE);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.GOOGLE, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindTwitter())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.TWITTER);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.TWITTER, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 8:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindHuawei())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.HUAWEI);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.HUAWEI, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 4:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindNaver())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.NAVER);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.NAVER, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 5:
                if (TextUtils.isEmpty(AccountManager.newInstance().getAccount().getBindKakao())) {
                    DialogHelper.showProgressDialog(mContext, R.string.jh_google_connect_process);
                    ThirdLoginManager.get().signOut(ThirdLoginType.KAKAO);
                    ThirdLoginManager.get().bindThirdAccount(mContext, ThirdLoginType.KAKAO, mApiCallBack);
                } else {
                    headTitle.setText(titleStr);
                    changeThirdLoginView(type);
                }
                break;
            case 6:
            case 7:
                headTitle.setText(titleStr);
                changeEmailPhoneView(type);
                break;
            default:
                break;
        }
    }

    /**
     * removeAllViews runs before adding because a cached panel may still be attached here, and
     * adding a View that already has a parent throws IllegalStateException.
     */
    private void changeEmailPhoneView(int type) {
        mFatherView.setVisibility(View.GONE);
        mChildView.removeAllViews();
        if (type == 6) {
            if (mBindEmailView == null) {
                mBindEmailView = new AccountBindEmailView(mContext);
            }
            mChildView.addView(mBindEmailView);
        } else if (type == 7) {
            if (mBindPhoneView == null) {
                mBindPhoneView = new AccountBindPhoneView(mContext, mApiCallBack);
            }
            // For the phone panel the title set by onItemClick is replaced with the modify-phone
            // string.
            headTitle.setText(R.string.jh_modify_phone);
            mChildView.addView(mBindPhoneView);
        }
        mChildView.setVisibility(View.VISIBLE);
    }

    /**
     * One third-party panel is shared by all providers; setLogo switches it to the picked type on
     * every call.
     */
    private void changeThirdLoginView(int type) {
        mFatherView.setVisibility(View.GONE);
        mChildView.removeAllViews();
        if (mBindThirdLoginView == null) {
            mBindThirdLoginView = new AccountBindThirdLoginView(mContext, mApiCallBack);
        }
        mBindThirdLoginView.setLogo(type);
        mChildView.addView(mBindThirdLoginView);
        mChildView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the server bind request from a provider's LoginResult, using the same type numbers as
     * onItemClick (1 Facebook, 2 Google, 3 Twitter, 8 Huawei, 4 Naver, 5 Kakao); any other type
     * leaves user_from unset. Only the Facebook branch copies the provider's temp token into the
     * model. User id and access token come from the logged-in user, while nick name, user name and
     * openid come from the provider result, and the reply goes to mApiCallBack.
     */
    private void thirdBindLogin(LoginResult result, int type) {
        DialogHelper.showProgressDialog(mContext, R.string.jh_bind_account_process);
        Model model = new Model();
        if (type == 1) {
            Log.d("facebook bind request");
            model.getUser().setUser_from("facebook");
            model.getFacebook().setAccess_token(result.getAccount().getTempToken());
        } else if (type == 2) {
            Log.d("google bind request");
            model.getUser().setUser_from("google");
        } else if (type == 3) {
            Log.d("twitter bind request");
            model.getUser().setUser_from("twitter");
        } else if (type == 8) {
            Log.d("huawei bind request");
            model.getUser().setUser_from("huawei");
        } else if (type == 4) {
            Log.d("naver bind request");
            model.getUser().setUser_from("naver");
        } else if (type == 5) {
            Log.d("kakao bind request");
            model.getUser().setUser_from("kakao");
        }
        model.getUser().setUser_id(AccountManager.newInstance().getUser().getUid());
        model.getUser().setNick_name(result.getAccount().getNickName());
        model.getUser().setUser_name(result.getAccount().getUserName());
        model.getUser().setOpenid(result.getAccount().getOpenId());
        model.getUser().setAccess_token(AccountManager.newInstance().getUser().getSessionId());
        VelvonexHttpHelper.getInstance().bindAccount(model, mApiCallBack);
    }

    private void notifyChanged() {
        mBindItemAdapter.notifyDataSetChanged();
    }

    /**
     * Static and holding the view only through a WeakReference, so a pending callback does not
     * keep the view reachable; if the view is already gone it hides the dialog and shows a generic
     * error toast.
     */
    private static class MyApiCallBack implements ApiCallBack<LoginResult> {

        WeakReference<BindAccountPortraitView> weakReference;

        public MyApiCallBack(BindAccountPortraitView bindAccountPortraitView) {
            weakReference = new WeakReference<>(bindAccountPortraitView);
        }

        @Override
        public void onFinished(int code, LoginResult result) {
            // The progress dialog is hidden first, for every code, including codes this switch
            // ignores.
            DialogHelper.hideProgressDialog();
            BindAccountPortraitView bindAccountPortraitView = weakReference.get();
            if (bindAccountPortraitView == null) {
                ToastUtil.showShortToast(R.string.jh_unknown_error);
                return;
            }

            // Codes 16, 18, 24, 327, 22 and 328 start the server bind with types 1, 2, 3, 8, 4 and
            // 5 in that order. 338 refreshes the list and opens the panel for tempBindType, 339
            // and 342 show a tip dialog, 340 and 343 call back(), the remaining listed codes show
            // a bind-fail toast, and any other code does nothing.
            switch (code) {
                case 16:
                    bindAccountPortraitView.thirdBindLogin(result, 1);
                    break;
                case 17:
                case 19:
                    ToastUtil.showLongToast(R.string.jh_bind_fail);
                    break;
                case 18:
                    bindAccountPortraitView.thirdBindLogin(result, 2);
                    break;
                case 24:
                    bindAccountPortraitView.thirdBindLogin(result, 3);
                    break;
                case 327:
                    bindAccountPortraitView.thirdBindLogin(result, 8);
                    break;
                case 22:
                    bindAccountPortraitView.thirdBindLogin(result, 4);
                    break;
                case 328:
                    bindAccountPortraitView.thirdBindLogin(result, 5);
                    break;
                case 23:
                case 25:
                    ToastUtil.showLongToast(R.string.jh_bind_fail);
                    break;
                case 329:
                case 326:
                    ToastUtil.showLongToast(R.string.jh_bind_fail);
                    break;
                case 340:
                case 343:
                    bindAccountPortraitView.back();
                    break;
                case 342:
                    AccountBindTipDialog dialog = new AccountBindTipDialog(bindAccountPortraitView.mContext, bindAccountPortraitView.mContext.getString(R.string.jh_bind_fail_tip));
                    dialog.show();
                    break;
                case 339:
                    // Shows the server's message text instead of the fixed tip string used for
                    // 342.
                    AccountBindTipDialog accountBindTipDialog = new AccountBindTipDialog(bindAccountPortraitView.mContext, result.getMessage());
                    accountBindTipDialog.show();
                    break;
                case 338:
                    bindAccountPortraitView.notifyChanged();
                    ToastUtil.showLongToast(R.string.jh_bind_success);
                    // The result does not carry the picked item, so title and panel are restored
                    // from the values stored in onItemClick.
                    bindAccountPortraitView.headTitle.setText(bindAccountPortraitView.tempTitleStr);
                    bindAccountPortraitView.changeThirdLoginView(bindAccountPortraitView.tempBindType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns false when it only closed a child panel and true when it handed control back to the
     * main view; the list's visibility is the only state that tells the two apart. Example: with
     * the email panel open, the first call shows the list and returns false, and a second call
     * returns true.
     */
    public boolean back() {
        if (mFatherView.getVisibility() == View.GONE) {
            headTitle.setText(R.string.jh_bind_account);
            mFatherView.setVisibility(View.VISIBLE);
            mChildView.removeAllViews();
            mChildView.setVisibility(View.GONE);
            // The list is redrawn each time a panel closes.
            notifyChanged();
            return false;
        } else {
            mContext.getPersonalCenterManager().returnMainView(this);
            return true;
        }
    }
}
