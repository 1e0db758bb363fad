/*
 * Builds the login method chooser: the logo from the init config, a vertical list and a one-row
 * icon grid, both bound to item lists held by LoginViewModel. loginItems turns the configured
 * method names into items. It drops unknown names and third-party methods whose login module is
 * absent, then hands the items to viewModel.initData. The grid's column count arrives later
 * through gridViewSingleLiveEvent. Activity results are passed on to ThirdLoginManager.
 */
package com.velvonex.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvonex.mvvm.base.BaseActivity;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.core.BR;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.LoginMethodEntity;
import com.velvonex.sdk.login.ThirdLoginManager;
import com.velvonex.sdk.login.ThirdLoginType;
import com.velvonex.sdk.ui.viewModel.LoginItemViewModel;
import com.velvonex.sdk.ui.viewModel.LoginViewModel;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/**
 * 登录方式选择界面：方式来自初始化配置的 login_method_list，上次使用的方式排在最前，
 * 前 3 个为列表，其余为图标格子。
 */
public class LoginActivity extends BaseActivity<ViewDataBinding, LoginViewModel> {

    private RecyclerView mGridView;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.jh_login_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData() {
        ImageView logo = findViewById(R.id.jh_logo);
        // With no logo URL the layout's own image stays; a failed load falls back to jh_logo.
        if (!TextUtils.isEmpty(SdkInfo.get().getLogoUrl())) {
            Glide.with(this).load(SdkInfo.get().getLogoUrl()).error(R.drawable.jh_logo).into(logo);
        }
        RecyclerView listView = findViewById(R.id.jh_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        BindingRecyclerViewAdapter<LoginItemViewModel> listAdapter = new BindingRecyclerViewAdapter<>();
        // Both adapters are attached before viewModel.initData runs at the end of this method.
        listAdapter.setItemBinding(viewModel.listViewBinding);
        listAdapter.setItems(viewModel.listViewItems);
        listView.setAdapter(listAdapter);

        mGridView = findViewById(R.id.jh_grid_view);
        // Starts at one column; the real count is set once the view model reports how many grid
        // items there are.
        mGridView.setLayoutManager(new GridLayoutManager(this, 1));
        BindingRecyclerViewAdapter<LoginItemViewModel> gridAdapter = new BindingRecyclerViewAdapter<>();
        gridAdapter.setItemBinding(viewModel.gridBinding);
        gridAdapter.setItems(viewModel.gridViewItems);
        mGridView.setAdapter(gridAdapter);

        viewModel.initData(loginItems());
    }

    @Override
    public void initViewObservable() {
        // The grid shows its icons in one row: one column per item.
        viewModel.uc.gridViewSingleLiveEvent.observe(this, count -> {
            // A count of 0 hides the grid and skips setSpanCount, which GridLayoutManager rejects
            // for values below 1; with 4 grid items the grid gets 4 columns.
            mGridView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 0) {
                ((GridLayoutManager) mGridView.getLayoutManager()).setSpanCount(count);
            }
        });
    }

    /**
     * 配置的登录方式 -> 登录项；没有对应登录模块的三方方式不显示
     */
    private List<LoginItemViewModel> loginItems() {
        List<LoginItemViewModel> items = new ArrayList<>();
        // Compared below with each entity's user type; these are the numbers the login screens
        // store on success (0 email, 1 guest, 8 phone).
        int lastLoginMethod = UserManager.getInstance().getLastLoginMethod();
        for (String method : SdkInfo.get().getLoginConfig().getLoginMethods()) {
            LoginMethodEntity entity = loginMethod(method);
            if (entity == null) {
                continue;
            }
            LoginItemViewModel item = new LoginItemViewModel(viewModel, entity);
            // The matching method moves to the front and the rest keep config order. With config
            // [email, tourist, google] and last method 1, the result is tourist, email, google. If
            // the config names the matching method twice, the later copy ends up first.
            if (entity.getUserType() == lastLoginMethod) {
                items.add(0, item);
            } else {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Maps a config name to its user type, label and icon. Names not listed here return null and
     * are skipped by loginItems. The user type numbers must match those stored with
     * setLastLoginMethod for the reordering to work.
     */
    private LoginMethodEntity loginMethod(String method) {
        switch (method) {
            case "email":
                return new LoginMethodEntity(0, R.string.jh_login_email, R.drawable.jh_email_logo);
            case "tourist":
                return new LoginMethodEntity(1, R.string.jh_login_guest, R.drawable.jh_guest_logo);
            case "telephone":
                return new LoginMethodEntity(8, R.string.jh_login_phone, R.drawable.jh_phone_logo);
            case "facebook":
                return thirdLoginMethod(ThirdLoginType.FACEBOOK, 2, R.string.jh_login_facebook, R.drawable.jh_facebook_logo);
            case "google":
                return thirdLoginMethod(ThirdLoginType.GOOGLE, 3, R.string.jh_login_google, R.drawable.jh_google_logo);
            case "naver":
                return thirdLoginMethod(ThirdLoginType.NAVER, 4, R.string.jh_login_naver, R.drawable.jh_naver_logo);
            case "twitter":
                return thirdLoginMethod(ThirdLoginType.TWITTER, 5, R.string.jh_login_twitter, R.drawable.jh_twitter_logo);
            case "huawei":
                return thirdLoginMethod(ThirdLoginType.HUAWEI, 6, R.string.jh_login_huawei, R.drawable.jh_huawei_bind_logo);
            case "kakao":
                return thirdLoginMethod(ThirdLoginType.KAKAO, 7, R.string.jh_login_kakao, R.drawable.jh_kakao_logo);
            case "vkontakte":
                return thirdLoginMethod(ThirdLoginType.VK, 11, R.string.jh_login_vk, R.drawable.jh_vk_logo);
            default:
                return null;
        }
    }

    private LoginMethodEntity thirdLoginMethod(ThirdLoginType type, int userType, int nameResId, int iconResId) {
        // Null when no login module is registered for the type, so that button is not shown.
        return ThirdLoginManager.get().hasLoginModule(type) ? new LoginMethodEntity(userType, nameResId, iconResId) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party sign-ins started from this screen report here.
        ThirdLoginManager.get().onActivityResult(requestCode, resultCode, data);
    }
}
