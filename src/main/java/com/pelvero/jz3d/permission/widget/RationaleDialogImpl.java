/*
 * Shows a modal alert with the denied text of each given PermissionParam and passes the user's
 * choice, with the same Context, to an IRationalExecutor: the positive button calls execute and
 * the negative one calls cancel. It has no shared instance and no getInstance. The finished
 * builder goes to UtilsHelper rather than being shown in this method.
 */
package com.pelvero.jz3d.permission.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IRationalExecutor;
import com.pelvero.jz3d.permission.api.IRationale;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.UtilsHelper;

import java.util.List;

public final class RationaleDialogImpl implements IRationale {

    @Override
    public void showRationale(final Context context, List<PermissionParam> rationaleAppInfos, final IRationalExecutor executor) {
        StringBuilder builder = new StringBuilder();
        // Each entry, the last one included, ends with a newline, and no header is added, so two
        // entries give "A\nB\n" and an empty list gives an empty message.
        for (PermissionParam appInfo : rationaleAppInfos) {
            builder.append(appInfo.getDeniedText());
            builder.append("\n");
        }

        String title = LanguageUtil.getString("permission_deny_title");
        String positive = LanguageUtil.getString("permission_goset");
        String negative = LanguageUtil.getString("permission_cancel");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so the executor learns the outcome only from one of the buttons.
        alertBuilder.setCancelable(false)
                .setTitle(title)
                .setMessage(builder.toString())
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first closes the alert before execute or cancel receives the
                        // context.
                        dialog.dismiss();
                        executor.execute(context);
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executor.cancel(context);
                    }
                });

        // the dialog is shown through the handler
        UtilsHelper.sendHandlerEvent(UtilsHelper.EVENT_SHOW_DIALOG, alertBuilder);
    }
}
