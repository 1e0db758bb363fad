package com.pelvero.jz3d.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.pelvero.jz3d.GYPermissionHelper;
import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.sdk.api.IVoiceApi;
import com.pelvero.jz3d.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Voice messages of the game chat (IVoiceApi): records the microphone into a file and plays such
 * files back, on the device. Each step is reported to the game:
 * - OnStartRecordCallBack {"result":bool,"path":..}
 * - OnStopRecordCallBack {"result":bool,"path":..,"duration":ms}
 * - OnStartPlayRecordCallBack {"result":bool,"path":..}
 * - OnStopPlayRecordCallBack {"result":bool,"path":..}, when the playback ends or is stopped.
 * Sending a recording to the other players is the game's part: this build has no chat service,
 * so the onlyMeWatch flag of startRecord changes nothing here.
 */
public class VoiceManager implements IVoiceApi {

    private Activity mActivity;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStart;
    private MediaPlayer mPlayer;
    private String mPlayPath;

    @Override
    public void I_init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void I_onDestroy() {
        releaseRecorder();
        releasePlayer();
    }

    /**
     * Asks for the microphone, then records AAC audio into the file at path.
     */
    @Override
    public void startRecord(final String path, boolean onlyMeWatch) {
        GYPermissionHelper.openAudio(new IAction() {
            @Override
            public void onAction(int permissionId, List<PermissionParam> grant, List<PermissionParam> deny) {
                if (deny.size() > 0) {
                    send("OnStartRecordCallBack", false, path, -1);
                } else {
                    record(path);
                }
            }
        }, mActivity);
    }

    private void record(String path) {
        releaseRecorder();
        try {
            File folder = new File(path).getAbsoluteFile().getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            mRecordPath = path;
            mRecordStart = SystemClock.elapsedRealtime();
            send("OnStartRecordCallBack", true, path, -1);
        } catch (Exception e) {
            LogUtil.LOGE("startRecord %s: %s", path, e.toString());
            releaseRecorder();
            send("OnStartRecordCallBack", false, path, -1);
        }
    }

    /**
     * Ends the recording; a recording too short to hold any audio fails.
     */
    @Override
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        long duration = SystemClock.elapsedRealtime() - mRecordStart;
        String path = mRecordPath;
        releaseRecorder();
        send("OnStopRecordCallBack", ok, path, duration);
    }

    /**
     * Plays the file at path, replacing any playback still running.
     */
    @Override
    public void startPlayRecord(final String path) {
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayPath = path;
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                send("OnStartPlayRecordCallBack", true, path, -1);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                endPlay(true);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.LOGE("play %s: error %d/%d", path, what, extra);
                endPlay(false);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.LOGE("startPlayRecord %s: %s", path, e.toString());
            releasePlayer();
            send("OnStartPlayRecordCallBack", false, path, -1);
        }
    }

    @Override
    public void stopPlayRecord() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        endPlay(true);
    }

    private void endPlay(boolean ok) {
        String path = mPlayPath;
        releasePlayer();
        send("OnStopPlayRecordCallBack", ok, path, -1);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Sends {"result":ok,"path":path} to the game, with "duration" when it is not negative. */
    private static void send(String method, boolean ok, String path, long duration) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("result", ok);
            payload.put("path", path);
            if (duration >= 0) {
                payload.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityMessageSender.sendToGame(method, payload.toString());
    }
}
