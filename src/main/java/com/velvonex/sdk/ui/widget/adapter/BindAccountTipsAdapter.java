/*
 * Lists the account-binding options that the current user has not yet linked and reports which one
 * is tapped. setItems walks the names in the popup's bind list. It keeps each name whose linked
 * value on the user is empty, or for "platform" whose password flag is null or 0, and turns it
 * into a BindBean with a title, an unbound icon and an integer. The constructor builds the list
 * once, and notifyAdapter rebuilds it from the current user and redraws. A click reads the row
 * position from the view tag and passes that bean's bind type, title and third-party login type to
 * the listener.
 */
package com.velvonex.sdk.ui.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.BindBean;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.login.ThirdLoginType;

import java.util.ArrayList;

public class BindAccountTipsAdapter extends RecyclerView.Adapter<BindAccountTipsAdapter.ViewHolder>
        implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Rebuilt in place by setItems and never reassigned, so it is never null.
     */
    private ArrayList<BindBean> mBindList = new ArrayList<>();

    private PopEntity popEntity;

    public BindAccountTipsAdapter(PopEntity popEntity) {
        this.popEntity = popEntity;
        setItems();
    }

    @Override
    public BindAccountTipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Rows are inflated with the context held by AppManager, not the parent's context.
        View view = LayoutInflater.from(AppManager.getIns().getContext()).inflate(R.layout.jh_bind_item_view, parent, false);
        // One listener, the adapter itself, serves every row; the row is identified by its tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindAccountTipsAdapter.ViewHolder holder, int position) {
        BindBean bindBean = mBindList.get(position);
        holder.textView.setText(bindBean.getTitleStr());
        // The tag is reset on every bind, so a recycled view always carries its current position.
        holder.itemView.setTag(position);
        // Only the unbound icon is used, since the list holds only options not yet linked.
        holder.img.setImageResource(bindBean.getUnBindBitmap());
    }

    @Override
    public int getItemCount() {
        return mBindList == null ? 0 : mBindList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView img;

        ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.jh_item);
            img = view.findViewById(R.id.jh_img);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(mBindList.get((Integer) v.getTag()).getBindType(),
                    mBindList.get((Integer) v.getTag()).getTitleStr(),
                    mBindList.get((Integer) v.getTag()).getThirdLoginType());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int bindType, String title, ThirdLoginType thirdLoginType);
    }

    public void notifyAdapter() {
        setItems();
        notifyDataSetChanged();
    }

    private void setItems() {
        // Clearing first keeps repeated calls from adding rows twice; with no logged-in user the
        // list stays empty.
        mBindList.clear();
        UserEntity userEntity = UserManager.getInstance().getUser();
        if (userEntity == null) {
            return;
        }
        // Rows follow the configured order, unknown names are skipped, and a name listed twice
        // yields two rows. For example, ["email","google"] for a user with an empty extra and a
        // linked Google account gives one email row.
        for (String item : popEntity.getContent().getBindList()) {
            if (item.equals("platform")
                    && (userEntity.getSetPassword() == null || userEntity.getSetPassword() == 0)) {
                // "platform" appears only when the user's password flag is null or 0; the entries
                // for platform, email and telephone do not set a third-party login type.
                BindBean bindBean = new BindBean(R.string.jh_bind_velvonex, R.drawable.jh_unbind_velvonex, 10);
                mBindList.add(bindBean);
            } else if (item.equals("email")
                    && TextUtils.isEmpty(userEntity.getExtra())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_email, R.drawable.jh_unbind_email, 0);
                mBindList.add(bindBean);
            } else if (item.equals("telephone")
                    && TextUtils.isEmpty(userEntity.getPhone())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_phone, R.drawable.jh_unbind_phone, 8);
                mBindList.add(bindBean);
            } else if (item.equals("facebook")
                    && TextUtils.isEmpty(userEntity.getBindFacebook())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_facebook, R.drawable.jh_unbind_facebook, 2);
                bindBean.setThirdLoginType(ThirdLoginType.FACEBOOK);
                mBindList.add(bindBean);
            } else if (item.equals("google")
                    && TextUtils.isEmpty(userEntity.getBindGoogle())) {
                BindBean bindBean = new BindBean(R.string.jh_google_signin, R.drawable.jh_unbind_google, 3);
                bindBean.setThirdLoginType(ThirdLoginType.GOOGLE);
                mBindList.add(bindBean);
            } else if (item.equals("twitter")
                    && TextUtils.isEmpty(userEntity.getBindTwitter())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_twitter, R.drawable.jh_unbind_twitter, 5);
                bindBean.setThirdLoginType(ThirdLoginType.TWITTER);
                mBindList.add(bindBean);
            } else if (item.equals("kakao")
                    && TextUtils.isEmpty(userEntity.getBindKakao())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_kakao, R.drawable.jh_unbind_kakao, 7);
                bindBean.setThirdLoginType(ThirdLoginType.KAKAO);
                mBindList.add(bindBean);
            } else if (item.equals("naver")
                    && TextUtils.isEmpty(userEntity.getBindNaver())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_naver, R.drawable.jh_unbind_naver, 4);
                bindBean.setThirdLoginType(ThirdLoginType.NAVER);
                mBindList.add(bindBean);
            } else if (item.equals("huawei")
                    && TextUtils.isEmpty(userEntity.getBindHuawei())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_huawei, R.drawable.jh_unbind_huawei, 6);
                bindBean.setThirdLoginType(ThirdLoginType.HUAWEI);
                mBindList.add(bindBean);
            } else if (item.equals("vkontakte")
                    && TextUtils.isEmpty(userEntity.getBindVk())) {
                BindBean bindBean = new BindBean(R.string.jh_bind_vk, R.drawable.jh_unbind_vk, 11);
                bindBean.setThirdLoginType(ThirdLoginType.VK);
                mBindList.add(bindBean);
            }
        }
    }

    /**
     * Lets callers tell whether any binding option remains for the current user.
     */
    public boolean isEmpty() {
        return mBindList.isEmpty();
    }
}
