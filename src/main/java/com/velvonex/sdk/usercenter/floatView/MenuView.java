package com.velvonex.sdk.usercenter.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.usercenter.R;

import java.util.ArrayList;

/**
 * 用户中心菜单 <br/>
 * The user name on top and the navigation items in rows of three below; a tap closes the menu and
 * opens the item.
 */
public class MenuView extends LinearLayout {

    private final TextView userNameTv;
    private final MenuAdapter adapter = new MenuAdapter();
    private ArrayList<UserCenterItem> items = new ArrayList<>();

    public MenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.jh_menu_view, this, true);
        userNameTv = findViewById(R.id.jh_user_name);
        GridView gridView = findViewById(R.id.jh_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            UserCenterItem item = items.get(position);
            // The menu goes first, so a float ball hidden by the item (naver) is not kept by it.
            MenuViewManager.getInstance().hide();
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onMenuClick(item));
            MenuViewManager.getInstance().menuOpenUserCenter(item);
        });
    }

    /**
     * Called on every show, so the user name is read again then. A null list shows no items.
     */
    public void setItems(ArrayList<UserCenterItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        UserEntity user = UserManager.getInstance().getUser();
        userNameTv.setText(user == null ? null : user.getUserName());
        adapter.notifyDataSetChanged();
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Items without a local icon (those the server titles itself) show the float logo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jh_menu_item, parent, false);
            }
            UserCenterItem item = items.get(position);
            ImageView img = view.findViewById(R.id.jh_img);
            TextView title = view.findViewById(R.id.jh_item);
            Integer iconResId = item.getIconResId();
            img.setImageResource(iconResId != null ? iconResId : R.drawable.jh_meta_dream_float_logo);
            title.setText(item.getTitle());
            return view;
        }
    }
}
