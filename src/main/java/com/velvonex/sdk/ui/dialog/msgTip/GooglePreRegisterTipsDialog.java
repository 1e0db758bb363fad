/*
 * Shows a reward notice with the reward's title and, when a URL is given, a banner image loaded by
 * Glide. The close icon, the confirm button and the back key each just dismiss it and report
 * nothing.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.GoogleRewardBean;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;

/**
 * Google 预注册奖励弹框：奖励标题和横幅图片，已发放的奖励只作告知。
 */
public class GooglePreRegisterTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Must be non-null, because initVariable reads its title and banner URL without a check.
     */
    private final GoogleRewardBean rewardBean;
    private TextView mTitle;
    private ImageView mBanner;
    private ImageView mClose;
    private VelvoNexTextView mConfirm;

    public GooglePreRegisterTipsDialog(Activity activity, GoogleRewardBean rewardBean) {
        super(activity);
        this.rewardBean = rewardBean;
        setCancelable(false);
        setContentView(R.layout.jh_google_pre_register_tips_dialog);
    }

    @Override
    public void initVariable() {
        mTitle = findViewById(R.id.jh_head_title);
        mBanner = findViewById(R.id.jh_content_img);
        mClose = findViewById(R.id.jh_close);
        mConfirm = findViewById(R.id.jh_confirm);
        mTitle.setText(rewardBean.getTitle());
        // A null or empty URL hides the banner instead of leaving an empty image slot. Glide loads
        // with the application context from AppManager and caches the decoded, transformed
        // resource on disk.
        if (!TextUtils.isEmpty(rewardBean.getBannerUrl())) {
            Glide.with(AppManager.getIns().getContext()).load(rewardBean.getBannerUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mBanner);
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses, because only the close and confirm views have this listener.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void show() {
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }
}
