/*
 * Binds a Spinner to a list of key/value items. The keys become the display strings of an
 * ArrayAdapter. A selection listener maps the chosen position back to its item and passes it to
 * bindingCommand. A non-empty selectedValue preselects the first item whose value equals it. The
 * display list is built in the same order as itemDatas, so a spinner position is also an index
 * into itemDatas.
 */
package com.velvonex.mvvm.binding.viewadapter.spinner;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velvonex.mvvm.binding.command.BindingCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ViewAdapter {

    /**
     * Spinner item选中事件
     *
     * @param spinner         控件
     * @param itemDatas       所选项List，getKey()的返回值显示在选择框上
     * @param selectedValue   选中的item
     * @param itemLayoutRes   item布局，为0时使用 R.layout.simple_spinner_item
     * @param dropDownViewRes 下拉弹出选择item布局，为0时使用 R.layout.simple_spinner_dropdown_item
     * @param bindingCommand  选中Item时所执行的Command
     */
    public static void onItemSelectedCommand(final Spinner spinner,
                                             final List<IKeyAndValue> itemDatas,
                                             final String selectedValue,
                                             int itemLayoutRes,
                                             int dropDownViewRes,
                                             final BindingCommand<IKeyAndValue> bindingCommand) {
        // Checked before anything touches the spinner, so a null list fails here with this message
        // instead of partway through setup.
        Objects.requireNonNull(itemDatas, "this itemDatas parameter is null");
        List<String> items = new ArrayList<>();
        for (IKeyAndValue item : itemDatas) {
            items.add(item.getKey());
        }
        // Zero means no layout was given and is replaced by the platform's stock spinner layouts;
        // any other value is used as a layout resource id.
        if (itemLayoutRes == 0) itemLayoutRes = android.R.layout.simple_spinner_item;
        if (dropDownViewRes == 0) dropDownViewRes = android.R.layout.simple_spinner_dropdown_item;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), itemLayoutRes, items);
        adapter.setDropDownViewResource(dropDownViewRes);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position fits itemDatas only because items was built from it in the same order;
                // itemDatas is read live, so later changes to that list shift what a position
                // means.
                IKeyAndValue item = itemDatas.get(position);
                bindingCommand.execute(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the listener is attached, so a selection change made here can reach
        // bindingCommand too. Example: values ["a","b","b"] with selectedValue "b" selects index 1
        // and stops; a null or empty selectedValue, or no match, leaves the default selection.
        if (!TextUtils.isEmpty(selectedValue)) {
            for (int i = 0; i < itemDatas.size(); i++) {
                if (selectedValue.equals(itemDatas.get(i).getValue())) { //得到item实体，再跟表达式判断，如果是true，就设置值为选中的position

                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
