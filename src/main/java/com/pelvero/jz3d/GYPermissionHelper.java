/*
 * Lazily created singleton that holds one AgentPermission, built on first use and reused for every
 * request. Each open helper builds a one-item list pairing a permission with a localized
 * explanation string. It hands that list, the caller's callback and the context to
 * requestPermission, which loads them into the agent and starts it. Because the agent is shared,
 * each new request replaces the list and callback of any earlier one.
 */
package com.pelvero.jz3d;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.pelvero.jz3d.permission.AgentPermission;
import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class GYPermissionHelper {

    private static GYPermissionHelper instance;
    private AgentPermission mAgent = null;

    public static GYPermissionHelper getInstance() {
        if(instance == null) {
            instance = new GYPermissionHelper();
        }
        return instance;
    }

    private GYPermissionHelper() {
    }

    private AgentPermission getAgent(){
        if(mAgent == null){
            mAgent = new AgentPermission();
            // build is called once, right after construction and before any list or callback is
            // set.
            mAgent.build();
        }
        return mAgent;
    }

    public static void requestPermission(IAction action, Context context, List<PermissionParam> permissionParamList){

        GYPermissionHelper rph = GYPermissionHelper.getInstance();

        AgentPermission agent = rph.getAgent();
        // The list and callback are set on the shared agent before start, replacing any values
        // left by an earlier request.
        agent.setPermissionList(permissionParamList);
        agent.setRequestCallback(action);
        agent.start(context);

    }
    public static void openCamera(IAction action, Context context){
        List<PermissionParam> permissionParamList = new ArrayList<>();
        permissionParamList.add(new PermissionParam(Manifest.permission.CAMERA, LanguageUtil.getString("permission_camera")));
        requestPermission(action, context, permissionParamList);
    }

    public static void openAlbum(IAction action, Context context){
        List<PermissionParam> permissionParamList = new ArrayList<>();
        // From Android 13 (API 33) image access is requested with READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE; both branches use the same explanation string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionParamList.add(new PermissionParam(Manifest.permission.READ_MEDIA_IMAGES, LanguageUtil.getString("permission_read_storage")));
        }else{
            permissionParamList.add(new PermissionParam(Manifest.permission.READ_EXTERNAL_STORAGE, LanguageUtil.getString("permission_read_storage")));
        }
        requestPermission(action, context, permissionParamList);
    }

    public static void openAudio(IAction action, Context context){
        List<PermissionParam> permissionParamList = new ArrayList<>();
        permissionParamList.add(new PermissionParam(Manifest.permission.RECORD_AUDIO, LanguageUtil.getString("permission_audio_record")));
        requestPermission(action, context, permissionParamList);
    }

    /**
     * The body is empty, so calling it requests nothing and never invokes action.
     */
    @Deprecated
    public static void getNecessaryPermissions(IAction action, Context context){
    }

}
