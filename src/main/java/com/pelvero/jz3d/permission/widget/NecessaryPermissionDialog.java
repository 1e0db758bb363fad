/*
 * Shows a modal alert built from the necessary text of each given PermissionParam and hands the
 * user's choice to an ISettingPageExecutor. The shared object comes from getInstance. showDialog
 * puts a localized header first and adds one bulleted line per entry. It wires the positive button
 * to executor.resume and the negative one to executor.cancel, dismissing the dialog first in each
 * case.
 */
package com.pelvero.jz3d.permission.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.ISettingPageDialog;
import com.pelvero.jz3d.permission.api.ISettingPageExecutor;
import com.pelvero.jz3d.utils.LanguageUtil;

import java.util.List;

public class NecessaryPermissionDialog implements ISettingPageDialog {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static NecessaryPermissionDialog instance;
    private NecessaryPermissionDialog() { }

    /**
     * 获得实例
     */
    public static synchronized NecessaryPermissionDialog getInstance() {
        // The enclosing method is itself static synchronized on the class, so the null checks here
        // only decide that the first call constructs.
        if (instance == null) {
            synchronized (NecessaryPermissionDialog.class) {
                if (instance == null) {
                    instance = new NecessaryPermissionDialog();
                }
            }
        }

        return instance;
    }

    @Override
    public void showDialog(Context context, List<PermissionParam> leakAppLists, final ISettingPageExecutor executor) {
        StringBuilder builder = new StringBuilder();
        builder.append(LanguageUtil.getString("permission_deny_content_necessary"));

        int index = 0;
        // count is read before the loop so the last entry can be recognised and left without a
        // trailing newline; for example, three entries yield two separators.
        int count = leakAppLists.size();

        for (PermissionParam appInfo : leakAppLists) {
            builder.append("◆ ");
            builder.append(appInfo.getNecessaryText());

            if (index < count - 1) {
                builder.append("\n");
            }

            index++;
        }


        String title = LanguageUtil.getString("permission_deny_title");
        String positive = LanguageUtil.getString("permission_goset");
        String negative = LanguageUtil.getString("permission_cancel");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // setCancelable(false) keeps back presses and outside touches from closing the alert, so
        // one of the two buttons must be pressed to reach the executor.
        alertBuilder.setCancelable(false)
                .setTitle(title)
                .setMessage(builder.toString())
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executor.resume();
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                executor.cancel();
            }
        })
                .show();
    }
}
