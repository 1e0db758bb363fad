/*
 * Builds a yes/no or single-button tip through its Builder and reports the player's choice to an
 * ApiCallBack. The Builder only collects options. The dialog reads them in initVariable when it is
 * created and sets the texts and which controls are visible. onClick turns a button tap into one
 * of the two codes, and finish is the single exit for both buttons.
 */
package com.velvonex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.ui.dialog.base.BaseDialog;
import com.velvonex.sdk.utils.SPUtil;

/**
 * 通用提示弹框：内容 + 确认/取消按钮。确认回调 344，取消回调 345。
 * With showMoreTip a "no more tips" box is shown; confirming with it ticked stores SP "no_more_tip",
 * so the caller can skip the question next time. The dialog closes only through its buttons.
 */
public class NormalTipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 确认
     */
    public static final int CODE_CONFIRM = 344;
    /**
     * 取消
     */
    public static final int CODE_CANCEL = 345;

    /**
     * Kept so initVariable and onClick read the options when they run; changing the builder after
     * build still affects a dialog not yet created.
     */
    private final Builder builder;
    private TextView mContent;
    private TextView mConfirm;
    private TextView mCancel;
    private CheckBox mNoMoreTip;

    private NormalTipDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        // The back key does not close it, so the callback fires only through a button.
        setCancelable(false);
        setContentView(R.layout.jh_normal_tip_dialog);
    }

    @Override
    public void initVariable() {
        mContent = findViewById(R.id.jh_content);
        mConfirm = findViewById(R.id.jh_confirm);
        mCancel = findViewById(R.id.jh_cancel);
        mNoMoreTip = findViewById(R.id.jh_no_more_tip_check);
        // A text set with content(String) wins over a resource id.
        if (!TextUtils.isEmpty(builder.content)) {
            mContent.setText(builder.content);
        } else if (builder.contentResId != 0) {
            mContent.setText(builder.contentResId);
        }
        // 0 means not set, and the layout's own button text stays.
        if (builder.confirmResId != 0) {
            mConfirm.setText(builder.confirmResId);
        }
        if (builder.cancelResId != 0) {
            mCancel.setText(builder.cancelResId);
        }
        // With showOneBtn only confirm remains, so only CODE_CONFIRM can be reported.
        mCancel.setVisibility(builder.showOneBtn ? View.GONE : View.VISIBLE);
        mNoMoreTip.setVisibility(builder.showMoreTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_confirm) {
            if (builder.showMoreTip && mNoMoreTip.isChecked()) {
                // Only ever writes true, and only on confirm; cancelling with the box ticked
                // stores nothing, and nothing here clears the flag.
                SPUtil.putBoolean("no_more_tip", true);
            }
            finish(CODE_CONFIRM);
        } else if (id == R.id.jh_cancel) {
            finish(CODE_CANCEL);
        }
    }

    /**
     * Closes first, then reports, so a callback may open another dialog.
     */
    private void finish(int code) {
        dismiss();
        if (builder.apiCallBack != null) {
            // The message is always empty, so only the code tells the caller which button was
            // pressed.
            builder.apiCallBack.onFinished(code, "");
        }
    }

    @Override
    public void show() {
        setNotFocusable();
        super.show();
        clearNotFocusable();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Resource id fields use 0 for unset, matching the checks in initVariable.
         */
        private int contentResId;
        private String content;
        private int confirmResId;
        private int cancelResId;
        private boolean showOneBtn;
        private boolean showMoreTip;
        private ApiCallBack<String> apiCallBack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder contentResId(int contentResId) {
            this.contentResId = contentResId;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmResId(int confirmResId) {
            this.confirmResId = confirmResId;
            return this;
        }

        public Builder cancelResId(int cancelResId) {
            this.cancelResId = cancelResId;
            return this;
        }

        /**
         * 只显示确认按钮
         */
        public Builder showOneBtn() {
            this.showOneBtn = true;
            return this;
        }

        /**
         * 显示"不再提示"选项
         */
        public Builder showMoreTip() {
            this.showMoreTip = true;
            return this;
        }

        public Builder apiCallBack(ApiCallBack<String> apiCallBack) {
            this.apiCallBack = apiCallBack;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder.
         */
        public NormalTipDialog build() {
            return new NormalTipDialog(this);
        }
    }
}
