/*
 * Fetches server-defined message tips for a scene and turns each one into a screen: an image, text
 * or queue window, a rating dialog or an account-binding prompt. showMessageList requests the list
 * through VelvonexHttpHelper and dispatches each entry by its type to a private builder. Each
 * builder reads the entry's content object and starts the matching Activity with those fields as
 * extras. reportMessageTipClose sends a tip id back to the server, and showPreRegWindow is a
 * separate entry point driven by a GoogleRewardBean.
 */
package com.velvonex.sdk.action;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.base.AndroidManager;
import com.velvonex.sdk.bean.BindTipsBean;
import com.velvonex.sdk.bean.GoogleRewardBean;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.sdk.http.Model;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.ui.msgtips.BindAccountTipsActivity;
import com.velvonex.sdk.ui.msgtips.GooglePreRegisterTipsActivity;
import com.velvonex.sdk.ui.msgtips.ImageMsgTipsActivity;
import com.velvonex.sdk.ui.msgtips.QueueMsgTipsActivity;
import com.velvonex.sdk.ui.msgtips.TextMsgTipsActivity;
import com.velvonex.sdk.ui.widget.UserScoreDialog;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;

import java.util.List;

import org.json.JSONObject;

public class MessageTipsAction {

    private static MessageTipsAction mInstance;
    private MessageTipsAction(){}

    /**
     * Created on first call; later calls return the same instance.
     */
    public static MessageTipsAction getInstance() {
        if (mInstance == null) {
            mInstance = new MessageTipsAction();
        }
        return mInstance;
    }

    public void showMessageList(int sense, User user) {
        Model model = new Model();
        Model.message message = new Model.message();
        message.setSense(sense);
        model.setMessage(message);

        // Without a user, the request goes out with only the sense set.
        if (user != null) {
            model.getUser().setUser_id(user.getUid());
        }

        VelvonexHttpHelper.getInstance().getMessageTipsList(model, (code, data) -> {
            // Code 1 means the request failed; nothing is shown and no error is raised.
            if (code == 1) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject messageElement = data.optJSONObject(i);
                int status = messageElement.optInt("status", 0);
                // Status 0 or 3 ends the whole loop, not just this entry: with statuses 1, 2, 0, 1
                // only the first two tips are shown. Status 2 marks a tip as closeable.
                if (status == 0 || status == 3) {
                    break;
                }
                int id = messageElement.optInt("id", 0);
                int type = messageElement.optInt("type", 0);
                JSONObject content = messageElement.optJSONObject("content");
                // Types outside 1 to 5 are skipped without a screen.
                if (type == 1) {//图片tips
                    showImageWindow(sense,id, status == 2, content);
                } else if (type == 2) {//文本tips
                    showTextWindow(sense,id, status == 2, content);
                } else if (type == 3) {//排队
                    showQueueWindow(sense, id, status == 2, content);
                } else if (type == 4) {//评分
                    // The rating dialog uses the current Activity and the app's package name, not
                    // the stored context.
                    UserScoreDialog feedbackDialog = new UserScoreDialog(AndroidManager.getIns().getCurrActivity(), id,sense, ApkInfo.getApkPackageName());
                    feedbackDialog.show();
                } else if (type == 5) {//绑定账号
                    // The binding prompt receives the raw status instead of the closeable flag.
                    showBindWindow(sense,id,status,content);
                }
            }
        });
    }

    public void reportMessageTipClose(int messageId) {
        Model model = new Model();
        Model.message message = new Model.message();
        message.setTips_message_id(messageId);
        model.setMessage(message);
        // Falls back to an empty user id when nobody is logged in.
        model.getUser().setUser_id(AccountManager.newInstance().getUser() != null ? AccountManager.newInstance().getUser().getUid() : "");
        VelvonexHttpHelper.getInstance().reportMessageTipClose(model);
    }

    private void showImageWindow(int sense,int messageId, boolean close, JSONObject content) {
        // A tip without a content object is skipped. Fields missing inside it become empty strings
        // or 0 through optString and optInt.
        if (content == null) {
            return;
        }
        Context context = AndroidManager.getIns().getContext();
        String title = content.optString("title");
        int jumpType = content.optInt("jump_type");
        String jumpUrl = content.optString("jump_link");
        String imgUrl = content.optString("image");

        Intent intent = new Intent(context, ImageMsgTipsActivity.class);
        intent.putExtra("sense", sense);
        intent.putExtra("id", messageId);
        intent.putExtra("title", title);
        intent.putExtra("closeable", close);
        intent.putExtra("jump_type", jumpType);
        intent.putExtra("jump_link", jumpUrl);
        intent.putExtra("image_url", imgUrl);
        // The context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an Activity from a non-Activity context; the other builders set it for the same reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showTextWindow(int sense,int messageId, boolean close, JSONObject content) {
        if (content == null) {
            return;
        }
        Context context = AndroidManager.getIns().getContext();
        String title = content.optString("title");
        String desp = content.optString("description");

        Intent intent = new Intent(context, TextMsgTipsActivity.class);
        intent.putExtra("sense", sense);
        intent.putExtra("id", messageId);
        intent.putExtra("title", title);
        intent.putExtra("content", desp);
        intent.putExtra("closeable", close);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showQueueWindow(int sense, int messageId, boolean close, JSONObject content) {
        if (content == null) {
            return;
        }
        Context context = AndroidManager.getIns().getContext();
        long endTime = content.optLong("end_time");
        // Integer division truncates: an end_time of 90500 becomes 90, which is then narrowed to
        // int for the extra.
        endTime = endTime/1000;

        Intent intent = new Intent(context, QueueMsgTipsActivity.class);
        intent.putExtra("sense", sense);
        intent.putExtra("id", messageId);
        intent.putExtra("title", content.optString("title"));
        intent.putExtra("content", content.optString("description"));
        intent.putExtra("end_time", (int)endTime);
        intent.putExtra("closeable", close);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showPreRegWindow(GoogleRewardBean googleRewardBean) {
        // A null bean is ignored; otherwise only its title and banner URL are passed.
        if (googleRewardBean == null) {
            return;
        }
        Log.d("showPreRegWindow");
        Context context = AndroidManager.getIns().getContext();
        String title = googleRewardBean.getTitle();
        String imgUrl = googleRewardBean.getBannerUrl();

        Intent intent = new Intent(context, GooglePreRegisterTipsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("image_url", imgUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showBindWindow(int sense,int messageId, int status, JSONObject content) {
        if (content == null) {
            return;
        }
        Context context = AndroidManager.getIns().getContext();

        // Gson fills the bind list from the content JSON; id, sense, title, description and status
        // are then set explicitly.
        BindTipsBean bindTipsBean = new Gson().fromJson(content.toString(), BindTipsBean.class);
        if (bindTipsBean != null && bindTipsBean.getBindList() != null) {
            bindTipsBean.setId(messageId);
            bindTipsBean.setSense(sense);
            bindTipsBean.setTitle(content.optString("title"));
            bindTipsBean.setDescription(content.optString("description"));
            bindTipsBean.setStatus(status);

            // Supported targets are every third-party login plus platform, email and telephone,
            // and retainAll drops any other entry. For example, a bind list of two third-party
            // names and email, where only the first name is a known third-party login, keeps that
            // name and email.
            List<String> loginList = ThirdLoginManager.get().getAllThirdLogin();
            loginList.add("platform");
            loginList.add("email");
            loginList.add("telephone");
            bindTipsBean.getBindList().retainAll(loginList);

            // Nothing opens if no supported option remains or if there is no current account and
            // user.
            if (bindTipsBean.getBindList().size() > 0) {
                if (AccountManager.newInstance().getAccount() != null && AccountManager.newInstance().getUser() != null) {
                    Intent intent = new Intent(context, BindAccountTipsActivity.class);
                    // The whole bean goes in as one extra, so BindTipsBean must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("msg", bindTipsBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}
