/*
 * Declares recording and playback, each started with a params string and stopped by its own call,
 * plus init and destroy.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

/**
 * 名称： IVoiceApi
 * 描述： 实时语音聊天接口
 */
public interface IVoiceApi {

    void I_init(Activity activity);

    void I_onDestroy();

    void startRecord(String params, boolean onlyMeWatch);

    void stopRecord();

    void startPlayRecord(String params);

    void stopPlayRecord();
}
