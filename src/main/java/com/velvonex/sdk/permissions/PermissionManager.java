package com.velvonex.sdk.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.iapi.callback.PermissionCallBack;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions asked for by the game through the facade. The permissions not yet granted are
 * requested from the current activity through a headless fragment, which receives the answer. One
 * the player has refused for good (no rationale may be shown any more) can only be allowed on the
 * app's settings page: a dialog offers to open it, and its return comes back through the facade's
 * onActivityResult, where the permissions are checked again. The callback gets one answer per
 * request.
 */
public class PermissionManager {

    /**
     * Tag of the headless fragment while a request is open.
     */
    public static final String FRAGMENT_TAG = "velvonex_permission";
    private static final int REQUEST_CODE_PERMISSION = 10090;
    private static final int REQUEST_CODE_SETTING = 10091;

    private static PermissionManager instance;
    private PermissionParams mParams;
    private PermissionCallBack mCallBack;

    private PermissionManager() {
    }

    public static PermissionManager get() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermission(PermissionParams params, PermissionCallBack callBack) {
        Activity activity = AppManager.getIns().getCurrActivity();
        mParams = params;
        mCallBack = callBack;
        List<String> denied = getDenied(activity, params.getPermissions());
        Log.d("PermissionManager requestPermission, not granted " + denied);
        if (denied.isEmpty()) {
            notifyResult(denied);
            return;
        }
        Bundle args = new Bundle();
        args.putStringArray("permissions", denied.toArray(new String[0]));
        RequestFragment fragment = new RequestFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * The player's answer to the system dialog. A permission refused for good leads to the settings
     * dialog; otherwise the answer goes to the callback.
     */
    void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        boolean deniedForGood = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                deniedForGood |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        Log.d("PermissionManager onRequestPermissionsResult, denied " + denied);
        if (deniedForGood) {
            showSettingDialog(activity, denied);
        } else {
            notifyResult(getDenied(activity, mParams.getPermissions()));
        }
    }

    private void showSettingDialog(Activity activity, List<String> denied) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.jh_permission_setting_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.jh_permission_go_setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyResult(denied))
                .show();
    }

    /**
     * Back from the settings page: the permissions are checked again and the answer sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTING && mParams != null) {
            notifyResult(getDenied(AppManager.getIns().getCurrActivity(), mParams.getPermissions()));
        }
    }

    /**
     * Drops the open request, so a late answer reaches nobody (the game activity is going away).
     */
    public void clearPermissionCallBack() {
        mParams = null;
        mCallBack = null;
    }

    private List<String> getDenied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void notifyResult(List<String> denied) {
        PermissionCallBack callBack = mCallBack;
        clearPermissionCallBack();
        if (callBack != null) {
            callBack.onResult(denied.isEmpty(), denied);
        }
    }

    /**
     * Asks for the permissions in its arguments once it is added, and hands the answer back.
     */
    public static class RequestFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE_PERMISSION);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode == REQUEST_CODE_PERMISSION && PermissionManager.get().mParams != null) {
                PermissionManager.get().onRequestPermissionsResult(activity, permissions, grantResults);
            }
        }
    }
}
