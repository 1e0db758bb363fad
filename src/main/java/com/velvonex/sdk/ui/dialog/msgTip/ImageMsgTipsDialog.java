/*
 * Full-screen image popup driven by a PopEntity. It picks an image URL suited to the screen
 * orientation, loads it with Glide, and on a tap either closes or opens the entity's jump link.
 * The close icon, the back key and the content tap each set an element number on the entity and
 * push an onPopupClick event through ObserverManager before dismissing. The first time the window
 * gains focus, it reports the popup to the server as shown and fires an onPopupShow event.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.notchlib.utils.ScreenUtil;

/**
 * 消息提醒弹框
 */
public class ImageMsgTipsDialog extends PriorityBaseDialog implements View.OnClickListener {

    private String imgUrl;

    private ImageView mContentImg, mCloseImg;

    private final PopEntity popEntity;

    /**
     * Set on the first focus gain and never cleared, so the show report goes out at most once per
     * dialog instance.
     */
    private boolean mHasReportShow = false;

    /**
     * dialog实例
     */
    public ImageMsgTipsDialog(Context context, PopEntity popEntity) {
        super(context, 1);
        this.popEntity = popEntity;
        // The URL falls through three tiers: the current orientation's image, then the generic
        // image, then the other orientation's image. For example, in portrait with empty vertical
        // and generic URLs, the horizontal image is used.
        if (ScreenUtil.isPortrait()) {
            imgUrl = popEntity.getContent().getImageVertical();
        } else {
            imgUrl = popEntity.getContent().getImageHorizontal();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = popEntity.getContent().getImage();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            if (ScreenUtil.isPortrait()) {
                imgUrl = popEntity.getContent().getImageHorizontal();
            } else {
                imgUrl = popEntity.getContent().getImageVertical();
            }
        }
        setCancelable(false);
        setContentView(R.layout.jh_image_msg_tips_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 使背景透明,且宽高足够占满屏幕
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void initVariable() {
        mContentImg = findViewById(R.id.jh_content_img);
        mCloseImg = findViewById(R.id.jh_close_img);
        // Uses the application context from AppManager rather than the dialog's. RESOURCE makes
        // Glide keep the decoded image on disk instead of the downloaded source.
        Glide.with(AppManager.getIns().getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mContentImg);
        // Only status 2 shows the close icon. Otherwise it is INVISIBLE, which keeps its layout
        // space but takes no clicks, leaving the back key or the image tap as the ways out.
        if (popEntity.getStatus() == 2) {
            mCloseImg.setVisibility(View.VISIBLE);
        } else {
            mCloseImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        mContentImg.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Element 1 marks a close (this icon or the back key) and element 2 a content tap. The
        // value is set on the shared popEntity before the entity is handed to onPopupClick.
        if (v.getId() == R.id.jh_close_img) {
            // 关闭按钮
            popEntity.setAfElement(1);
            // 上报af
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
            dismiss();
        } else if (v.getId() == R.id.jh_content_img) {
            // 查看按钮
            popEntity.setAfElement(2);
            // 上报af
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
            // Opens the entity's jump link with its title and jump type, then dismisses; the click
            // event has already been sent.
            ApkInfo.jumpToLink(popEntity.getContent().getTitle(), popEntity.getContent().getJumpLink(), popEntity.getContent().getJumpType());
            dismiss();
        }
    }


    /**
     * The back key counts as a close: it sends the same element 1 and click event as the close
     * icon, even when that icon is hidden.
     */
    @Override
    public void onBackPressed() {
        popEntity.setAfElement(1);
        // 上报af
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupClick(popEntity));
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can be gained more than once during the dialog's life, so the flag limits
        // reporting to the first gain.
        if (hasFocus && !mHasReportShow) {
            // 上报消息提示已展示
            mHasReportShow = true;
            SdkHttpData.getInstance().reportMessageTipStatus(popEntity.getId());
            // af记录公告窗口
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPopupShow(popEntity));
        }
    }
}
