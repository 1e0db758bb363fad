/*
 * Asks the player for a star rating. A whole score of 4 or more opens the store page for pkgName
 * in a browser and closes the dialog. A score from 1 to 3 needs the feedback box, whose text is
 * sent as JSON through sendGameFeedback. The rating listener and submit share GOOD_SCORE: a rating
 * of 3.5 shows the box and is submitted as score 3. The first focus reports the tip as shown, but
 * only when scoreId is not -1.
 */
package com.velvonex.sdk.ui.dialog.msgTip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.http.SdkHttpData;
import com.velvonex.sdk.ui.dialog.base.DialogHelper;
import com.velvonex.sdk.ui.dialog.base.PriorityBaseDialog;
import com.velvonex.sdk.ui.widget.VelvoNexTextView;
import com.velvonex.sdk.utils.ApkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分/反馈弹框：玩家打分，4 分及以上前往商店评价，3 分及以下填写意见并提交到服务器。
 * scoreId and sense are the tip's id and sense (-1 when opened by the game's feedback call);
 * pkgName is the package whose store page a high score opens.
 */
public class UserScoreDialog extends PriorityBaseDialog implements View.OnClickListener {

    /**
     * 前往商店评价的最低分
     */
    private static final int GOOD_SCORE = 4;
    /**
     * Store page prefix; submit appends pkgName to it.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Kept as the owner of the progress dialog during the feedback request.
     */
    private final Activity activity;
    private final int scoreId;
    private final int sense;
    private final String pkgName;
    private RatingBar mRatingBar;
    private EditText mFeedback;
    private VelvoNexTextView mConfirm;
    private ImageView mClose;
    private boolean mHasReportShow = false;

    public UserScoreDialog(Activity activity, int scoreId, int sense, String pkgName) {
        super(activity, 1);
        this.activity = activity;
        this.scoreId = scoreId;
        this.sense = sense;
        this.pkgName = pkgName;
        setCancelable(false);
        setContentView(R.layout.jh_user_score_dialog);
    }

    @Override
    public void initVariable() {
        mRatingBar = findViewById(R.id.jh_rating);
        mFeedback = findViewById(R.id.jh_edit_feedback);
        mConfirm = findViewById(R.id.jh_confirm);
        mClose = findViewById(R.id.jh_close);
        // Hidden until a rating above zero and below GOOD_SCORE is picked.
        mFeedback.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        mConfirm.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // The feedback box is only asked for below a good score.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
                mFeedback.setVisibility(rating > 0 && rating < GOOD_SCORE ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_close) {
            dismiss();
        } else if (v.getId() == R.id.jh_confirm) {
            submit();
        }
    }

    private void submit() {
        // The cast truncates: 4.5 becomes 4 and opens the store, 3.9 becomes 3 and asks for
        // feedback, and 0.5 becomes 0, which counts as no rating.
        int score = (int) mRatingBar.getRating();
        if (score == 0) {
            ToastUtils.showShort(R.string.jh_score_null_limit);
            return;
        }
        if (score >= GOOD_SCORE) {
            // 好评：前往商店
            ApkInfo.gotoBrowser(STORE_URL + pkgName);
            dismiss();
            return;
        }
        String content = mFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.jh_feedback_null_limit);
            return;
        }
        DialogHelper.showProgressDialog(activity, R.string.jh_feedback_process);
        // Sends the JSON string built by feedback; only code 0 closes the dialog, and the progress
        // is hidden first for every code.
        SdkHttpData.getInstance().sendGameFeedback(feedback(score, content), (code, result) -> {
            DialogHelper.hideProgressDialog();
            if (code == 0) {
                ToastUtils.showShort(R.string.jh_feedback_success);
                dismiss();
            } else {
                // Stays open so the player can send again.
                ToastUtils.showShort(R.string.jh_feedback_fail);
            }
        });
    }

    /**
     * 反馈内容：{"score":分数,"content":意见,"tips_message_id":id,"sense":场景}
     */
    private String feedback(int score, String content) {
        JSONObject object = new JSONObject();
        try {
            // All keys are literals and the values are an int or a string, so put does not throw
            // here; the catch is there only because the exception is checked.
            object.put("score", score);
            object.put("content", content);
            object.put("tips_message_id", scoreId);
            object.put("sense", sense);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onBackPressed() {
        // Back closes without sending anything, the same as the close icon.
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only a dialog that came from a message tip has an id to report.
        if (hasFocus && !mHasReportShow && scoreId != -1) {
            mHasReportShow = true;
            // Only the server status call is made here; this dialog sends no observer show event,
            // unlike the text and queue tips.
            SdkHttpData.getInstance().reportMessageTipStatus(scoreId);
        }
    }
}
