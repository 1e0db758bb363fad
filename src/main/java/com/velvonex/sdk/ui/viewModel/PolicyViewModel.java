/*
 * Drives the policy-consent screen. On creation it builds a title from a formatted tip, one
 * clickable span per configured policy and a closing phrase, then posts it through uc. Tapping a
 * policy name sends an onClickPolicyButton event and opens PolicyDetailFragment with that policy's
 * name and URL. The enter button records consent in SPUtil, reports it, and then either registers
 * a random user when quick login is 1 or goes straight to LoginActivity.
 */
package com.velvonex.sdk.ui.viewModel;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.velvonex.mvvm.base.BaseViewModel;
import com.velvonex.mvvm.binding.command.BindingCommand;
import com.velvonex.mvvm.bus.event.SingleLiveEvent;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.PolicyEntity;
import com.velvonex.sdk.http.AccountHttpData;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.activity.LoginActivity;
import com.velvonex.sdk.ui.fragment.PolicyDetailFragment;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.SPUtil;

import java.util.List;

public class PolicyViewModel extends BaseViewModel {
    public PolicyViewModel(Application application) {
        super(application);
    }

    public UIChangeObservable uc = new UIChangeObservable();

    public static class UIChangeObservable {
        /**
         * Receives the finished span text; initTitle posts it once per onCreate.
         */
        public SingleLiveEvent<SpannableStringBuilder> titleSingleLiveEvent = new SingleLiveEvent<>();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        initTitle();
    }

    public BindingCommand enterGameClick = new BindingCommand<>(this::checkQuickLogin);

    /**
     * 检查是否是快速登录，快速登录直接登录，非快速登录跳转至登录选择界面
     */
    private void checkQuickLogin() {
        // Consent is stored before either branch, so it stays recorded even when the quick
        // registration does not succeed.
        SPUtil.putBoolean("protocol_confirm", true);
        // af 点击协议同意
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClickPolicyButton(2, "", ""));
        if (SdkInfo.get().getLoginConfig().getQuickLogin() == 1) {
            // 正在注册
            showDialog(R.string.jh_regist_process);
            // Only code 1 opens LoginActivity; for any other code the screen just closes. finish()
            // runs for every code.
            AccountHttpData.getInstance().randomUser((code, result) -> {
                dismissDialog();
                if (code == 1) {
                    startActivity(LoginActivity.class);
                }
                finish();
            });
        } else {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * Spans are tracked by character offsets: length holds the builder length before each name,
     * each span covers the name only, and length is refreshed after the separator. Example: a
     * 10-character tip followed by the names Terms and Privacy gives spans 10–15 and 16–23, and
     * the final comma lands at 23.
     */
    public void initTitle() {
        String agreeTip = getApplication().getString(R.string.jh_agree_tip);
        String tipText = String.format(agreeTip, ApkInfo.getAppName());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tipText);
        // 协议数据
        List<PolicyEntity> policyEntityList = SdkInfo.get().getTermAgreementConfig().getPolicyEntityList();
        // With a null or empty policy list, the title is just the tip followed by the agree-game
        // text.
        if (policyEntityList != null && policyEntityList.size() > 0) {
            int length = tipText.length();
            for (int i = 0; i < policyEntityList.size(); i++) {
                String name = policyEntityList.get(i).getDisplayName();
                String url = policyEntityList.get(i).getUrl();
                // The last name is followed by a comma and earlier ones by an ideographic comma;
                // neither separator falls inside the clickable range.
                if (i == policyEntityList.size() - 1) {
                    spannableStringBuilder.append(name).append(",");
                } else {
                    spannableStringBuilder.append(name).append("、");
                }
                // Copied into finals so the anonymous span can capture them, because length
                // changes on every iteration.
                final int startIndex = length;
                final int endIndex = length + name.length();
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // af 查看协议事件
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClickPolicyButton(1, name, url));
                        // 点击事件  打开webView界面 展示协议
                        Bundle bundle = new Bundle();
                        bundle.putString("title", name);
                        bundle.putString("url", url);
                        startContainerActivityAnim(PolicyDetailFragment.class.getCanonicalName(), bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        // Does not call super, so the default underline and link colour are not
                        // applied; only this colour is set. The configured secondary colour is
                        // parsed on every draw, and parseColor throws IllegalArgumentException for
                        // a string it cannot read.
                        ds.setColor(Color.parseColor(SdkInfo.get().getSecondaryColor()));
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                length = spannableStringBuilder.length();
            }
        }
        spannableStringBuilder.append(getApplication().getString(R.string.jh_agree_game));
        uc.titleSingleLiveEvent.postValue(spannableStringBuilder);
    }
}
