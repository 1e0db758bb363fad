package com.velvonex.mvvm.binding.viewadapter.spinner;

/**
 * One spinner entry: the key is shown, the value identifies the entry.
 */
public interface IKeyAndValue {
    String getKey();

    String getValue();
}
