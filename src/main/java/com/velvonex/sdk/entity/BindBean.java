package com.velvonex.sdk.entity;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.login.ThirdLoginType;

/**
 * One bindable account kind in a bind list: its label, its icons when bound and unbound, its
 * user type (0 email, 8 phone, 10 platform password, others third parties) and, for a third
 * party, the login type that binds it.
 */
public class BindBean {

    private final int titleResId;
    private final int bindBitmap;
    private final int unBindBitmap;
    private final int bindType;
    private ThirdLoginType thirdLoginType;

    /**
     * For lists that only show the unbound state: the unbound icon serves for both.
     */
    public BindBean(int titleResId, int unBindBitmap, int bindType) {
        this(titleResId, unBindBitmap, unBindBitmap, bindType);
    }

    public BindBean(int titleResId, int bindBitmap, int unBindBitmap, int bindType) {
        this.titleResId = titleResId;
        this.bindBitmap = bindBitmap;
        this.unBindBitmap = unBindBitmap;
        this.bindType = bindType;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * The label in the current language.
     */
    public String getTitleStr() {
        return AppManager.getIns().getContext().getString(titleResId);
    }

    public int getBindBitmap() {
        return bindBitmap;
    }

    public int getUnBindBitmap() {
        return unBindBitmap;
    }

    public int getBindType() {
        return bindType;
    }

    public ThirdLoginType getThirdLoginType() {
        return thirdLoginType;
    }

    public void setThirdLoginType(ThirdLoginType thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }
}
