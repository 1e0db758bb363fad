/*
 * Shows message pop-ups and single dialogs over AppManager's current activity. showMessageList
 * fetches the pop list for a source, reverses it, builds one dialog per entry according to its
 * type, and shows them with falling priorities that start at 10. The other show methods each open
 * one dialog. Each path checks isCurrActivityFinishing before it shows anything.
 */
package com.velvonex.sdk.base;

import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.entity.GoogleRewardBean;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.ui.dialog.LoginSuccessTipsDialog;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;
import com.velvonex.sdk.ui.dialog.msgTip.BindAccountTipsDialog;
import com.velvonex.sdk.ui.dialog.msgTip.GooglePreRegisterTipsDialog;
import com.velvonex.sdk.ui.dialog.msgTip.ImageMsgTipsDialog;
import com.velvonex.sdk.ui.dialog.msgTip.QueueMsgTipsDialog;
import com.velvonex.sdk.ui.dialog.msgTip.RubbishUserDialog;
import com.velvonex.sdk.ui.dialog.msgTip.TextMsgTipsDialog;
import com.velvonex.sdk.ui.dialog.msgTip.UserScoreDialog;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;

import java.util.Collections;
import java.util.List;

public class MessageTipsManager {

    private static MessageTipsManager mInstance;

    private MessageTipsManager() {

    }

    public static MessageTipsManager getInstance() {
        if (null == mInstance) {
            mInstance = new MessageTipsManager();
        }
        return mInstance;
    }

    /**
     * Nothing is fetched when no user is held. The callback checks again because the user may have
     * been cleared while the request was running.
     */
    public void showMessageList(int sourceId) {
        if (null == UserManager.getInstance().getUser()) {
            return;
        }
        SdkHttpData.getInstance().getMessageTipsList(sourceId, (code, popList) -> {
            if (code == 0
                    && null != popList) {
                // The reversal changes the list passed to the callback itself. For a list A, B, C
                // where every entry yields a dialog, C is shown with priority 10, then B with 9,
                // then A with 8.
                Collections.reverse(popList);
                // The priority drops by one only when a dialog is actually shown, so skipped
                // entries use up no value.
                int priority = 10;
                if (null == UserManager.getInstance().getUser()) {
                    return;
                }

                for (PopEntity popBean : popList) {
                    int msgStatus = popBean.getStatus();
                    // Entries with status 0 or 3 are skipped. Every other status goes on to the
                    // type switch.
                    if (msgStatus == 0
                            || msgStatus == 3) {
                        continue;
                    }
                    PriorityBaseDialog dialog = null;
                    // Types 1 to 3 need non-null content. Type 4 needs none. Type 5 is the
                    // bind-account prompt. Any other type yields no dialog.
                    switch (popBean.getType()) {
                        case 1:
                            if (null != popBean.getContent()) {
                                dialog = new ImageMsgTipsDialog(AppManager.getIns().getCurrActivity(), popBean);
                            }
                            break;
                        case 2:
                            if (null != popBean.getContent()) {
                                dialog = new TextMsgTipsDialog(AppManager.getIns().getCurrActivity(), popBean);
                            }
                            break;
                        case 3:
                            if (null != popBean.getContent()) {
                                dialog = new QueueMsgTipsDialog(AppManager.getIns().getCurrActivity(), popBean);
                            }
                            break;
                        case 4:
                            dialog = new UserScoreDialog(AppManager.getIns().getCurrActivity(), popBean.getId(), sourceId, ApkInfo.getPkgName());
                            break;
                        case 5:
                            if (null != popBean.getContent()
                                    && null != popBean.getContent().getBindList()) {
                                // Builds the set of account kinds that can still be bound. It
                                // starts from the third-party logins and adds "platform" when no
                                // password is set, "email" when extra is empty, and "telephone"
                                // when phone is empty.
                                List<String> bindList = ThirdLoginManager.get().getAllThirdLogin();
                                if (null == UserManager.getInstance().getUser()) {
                                    // A return here ends the whole callback, so the later entries
                                    // are dropped as well, not just this one.
                                    return;
                                }
                                if (UserManager.getInstance().getUser().getSetPassword() == null
                                        || UserManager.getInstance().getUser().getSetPassword() == 0) {
                                    bindList.add("platform");
                                }
                                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getExtra())) {
                                    bindList.add("email");
                                }
                                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getPhone())) {
                                    bindList.add("telephone");
                                }
                                // Keeps only the offered options that appear in the bindable set.
                                // For example, an offer of ["google","email"] and a set of
                                // ["google","telephone"] leave ["google"], and the dialog follows
                                // if the user is logged in. An empty result gives no dialog.
                                popBean.getContent().getBindList().retainAll(bindList);
                                if (popBean.getContent().getBindList().size() > 0
                                        && UserManager.getInstance().isLogin()) {
                                    dialog = new BindAccountTipsDialog(AppManager.getIns().getCurrActivity(), popBean);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The check runs for every entry, even one that built no dialog. Once the
                    // activity is finishing or destroyed, the remaining entries are dropped.
                    if (isCurrActivityFinishing()) {
                        break;
                    }
                    if (null != dialog) {
                        dialog.setPriority(priority);
                        dialog.show();
                        priority--;
                    }
                }
            }
        });
    }

    public void showPreRegDialog(GoogleRewardBean rewardEntity) {
        // A null reward shows nothing.
        if (null == rewardEntity) {
            return;
        }
        if (isCurrActivityFinishing()) {
            return;
        }
        Log.d("showPreRegWindow");
        new GooglePreRegisterTipsDialog(AppManager.getIns().getCurrActivity(), rewardEntity).show();
    }

    public void showUserScoreDialog(int scoreId, int sourceId, String pkgName) {
        if (isCurrActivityFinishing()) {
            return;
        }
        new UserScoreDialog(AppManager.getIns().getCurrActivity(), scoreId, sourceId, pkgName).show();
    }

    public void showRubbishUserDialog() {
        if (isCurrActivityFinishing()) {
            return;
        }
        new RubbishUserDialog(AppManager.getIns().getCurrActivity()).show();
    }

    public void showLoginSuccessTipsDialog() {
        if (isCurrActivityFinishing()) {
            return;
        }
        new LoginSuccessTipsDialog(AppManager.getIns().getCurrActivity()).show();
    }

    /**
     * getCurrActivity is used without a null check, so a current activity must exist whenever any
     * show method runs.
     */
    private boolean isCurrActivityFinishing() {
        return AppManager.getIns().getCurrActivity().isFinishing() || AppManager.getIns().getCurrActivity().isDestroyed();
    }
}
