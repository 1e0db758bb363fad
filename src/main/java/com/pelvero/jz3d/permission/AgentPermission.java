package com.pelvero.jz3d.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.permission.api.IDeniedDialog;
import com.pelvero.jz3d.permission.api.IDeniedExecutor;
import com.pelvero.jz3d.permission.api.IRationalExecutor;
import com.pelvero.jz3d.permission.api.IRationale;
import com.pelvero.jz3d.permission.api.ISettingPageDialog;
import com.pelvero.jz3d.permission.api.ISettingPageExecutor;
import com.pelvero.jz3d.permission.util.LogUtil;
import com.pelvero.jz3d.permission.widget.DeniedDialogImpl;
import com.pelvero.jz3d.permission.widget.NecessaryPermissionDialog;
import com.pelvero.jz3d.permission.widget.RationaleDialogImpl;
import com.pelvero.jz3d.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a list of permissions and reports the outcome to the request callback. Permissions
 * already granted are reported at once; otherwise the request runs in the agent's own transparent
 * PermissionActivity, which receives the system's answer:
 * - before asking, permissions the user refused earlier are explained (RationaleDialogImpl);
 * - after a denial the denied ones are listed, by DeniedDialogImpl while the system still asks
 *   for them, by NecessaryPermissionDialog once it no longer does; both lead to the app's
 *   settings page, and the outcome is reported when the player comes back from it.
 * One request runs at a time.
 */
public class AgentPermission {

    static final int REQUEST_CODE = 1001;
    static final int SETTING_CODE = 1002;

    /** The agent whose request PermissionActivity is running. */
    static AgentPermission sRunning;

    private List<PermissionParam> mPermissionList = new ArrayList<>();
    private IAction mCallback;
    private IRationale mRationale;
    private IDeniedDialog mDeniedDialog;
    private ISettingPageDialog mSettingPageDialog;

    /**
     * Sets up the dialogs the agent shows.
     */
    public void build() {
        mRationale = new RationaleDialogImpl();
        mDeniedDialog = DeniedDialogImpl.getInstance();
        mSettingPageDialog = NecessaryPermissionDialog.getInstance();
    }

    public void setPermissionList(List<PermissionParam> permissionList) {
        mPermissionList = permissionList;
    }

    public void setRequestCallback(IAction callback) {
        mCallback = callback;
    }

    public void start(Context context) {
        if (getDenied(context).isEmpty()) {
            report(context);
            return;
        }
        sRunning = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * PermissionActivity is up: explain the earlier refusals first, or ask at once.
     */
    void onActivityReady(final Activity activity) {
        List<PermissionParam> refusedBefore = new ArrayList<>();
        for (PermissionParam param : getDenied(activity)) {
            if (activity.shouldShowRequestPermissionRationale(param.getPermission())) {
                refusedBefore.add(param);
            }
        }
        if (refusedBefore.isEmpty()) {
            request(activity);
            return;
        }
        mRationale.showRationale(activity, refusedBefore, new IRationalExecutor() {
            @Override
            public void execute(Context context) {
                request(activity);
            }

            @Override
            public void cancel(Context context) {
                finish(activity);
            }
        });
    }

    private void request(Activity activity) {
        List<PermissionParam> denied = getDenied(activity);
        String[] permissions = new String[denied.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = denied.get(i).getPermission();
        }
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * The system has answered: report, or first show what was denied.
     */
    void onRequestResult(final Activity activity) {
        List<PermissionParam> denied = getDenied(activity);
        if (denied.isEmpty()) {
            finish(activity);
            return;
        }
        boolean systemStillAsks = false;
        for (PermissionParam param : denied) {
            systemStillAsks |= activity.shouldShowRequestPermissionRationale(param.getPermission());
        }
        LogUtil.e("denied " + denied.size() + ", system still asks: " + systemStillAsks);
        if (systemStillAsks) {
            mDeniedDialog.showDialog(activity, denied, new IDeniedExecutor() {
                @Override
                public void resume() {
                    openSettings(activity);
                }

                @Override
                public void cancel() {
                    finish(activity);
                }
            });
        } else {
            mSettingPageDialog.showDialog(activity, denied, new ISettingPageExecutor() {
                @Override
                public void resume() {
                    openSettings(activity);
                }

                @Override
                public void cancel() {
                    finish(activity);
                }
            });
        }
    }

    private void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, SETTING_CODE);
    }

    /**
     * Back from the settings page: report what the player allowed there.
     */
    void onSettingResult(Activity activity) {
        finish(activity);
    }

    private void finish(Activity activity) {
        sRunning = null;
        activity.finish();
        report(activity);
    }

    private void report(Context context) {
        List<PermissionParam> denied = getDenied(context);
        List<PermissionParam> granted = new ArrayList<>(mPermissionList);
        granted.removeAll(denied);
        if (mCallback != null) {
            mCallback.onAction(REQUEST_CODE, granted, denied);
        }
    }

    private List<PermissionParam> getDenied(Context context) {
        List<PermissionParam> denied = new ArrayList<>();
        for (PermissionParam param : mPermissionList) {
            if (DeviceUtil.checkAndroidPermission(context, param.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(param);
            }
        }
        return denied;
    }
}
