/*
 * Shows a priority 1 prompt listing accounts the user can bind, built from a PopEntity whose
 * content supplies the title, description and bind mode. Picking an item opens a phone, email or
 * BindJunHailDialog, or starts a third-party bind. Every path reports to one MyApiCallBack, which
 * maps result codes to refreshing the list, closing, showing a failure message or follow-up
 * dialog, or sending a second bind request. Show and click events are reported through SdkHttpData
 * and ObserverManager.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.dialog.BindThirdSuccessDialog;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;
import com.velvonex.sdk.ui.widget.MaxHeightRecyclerView;
import com.velvonex.sdk.ui.widget.adapter.BindAccountTipsAdapter;

import java.lang.ref.WeakReference;

public class BindAccountTipsDialog extends PriorityBaseDialog implements View.OnClickListener, BindAccountTipsAdapter.OnItemClickListener {
    private TextView mTextViewTip;
    private MaxHeightRecyclerView recyclerView;
    private BindAccountTipsAdapter mBindAccountTipsAdapter;
    private ImageView mCloseImgView;
    private final PopEntity popEntity;
    private MyApiCallBack mApiCallBack;
    private TextView mTitle;
    /**
     * Set by onItemClick and read later by showBindThirdSuccessDialog to pick the logo.
     */
    private int userType;
    private ProgressBar progressBar;

    public BindAccountTipsDialog(Context context, PopEntity popEntity) {
        // Priority 1 in PriorityBaseDialog's queue, so any registered dialog above 1 holds this
        // one back.
        super(context, 1);
        this.popEntity = popEntity;
        setContentView(R.layout.jh_bind_account_tips_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate because it writes to views assigned in initVariable.
        initView();
        mApiCallBack = new MyApiCallBack(this);
        // Fetches fresh user info. Whatever code comes back, the spinner is hidden and the adapter
        // is asked to refresh.
        SdkHttpData.getInstance().getUserInfo((code, message) -> {
            progressBar.setVisibility(View.GONE);
            mBindAccountTipsAdapter.notifyAdapter();
        });
    }

    private boolean mHasReportShow;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The window can gain focus many times, and the flag limits the show report to the first
        // time.
        if (hasFocus && !mHasReportShow) {
            mHasReportShow = true;
            SdkHttpData.getInstance().reportMessageTipStatus(popEntity.getId());
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupShow(popEntity));
        }
    }

    @Override
    public void initVariable() {
        progressBar = findViewById(R.id.jh_progress);
        mTextViewTip = findViewById(R.id.jh_tv_tip);
        recyclerView = findViewById(R.id.jh_father_view);
        mTitle = findViewById(R.id.jh_head_title);
        mCloseImgView = findViewById(R.id.jh_close);
    }

    @Override
    public void initListener() {
        mCloseImgView.setOnClickListener(this);
    }

    public void initView() {
        mTextViewTip.setText(popEntity.getContent().getDescription());
        mTitle.setText(popEntity.getContent().getTitle());
        // Only status 2 lets the user close the dialog with the icon. INVISIBLE keeps the icon's
        // space in the layout.
        mCloseImgView.setVisibility(popEntity.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBindAccountTipsAdapter = new BindAccountTipsAdapter(popEntity);
        mBindAccountTipsAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mBindAccountTipsAdapter);
    }

    @Override
    public void onItemClick(int userType, String text, ThirdLoginType type) {
        this.userType = userType;
        // Element 5 marks an item click, while element 1 in onClick marks closing.
        popEntity.setAfElement(5);
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
        // Types 8, 0 and 10 open their own bind dialogs that share mApiCallBack. Any other type
        // goes through ThirdLoginManager.
        if (userType == 8) {
            new BindPhoneDialog(AppManager.getIns().getCurrActivity(), mApiCallBack).show();
        } else if (userType == 0) {
            new BindEmailDialog(AppManager.getIns().getCurrActivity(), mApiCallBack).show();
        } else if (userType == 10) {
            new BindJunHailDialog(AppManager.getIns().getCurrActivity(), mApiCallBack).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The provider is signed out before the bind is started.
            ThirdLoginManager.get().signOut(type);
            ThirdLoginManager.get().bindThirdAccount(type, mApiCallBack);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            popEntity.setAfElement(1);
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
            dismiss();
        }
    }

    private void showBindThirdSuccessDialog() {
        new BindThirdSuccessDialog(AppManager.getIns().getCurrActivity(), userType, mApiCallBack).show();
    }

    private static class MyApiCallBack implements ApiCallBack<UserEntityResult> {

        /**
         * Held weakly so a pending response does not keep a closed dialog in memory. If the dialog
         * is gone, only an unknown-error toast is shown.
         */
        WeakReference<BindAccountTipsDialog> weakReference;

        public MyApiCallBack(BindAccountTipsDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onFinished(int code, UserEntityResult result) {
            BindAccountTipsDialog dialog = weakReference.get();
            if (dialog == null) {
                ToastUtils.showShort(R.string.jh_unknown_error);
                return;
            }
            // Hidden before the switch, so every code, including unlisted ones, stops the spinner.
            dialog.progressBar.setVisibility(View.GONE);
            switch (code) {
                case 0:
                    dialog.changeSuccessData();
                    break;
                case 338:
                    // 338 opens BindThirdSuccessDialog with the same callback. Closing it sends
                    // code 0, which comes back here and runs changeSuccessData.
                    dialog.showBindThirdSuccessDialog();
                    break;
                case 17:
                case 19:
                case 23:
                case 25:
                case 26:
                case 326:
                case 329:
                    ToastUtils.showLong(R.string.jh_bind_fail);
                    break;
                case 342:
                    new NormalTipDialog.Builder(AppManager.getIns().getCurrActivity())
                            .contentResId(R.string.jh_bind_fail_tip)
                            .showOneBtn().build().show();
                    break;
                case 345:
                    dialog.changeCancelData();
                    break;
                case 339:
                    // 339 shows the message carried in result.
                    new NormalTipDialog.Builder(AppManager.getIns().getCurrActivity())
                            .content(result.getMessage()).showOneBtn().build().show();
                    break;
                case 16:
                case 18:
                case 22:
                case 24:
                case 27:
                case 327:
                case 328:
                    // This group sends a second request through thirdBindLogin, and its answer
                    // comes back to this same switch.
                    dialog.thirdBindLogin(result);
                    break;
                default:
                    break;
            }
        }
    }

    private void changeCancelData() {
        if (mBindAccountTipsAdapter != null) {
            mBindAccountTipsAdapter.notifyAdapter();
        }

        // Closes the dialog once the adapter reports nothing left to bind.
        if (mBindAccountTipsAdapter.isEmpty()) {
            dismiss();
        }
    }

    private void changeSuccessData() {
        // Bind mode 1 closes after any single successful bind, while other modes keep the dialog
        // open until the list is empty. dismiss goes through PriorityBaseDialog, which may show
        // the next queued dialog.
        if (popEntity.getContent().getBindMode() == 1) {
            dismiss();
        } else {
            changeCancelData();
        }
    }

    private void thirdBindLogin(UserEntityResult results) {
        progressBar.setVisibility(View.VISIBLE);
        UserEntity userEntity = results.getUserEntity();
        // The result's entity gets the current user's id and access token before it is sent to
        // bindThirdLogin.
        userEntity.setUserId(UserManager.getInstance().getUser().getUserId());
        userEntity.setAccessToken(UserManager.getInstance().getUser().getAccessToken());
        AccountHttpData.getInstance().bindThirdLogin(userEntity, mApiCallBack);
    }
}
