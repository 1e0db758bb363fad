/*
 * Builds a RecyclerView list of the bind options that the current account has not linked yet,
 * keeping only the type strings named in a BindTipsBean. setItems rebuilds mBindList from the
 * account returned by AccountManager. onBindViewHolder shows each row's title and unbound icon and
 * stores the row position as the view tag. onClick reads that tag back and passes the row's bind
 * string, title and third-login type to the registered listener. Call notifyAdapter after the
 * account changes so that rows are filtered again against the new account state.
 */
package com.velvonex.sdk.ui.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.base.AccountManager;
import com.velvonex.sdk.base.AndroidManager;
import com.velvonex.sdk.bean.BindBean;
import com.velvonex.sdk.bean.BindTipsBean;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.login.ThirdLoginType;

import java.util.ArrayList;

public class BindAdapter extends RecyclerView.Adapter<BindAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Rows in display order. setItems refills this list in place, so the positions stored as view
     * tags always index into it.
     */
    private ArrayList<BindBean> mBindList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Supplies the ordered list of type strings that setItems filters.
     */
    private BindTipsBean bindTipsBean;

    /**
     * Builds the rows right away, so the list is ready before the RecyclerView first asks for a
     * count.
     */
    public BindAdapter(BindTipsBean bindTipsBeans) {

        // This must be assigned before setItems runs, because setItems iterates
        // bindTipsBean.getBindList().
        this.bindTipsBean = bindTipsBeans;
        setItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the SDK-wide context from AndroidManager rather than the parent's context.
        // The adapter itself is the click listener for every row.
        View v = LayoutInflater.from(AndroidManager.getIns().getContext()).inflate(R.layout.jh_bind_item_view, parent, false);
        v.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BindBean bindBean = mBindList.get(position);
        holder.textView.setText(bindBean.getTitleStr());
        // The tag is rewritten on every bind, so a recycled view always carries its current
        // position for onClick to look up.
        holder.itemView.setTag(position);
        // Rows are built only for unbound methods, so the unbound drawable is always the right
        // icon here.
        holder.img.setImageResource(bindBean.getUnBindBitmap());

    }

    @Override
    public int getItemCount() {
        return mBindList == null ? 0 : mBindList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The Integer tag set in onBindViewHolder selects the bean. Only the social-provider
            // rows call setThirdLoginType, so platform, email and telephone rows pass whatever
            // BindBean holds by default.
            mOnItemClickListener.onItemClick(mBindList.get((Integer) v.getTag()).getBind(), mBindList.get((Integer) v.getTag()).getTitleStr(), mBindList.get((Integer) v.getTag()).getThirdLoginType());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.jh_item);
            img = (ImageView) itemView.findViewById(R.id.jh_img);
        }


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Filters again against the current account, then redraws every row, because positions and
     * counts may both change.
     */
    public void notifyAdapter() {
        setItems();
        this.notifyDataSetChanged();
    }


    /**
     * Clears the list first, so a null account leaves it empty. Entries follow the order of
     * getBindList. Strings that match no branch, and methods already bound, are skipped, and a
     * repeated string adds a repeated row. Example: getBindList is ["email", "google"], getExtra
     * is "x" and getBindGoogle is empty, which yields a single Google row.
     */
    private void setItems() {
        mBindList.clear();
        Account account = AccountManager.newInstance().getAccount();
        if (account != null) {
            for (String type : bindTipsBean.getBindList()) {
                // The platform row appears only when the account's getGender() returns 0.
                if (type.equals("platform") && account.getGender() == 0) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_velvonex), R.drawable.jh_unbind_velvonex, "platform");
                    mBindList.add(bindBean);
                } else if (type.equals("email") && TextUtils.isEmpty(account.getExtra())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_email), R.drawable.jh_unbind_email, "email");
                    mBindList.add(bindBean);
                } else if (type.equals("telephone") && TextUtils.isEmpty(account.getTel())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_phone), R.drawable.jh_unbind_phone, "telephone");
                    mBindList.add(bindBean);
                } else if (type.equals("facebook") && TextUtils.isEmpty(account.getBindFacebook())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_facebook), R.drawable.jh_unbind_facebook, "facebook");
                    // Social-provider rows also carry a ThirdLoginType, so the listener can start
                    // that provider's login flow.
                    bindBean.setThirdLoginType(ThirdLoginType.FACEBOOK);
                    mBindList.add(bindBean);
                } else if (type.equals("google") && TextUtils.isEmpty(account.getBindGoogle())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_google_signin), R.drawable.jh_unbind_google, "google");
                    bindBean.setThirdLoginType(ThirdLoginType.GOOGLE);
                    mBindList.add(bindBean);
                } else if (type.equals("twitter") && TextUtils.isEmpty(account.getBindTwitter())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_twitter), R.drawable.jh_unbind_twitter, "twitter");
                    bindBean.setThirdLoginType(ThirdLoginType.TWITTER);
                    mBindList.add(bindBean);
                } else if (type.equals("kakao") && TextUtils.isEmpty(account.getBindKakao())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_kakao), R.drawable.jh_unbind_kakao, "kakao");
                    bindBean.setThirdLoginType(ThirdLoginType.KAKAO);
                    mBindList.add(bindBean);
                } else if (type.equals("naver") && TextUtils.isEmpty(account.getBindNaver())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_naver), R.drawable.jh_unbind_naver, "naver");
                    bindBean.setThirdLoginType(ThirdLoginType.NAVER);
                    mBindList.add(bindBean);
                } else if (type.equals("huawei") && TextUtils.isEmpty(account.getBindHuawei())) {
                    BindBean bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_huawei), R.drawable.jh_unbind_huawei, "huawei");
                    bindBean.setThirdLoginType(ThirdLoginType.HUAWEI);
                    mBindList.add(bindBean);
                }
            }
        }

    }

    /**
     * Receives the row's bind string, its localized title and its ThirdLoginType.
     */
    public interface OnItemClickListener {
        void onItemClick(String bindType, String title, ThirdLoginType thirdLoginType);
    }

    /**
     * Lets callers see whether the account has anything left to bind after filtering.
     */
    public boolean isEmpty(){
        return this.mBindList.isEmpty();
    }

}
