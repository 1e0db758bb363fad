/*
 * Lists the bindable login methods for a personal-center screen and shows each one with a bound or
 * unbound icon. The constructor builds the rows once: email and phone always, and each social
 * provider only when ThirdLoginManager reports its module. Every row carries an int bind type.
 * onBindViewHolder checks that type against the live account through checkBindAccount each time a
 * row is bound, so icons follow account changes after a data-set refresh. Clicks pass the int type
 * and the title to the listener.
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
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;

import java.util.ArrayList;

public class BindItemAdapter extends RecyclerView.Adapter<BindItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Filled once by the constructor and never rebuilt, so the rows stay fixed for the adapter's
     * lifetime.
     */
    private ArrayList<BindBean> mBindList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BindItemAdapter() {
        setItems();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the SDK-wide context, and the adapter serves as the click listener for
        // every row.
        View v = LayoutInflater.from(AndroidManager.getIns().getContext()).inflate(R.layout.jh_personal_center_item_view, parent, false);
        v.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BindBean bindBean = mBindList.get(position);
        holder.textView.setText(bindBean.getTitleStr());
        // The position tag lets onClick find the bean that belongs to the clicked view.
        holder.itemView.setTag(position);
        // The account is read on every bind rather than cached, so the icon follows the latest
        // bind state.
        boolean isBind = checkBindAccount(bindBean.getBindType());
        if (isBind) {
            holder.img.setImageResource(bindBean.getBindBitmap());
        } else {
            holder.img.setImageResource(bindBean.getUnBindBitmap());
        }
    }

    /**
     * Maps each code to an account field: 6 getExtra, 7 getTel, 1 Facebook, 2 Google, 3 Twitter, 8
     * Huawei, 5 Kakao, 4 Naver. It returns false only when the matching field is empty, and any
     * other code counts as bound. The account is dereferenced without a null check, so an account
     * must be present. Example: type 3 with an empty getBindTwitter returns false, and the row
     * shows its unbound drawable.
     */
    private boolean checkBindAccount(int type) {
        Account account = AccountManager.newInstance().getAccount();
        if (type == 6 && TextUtils.isEmpty(account.getExtra())) {
            return false;
        } else if (type == 7 && TextUtils.isEmpty(account.getTel())) {
            return false;
        } else if (type == 1 && TextUtils.isEmpty(account.getBindFacebook())) {
            return false;
        } else if (type == 2 && TextUtils.isEmpty(account.getBindGoogle())) {
            return false;
        } else if (type == 3 && TextUtils.isEmpty(account.getBindTwitter())) {
            return false;
        } else if (type == 8 && TextUtils.isEmpty(account.getBindHuawei())) {
            return false;
        } else if (type == 5 && TextUtils.isEmpty(account.getBindKakao())) {
            return false;
        } else if (type == 4 && TextUtils.isEmpty(account.getBindNaver())) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mBindList == null ? 0 : mBindList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Sends the int bind type, not a string, along with the title.
            mOnItemClickListener.onItemClick(mBindList.get((Integer) v.getTag()).getBindType(), mBindList.get((Integer) v.getTag()).getTitleStr());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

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
     * Email and phone are always listed first. The provider rows follow in a fixed order, each one
     * present only if its login module is available.
     */
    private void setItems() {

        BindBean bindBean;

        bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_email), R.drawable.jh_bind_email, R.drawable.jh_unbind_email, 6);
        mBindList.add(bindBean);
        bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_phone), R.drawable.jh_bind_phone, R.drawable.jh_unbind_phone, 7);
        mBindList.add(bindBean);

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.FACEBOOK)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_facebook), R.drawable.jh_bind_facebook, R.drawable.jh_unbind_facebook, 1);
            mBindList.add(bindBean);
        }

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.GOOGLE)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_google_signin), R.drawable.jh_unbind_google, R.drawable.jh_unbind_google, 2);
            mBindList.add(bindBean);
        }

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.TWITTER)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_twitter), R.drawable.jh_bind_twitter, R.drawable.jh_unbind_twitter, 3);
            mBindList.add(bindBean);
        }

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.KAKAO)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_kakao), R.drawable.jh_bind_kakao, R.drawable.jh_unbind_kakao, 5);
            mBindList.add(bindBean);
        }

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.NAVER)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_naver), R.drawable.jh_bind_naver, R.drawable.jh_unbind_naver, 4);
            mBindList.add(bindBean);
        }

        if (ThirdLoginManager.get().hasLoginModule(ThirdLoginType.HUAWEI)) {
            bindBean = new BindBean(AndroidManager.getIns().getContext().getResources().getString(R.string.jh_bind_huawei), R.drawable.jh_bind_huawei, R.drawable.jh_unbind_huawei, 8);
            mBindList.add(bindBean);
        }
    }

    /**
     * Receives the int bind code used in checkBindAccount and the row title.
     */
    public interface OnItemClickListener {
        void onItemClick(int bindType, String title);
    }
}
