package com.velvonex.mvvm.base;

import androidx.annotation.NonNull;

/**
 * View model of one list item; viewModel is the view model of the screen holding the list.
 */
public class ItemViewModel<VM extends BaseViewModel> {
    protected VM viewModel;

    public ItemViewModel(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
