/*
 * Shows a text message tip from a PopEntity with a scrollable body, and a confirm button that
 * follows the tip's jump link when one is set. Each close path tells observers of a popup click
 * before it dismisses: element 1 for the icon or the back key, element 2 for confirm. The first
 * time the window gains focus, it reports the tip as shown to the server and to observers.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.ApkInfo;

/**
 * 文本消息提醒弹框：标题 + 正文，确认按钮跟随跳转链接（若有）。
 */
public class TextMsgTipsDialog extends PriorityBaseDialog implements View.OnClickListener {

    private final PopEntity popEntity;
    private TextView mTitle, mContent;
    private ImageView mCloseImg;
    private VelvoNexTextView mConfirm;
    /**
     * Makes sure the show is reported once, even if the window regains focus later.
     */
    private boolean mHasReportShow = false;

    public TextMsgTipsDialog(Context context, PopEntity popEntity) {
        super(context, 1);
        this.popEntity = popEntity;
        setCancelable(false);
        setContentView(R.layout.jh_text_msg_tips_dialog);
    }

    @Override
    public void initVariable() {
        mTitle = findViewById(R.id.jh_head_title);
        mContent = findViewById(R.id.jh_content);
        mCloseImg = findViewById(R.id.jh_close);
        mConfirm = findViewById(R.id.jh_confirm);
        mTitle.setText(popEntity.getContent().getTitle());
        mContent.setText(popEntity.getContent().getDescription());
        // Lets a long description scroll inside the TextView instead of being cut off.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Same rule as the image tip: only status 2 may be closed with the icon.
        mCloseImg.setVisibility(popEntity.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initListener() {
        mCloseImg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            close();
        } else if (v.getId() == R.id.jh_confirm) {
            // 查看按钮
            popEntity.setAfElement(2);
            // The element is set to 2 before popEntity is handed to onPopupClick, so this click is
            // told apart from a close.
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
            // Without a link, confirm still reports the click and closes the dialog; jumpToLink
            // also gets the title.
            if (!TextUtils.isEmpty(popEntity.getContent().getJumpLink())) {
                ApkInfo.jumpToLink(popEntity.getContent().getTitle(), popEntity.getContent().getJumpLink(), popEntity.getContent().getJumpType());
            }
            dismiss();
        }
    }

    private void close() {
        // 关闭按钮
        popEntity.setAfElement(1);
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back always closes and reports, even when the status hides the icon; the queue tip
        // allows this only for status 2.
        close();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !mHasReportShow) {
            // 上报消息提示已展示
            mHasReportShow = true;
            SdkHttpData.getInstance().reportMessageTipStatus(popEntity.getId());
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupShow(popEntity));
        }
    }
}
