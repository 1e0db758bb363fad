/*
 * Shows a list of exchange codes followed by one footer row, or a single empty-state row when
 * there are no codes. getItemViewType chooses the view type from the position and the data size.
 * onCreateViewHolder inflates the matching layout and picks the empty-state layout according to
 * groupType. Only item rows are filled in, and each gets a copy button that puts its code on the
 * clipboard. setLoadViewStatus switches the footer's child views and depends on the footer holder
 * having been created.
 */
package com.velvonex.sdk.ui.widget.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvonex.sdk.bean.ExchangeCode;
import com.velvonex.sdk.core.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExChangeCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View types returned by getItemViewType: a code row, the trailing load footer, and the
     * empty-state row.
     */
    public static final int ITEM = 0;
    public static final int LOAD = 1;
    public static final int NONE = 2;
    /**
     * Holds the most recently created footer holder, which setLoadViewStatus changes directly.
     */
    private FooterViewHoder mFooterViewHoder;
    private View loadView;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<ExchangeCode> mData;
    public static final int GIFT_CODE_TYPE = 1;
    public static final int PHYSICAL_CODE_TYPE = 2;
    /**
     * Read when the empty row is created, so set it before the list is first laid out. The default
     * of 1 means the gift-code empty layout.
     */
    int groupType = 1;

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public ExChangeCodeAdapter(Context context, List<ExchangeCode> data) {
        // A null list is swapped for an empty one, so the size checks in getItemViewType and
        // getItemCount always have a list to read.
        mData = data == null ? new ArrayList<ExchangeCode>() : data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        loadView = mInflater.inflate(R.layout.jh_recyclerview_load_layout, parent, false);
        if (viewType == LOAD) {
            mFooterViewHoder = new FooterViewHoder(loadView);
            return mFooterViewHoder;
        } else if (viewType == NONE) {
            View loadEmptyViews;
            if (groupType == GIFT_CODE_TYPE) {
                loadEmptyViews = mInflater.inflate(R.layout.jh_account_giftcode_empty, parent, false);
            } else {
                loadEmptyViews = mInflater.inflate(R.layout.jh_account_physical_code_empty, parent, false);
            }
            return new EmptyViewHoder(loadEmptyViews);
        }
        View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.jh_account_exchange_code_item_layout, parent, false);
        return new ItemViewHolder(itemLayout);
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the count is 1, which is just the footer slot, and that single position
        // becomes the empty row. Example: 3 codes give a count of 4, with positions 0–2 as ITEM
        // and position 3 as LOAD.
        if (mData.size() == 0) {
            return NONE;
        } else if (position == getItemCount() - 1) {
            return LOAD;
        } else {
            return ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and empty rows need no per-position data, so only item rows are bound.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHoder = (ItemViewHolder) holder;
            final ExchangeCode item = mData.get(position);
            viewHoder.giftBagName.setText(item.getName());
            viewHoder.gitfbagExpire.setText(formatTime(item.getExpireTime()));
            viewHoder.gitfbagContent.setText(item.getMemo());
            viewHoder.exchangeCode.setText(item.getCode());
            // A new listener is attached on each bind and captures this row's item, so a recycled
            // view copies its current code.
            viewHoder.copyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCode() != null) {
                        copyToClipboard(mContext, item.getCode());
                        Toast.makeText(mContext, R.string.jh_copy_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Always one slot more than the data, for the footer or, when the list is empty, the empty
        // row.
        return getFootViewsCount() + mData.size();
    }

    public int getFootViewsCount() {
        return 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView giftBagName;
        TextView gitfbagExpire;
        TextView gitfbagContent;
        TextView exchangeCode;
        TextView copyCode;

        ItemViewHolder(View itemView) {
            super(itemView);
            giftBagName = (TextView) itemView.findViewById(R.id.jh_tv_gift_name);
            gitfbagExpire = (TextView) itemView.findViewById(R.id.jh_tv_gitfbag_expire);
            gitfbagContent = (TextView) itemView.findViewById(R.id.jh_tv_gitfbag_content);
            exchangeCode = (TextView) itemView.findViewById(R.id.jh_tv_exchange_code);
            copyCode = (TextView) itemView.findViewById(R.id.jh_tv_copy_exchange_code);
        }
    }

    class FooterViewHoder extends RecyclerView.ViewHolder {

        public final LinearLayout mLoading;
        public final FrameLayout mLoadPeriod;
        public final FrameLayout mLoadFail;

        public FooterViewHoder(View itemView) {
            super(itemView);
            mLoading = (LinearLayout) itemView.findViewById(R.id.jh_loading_view);
            mLoadFail = (FrameLayout) itemView.findViewById(R.id.jh_load_fail_view);
            mLoadPeriod = (FrameLayout) itemView.findViewById(R.id.jh_load_period_view);
        }
    }

    class EmptyViewHoder extends RecyclerView.ViewHolder {

        public EmptyViewHoder(View itemView) {
            super(itemView);

        }
    }

    /**
     * true shows the loading view. false hides the loading, fail and period views.
     * mFooterViewHoder is assigned only when a LOAD row is created, so calling this before that
     * happens, or while only the empty row is shown, reaches a null holder.
     */
    public void setLoadViewStatus(boolean isNetworkAvailable) {
        if (getFootViewsCount() > 0) {
            if (isNetworkAvailable) {
                mFooterViewHoder.mLoading.setVisibility(View.VISIBLE);
            } else {
                mFooterViewHoder.mLoading.setVisibility(View.GONE);
                mFooterViewHoder.mLoadFail.setVisibility(View.GONE);
                mFooterViewHoder.mLoadPeriod.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Treats the input as seconds since the epoch and multiplies by 1000 to get milliseconds.
     * Example: 1500 becomes 1,500,000 ms. The result is formatted in the device's default time
     * zone.
     */
    private String formatTime(long time) {
        long longTime = time * 1000L;
        Date date = new Date(longTime);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Replaces the current primary clip with the code as plain text, under the label "copy
     * exchangecode".
     */
    private void copyToClipboard(Context context, String copyData) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copy exchangecode", copyData);
        clipboardManager.setPrimaryClip(clipData);
    }
}
