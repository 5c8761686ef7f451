// Stand-in for the Chivox speech-scoring SDK (com.chivox.core.CoreService). The scoring is done by Chivox's native
// engine and its cloud, and neither is in this build. Creating an engine gives one with no native engine behind it
// (pointer 0). A recording reads the device's microphone from recordStart to recordStop; the scoring request it
// ends in answers ENGINE_ZERO to the app's listener, since nothing is there to score it. No score is made.
// Replaying a saved recording plays the file with the platform MediaPlayer.
package com.chivox.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;

import java.io.File;

public class CoreService {
    private static final CoreService INSTANCE = new CoreService();
    private static final int SAMPLE_RATE = 16000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer replayPlayer;
    private AudioRecord recorder;
    private OnLaunchProcessListener launchListener;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            error(listener, ErrorCode.CREATE_CONTEXT_NULL, "context is null");
        } else if (param == null) {
            error(listener, ErrorCode.CREATE_PARAM_NULL, "coreParam is null");
        } else {
            handler.post(() -> listener.onCompletion(0, new Engine(0)));
        }
    }

    public void recordStart(Context context, Engine engine, long timeout, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            launchError(listener, ErrorCode.LAUNCH_CONTEXT_NULL, "context is null");
            return;
        }
        if (engine == null) {
            launchError(listener, ErrorCode.LAUNCH_ENGINE_NULL, "engine is null");
            return;
        }
        if (param == null) {
            launchError(listener, ErrorCode.LAUNCH_PARAM_NULL, "coreParam is null");
            return;
        }
        stopRecorder();
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        } catch (RuntimeException e) {
            launchError(listener, ErrorCode.RECORDER_INIT_FAILED, String.valueOf(e.getMessage()));
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            launchError(listener, ErrorCode.RECORDER_INIT_FAILED, "the microphone could not be opened");
            return;
        }
        record.startRecording();
        recorder = record;
        launchListener = listener;
        engine.setRunning(true);
    }

    /** Ends the recording; its scoring request answers ENGINE_ZERO, as no engine is behind this one. */
    public void recordStop(Engine engine) {
        if (engine != null) {
            engine.setRunning(false);
        }
        OnLaunchProcessListener listener = launchListener;
        stopRecorder();
        if (listener != null) {
            launchError(listener, ErrorCode.ENGINE_ZERO, "no Chivox engine is in this build to score the recording");
        }
    }

    private void stopRecorder() {
        launchListener = null;
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public void replayStart(Context context, File file, OnReplayListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            replayError(listener, ErrorCode.REPLAY_CONTEXT_NULL, "context is null");
            return;
        }
        if (file == null) {
            replayError(listener, ErrorCode.REPLAY_FILE_NULL, "audio file is null");
            return;
        }
        if (!file.exists()) {
            replayError(listener, ErrorCode.REPLAY_FILE_MISSING, "audio file does not exist");
            return;
        }
        replayStop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
        } catch (Exception e) {
            player.release();
            replayError(listener, ErrorCode.REPLAY_SOURCE_FAILED, String.valueOf(e.getMessage()));
            return;
        }
        replayPlayer = player;
        player.setOnCompletionListener(mp -> {
            replayStop();
            listener.onAfterReplay(0);
        });
        listener.onBeforeReplay(player.getDuration());
        player.start();
    }

    /** Stops a running replay; 0 when done. */
    public int replayStop() {
        if (replayPlayer != null) {
            replayPlayer.release();
            replayPlayer = null;
        }
        return 0;
    }

    private void error(OnCreateProcessListener listener, int code, String reason) {
        handler.post(() -> listener.onError(code, new ErrorCode.ErrorMsg(code, "engine not created", reason, "")));
    }

    private void launchError(OnLaunchProcessListener listener, int code, String reason) {
        handler.post(() -> listener.onError(code, new ErrorCode.ErrorMsg(code, "evaluation failed", reason, "")));
    }

    private void replayError(OnReplayListener listener, int code, String reason) {
        handler.post(() -> listener.onError(code, new ErrorCode.ErrorMsg(code, "replay failed", reason, "")));
    }
}
