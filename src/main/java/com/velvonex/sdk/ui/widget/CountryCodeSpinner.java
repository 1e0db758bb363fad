/*
 * Fills a Spinner with "name +code" rows from the CountryCodeConfig list, which is copied once in
 * the constructor. The copy is kept so getCode can map the selected position back to a code.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velvonex.sdk.configuration.CountryCodeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国家区号选择：列表来自 CountryCodeConfig，默认选中设备所在国家。
 */
public class CountryCodeSpinner extends Spinner {

    private final List<CountryCodeConfig.CountryCode> countryCodes = new ArrayList<>();

    public CountryCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryCodes.addAll(CountryCodeConfig.getInstance().getCountryCodes());
        List<String> items = new ArrayList<>();
        int selection = 0;
        // Region of the default locale. A locale without a region matches no entry, so the first
        // row stays selected.
        String country = Locale.getDefault().getCountry();
        for (int i = 0; i < countryCodes.size(); i++) {
            CountryCodeConfig.CountryCode countryCode = countryCodes.get(i);
            items.add(countryCode.getName() + " +" + countryCode.getCode());
            if (countryCode.getIso().equalsIgnoreCase(country)) {
                // There is no break: if two entries share the ISO code, the last one wins.
                selection = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(selection);
    }

    /**
     * @return 选中的区号（不带 +），列表为空时为空串
     */
    public String getCode() {
        int position = getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected, hence the lower bound as
        // well as the upper one.
        return position < 0 || position >= countryCodes.size() ? "" : countryCodes.get(position).getCode();
    }
}
