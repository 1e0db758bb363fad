/*
 * Shows a modal alert listing the denied text of each given PermissionParam and reports the user's
 * choice to an IDeniedExecutor. Callers reach one shared object through getInstance and then call
 * showDialog. showDialog joins a localized header with one bulleted line per entry and builds a
 * non-cancelable AlertDialog. Its positive button goes to executor.resume and its negative button
 * to executor.cancel.
 */
package com.pelvero.jz3d.permission.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IDeniedDialog;
import com.pelvero.jz3d.permission.api.IDeniedExecutor;
import com.pelvero.jz3d.utils.LanguageUtil;

import java.util.List;

public class DeniedDialogImpl implements IDeniedDialog {

    /**
     * Null until the first getInstance call; after that, every call returns this same object.
     */
    private static DeniedDialogImpl instance;
    private DeniedDialogImpl() { }

    /**
     * 获得实例
     */
    public static synchronized DeniedDialogImpl getInstance() {
        // The static synchronized method already holds the class monitor, so the inner block takes
        // it again; the null checks make only the first call construct.
        if (instance == null) {
            synchronized (DeniedDialogImpl.class) {
                if (instance == null) {
                    instance = new DeniedDialogImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void showDialog(final Context context, List<PermissionParam> leakAppLists, final IDeniedExecutor executor) {
        StringBuilder builder = new StringBuilder();
        builder.append(LanguageUtil.getString("permission_deny_content"));

        int index = 0;
        int count = leakAppLists.size();

        for (PermissionParam appInfo : leakAppLists) {
            builder.append("◆ ");
            builder.append(appInfo.getDeniedText());

            // A newline follows every entry but the last, so two entries give the header then "◆
            // A\n◆ B", and an empty list leaves the header alone.
            if (index < count - 1) {
                builder.append("\n");
            }

            index++;
        }


        String title = LanguageUtil.getString("permission_deny_title");
        String positive = LanguageUtil.getString("permission_goset");
        String negative = LanguageUtil.getString("permission_cancel");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // Not cancelable, so back presses and outside touches leave it open and the executor hears
        // only through one of the two buttons.
        alertBuilder.setCancelable(false)
                .setTitle(title)
                .setMessage(builder.toString())
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the executor runs, so whatever resume or
                        // cancel starts next does not sit behind this alert.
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
