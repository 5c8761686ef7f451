// Stand-in for the Chivox speech-scoring SDK (com.chivox.core.CoreService). No Chivox engine is in this
// build: creating one reports NO_ENGINE to the app's listener, and a recording without an engine reports
// LAUNCH_ENGINE_NULL. Replaying a saved recording plays the file with the platform MediaPlayer.
package com.chivox.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;

import java.io.File;

public class CoreService {
    private static final CoreService INSTANCE = new CoreService();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer replayPlayer;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onError(ErrorCode.NO_ENGINE, new ErrorCode.ErrorMsg(ErrorCode.NO_ENGINE,
                "no scoring engine", "no Chivox engine is in this build", "")));
    }

    public void recordStart(Context context, Engine engine, long timeout, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        if (listener == null) {
            return;
        }
        int code = context == null ? ErrorCode.LAUNCH_CONTEXT_NULL : ErrorCode.LAUNCH_ENGINE_NULL;
        handler.post(() -> listener.onError(code, new ErrorCode.ErrorMsg(code,
                "no scoring engine", "no Chivox engine is in this build", "")));
    }

    public void recordStop(Engine engine) {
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

    private void replayError(OnReplayListener listener, int code, String reason) {
        handler.post(() -> listener.onError(code, new ErrorCode.ErrorMsg(code, "replay failed", reason, "")));
    }
}
