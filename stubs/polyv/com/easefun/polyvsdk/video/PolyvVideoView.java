// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.video.PolyvVideoView): no Polyv service or
// decoder is here, so a set source is reported prepared and then playing. A video id has no file here: its
// position moves only by seeks and its duration stays 0. A played file (a path or URL, fetched with the app's
// HTTP client) has the duration its MP4 header (moov/mvhd) gives; while it plays, its position runs with the
// clock at the set speed, and at its end it reports completion. When the app asks for gestures
// (setNeedGestureDetector(true)), a tap on the view goes to the click listener and a double tap to the
// double-click listener.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.lzy.okgo.OkGo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class PolyvVideoView extends PolyvVideoViewListenerEvent implements IPolyvVideoView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentState = STATE_IDLE;
    private String vid;
    private String videoPath;
    private String viewerId;
    private int position;
    /** The played file's length in ms (0: unknown). */
    private int duration;
    /** While playing: the clock time the position was last brought up to date. */
    private long playingSince;
    private int source;
    private int seekType;
    private float speed = 1f;
    private int volume = 100;
    private boolean soundOpen = true;
    private int bitRate = PolyvBitRate.ziDong.getNum();
    private int route = 1;
    private boolean autoContinue;
    private boolean autoPlay = true;
    private boolean openPreload;
    private int preloadSeconds;
    private int maxCacheDuration;
    private boolean openSRT;
    private boolean needGestureDetector;
    private String priorityMode;
    private View playerBufferingIndicator;
    private PolyvBaseMediaController mediaController;
    private int aspectRatio;
    private final VolumeOutput volumeOutput = new VolumeOutput();
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onGestureClickListener != null) {
                onGestureClickListener.callback(true, true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onGestureDoubleClickListener != null) {
                onGestureDoubleClickListener.callback();
            }
            return true;
        }
    }, handler);

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- sources ----

    public void setVid(String vid) {
        this.vid = vid;
        this.videoPath = null;
        openSource();
    }

    public String getVid() {
        return vid;
    }

    public void setVidWithViewerId(String vid, String viewerId) {
        this.viewerId = viewerId;
        setVid(vid);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        this.vid = null;
        openSource();
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri == null ? null : uri.toString());
    }

    public String getCurrentVid() {
        return vid;
    }

    public boolean isLocalPlay() {
        return false;
    }

    public PolyvVideoVO getVideo() {
        return null;
    }

    public String getCurrentMode() {
        return priorityMode;
    }

    /** Nothing to decode: report prepared (a file once its header is read), then start as the SDK does by default. */
    private void openSource() {
        currentState = STATE_PREPARING;
        position = 0;
        duration = 0;
        handler.removeCallbacks(prepareTask);
        handler.removeCallbacks(endTask);
        final String path = videoPath;
        if (path == null || path.isEmpty()) {
            handler.post(prepareTask);
            return;
        }
        final int opened = ++source;
        new Thread(() -> {
            int length = 0;
            try {
                length = readDuration(path);
            } catch (IOException | RuntimeException e) {
                // not a readable MP4: its length stays unknown
            }
            final int found = length;
            handler.post(() -> {
                if (opened == source && currentState == STATE_PREPARING) {
                    duration = found;
                    prepareTask.run();
                }
            });
        }, "polyv-open").start();
    }

    /** The duration in ms that the file's movie header (moov/mvhd) gives. */
    private static int readDuration(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Request request = new Request.Builder().url(path).build();
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return 0;
                }
                return movieDuration(response.body().byteStream(), Long.MAX_VALUE);
            }
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        try (InputStream in = new FileInputStream(file)) {
            return movieDuration(in, file.length());
        }
    }

    /** Walks the boxes of [in] (at most [end] bytes) down to moov/mvhd: duration / timescale, in ms. */
    private static int movieDuration(InputStream in, long end) throws IOException {
        DataInputStream data = new DataInputStream(in);
        long read = 0;
        while (read + 8 <= end) {
            long size = data.readInt() & 0xFFFFFFFFL;
            int type = data.readInt();
            long header = 8;
            if (size == 1) {
                size = data.readLong();
                header = 16;
            }
            if (type == 0x6D6F6F76) { // moov: its boxes follow
                return movieDuration(data, size == 0 ? Long.MAX_VALUE : size - header);
            }
            if (type == 0x6D766864) { // mvhd
                int version = data.readInt() >>> 24;
                long timescale;
                long length;
                if (version == 1) {
                    data.skipBytes(16);
                    timescale = data.readInt() & 0xFFFFFFFFL;
                    length = data.readLong();
                } else {
                    data.skipBytes(8);
                    timescale = data.readInt() & 0xFFFFFFFFL;
                    length = data.readInt() & 0xFFFFFFFFL;
                }
                return timescale == 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, length * 1000 / timescale);
            }
            if (size < header) {
                return 0;
            }
            long skip = size - header;
            while (skip > 0) {
                long skipped = data.skip(skip);
                if (skipped <= 0) {
                    return 0;
                }
                skip -= skipped;
            }
            read += size;
        }
        return 0;
    }

    /** Brings a played file's position up to the clock while it plays. */
    private void advance() {
        if (currentState == STATE_PLAYING && duration > 0) {
            long now = SystemClock.uptimeMillis();
            position = (int) Math.min(duration, position + (now - playingSince) * speed);
            playingSince = now;
        }
    }

    /** Schedules the end of a played file from its position, speed and length. */
    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (currentState == STATE_PLAYING && duration > 0) {
            handler.postDelayed(endTask, (long) Math.ceil(Math.max(0, duration - position) / speed));
        }
    }

    private final Runnable endTask = () -> {
        advance();
        if (currentState != STATE_PLAYING) {
            return;
        }
        if (position < duration) {
            scheduleEnd();
            return;
        }
        currentState = STATE_PLAYBACK_COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    };

    private final Runnable prepareTask = () -> {
        if (currentState != STATE_PREPARING) {
            return;
        }
        currentState = STATE_PREPARED;
        if (playerBufferingIndicator != null) {
            playerBufferingIndicator.setVisibility(View.GONE);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
    };

    // ---- playback ----

    @Override
    public void start() {
        if (currentState == STATE_IDLE) {
            return;
        }
        if (currentState == STATE_PLAYBACK_COMPLETED) {
            position = 0;
        }
        currentState = STATE_PLAYING;
        playingSince = SystemClock.uptimeMillis();
        scheduleEnd();
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        if (currentState != STATE_PLAYING) {
            return;
        }
        advance();
        handler.removeCallbacks(endTask);
        currentState = STATE_PAUSED;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    @Override
    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isInPlaybackState() {
        return currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public boolean isCompletedState() {
        return currentState == STATE_PLAYBACK_COMPLETED;
    }

    public boolean isExceptionCompleted() {
        return false;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        advance();
        return position;
    }

    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        position = duration > 0 ? Math.max(0, Math.min(duration, msec)) : Math.max(0, msec);
        playingSince = SystemClock.uptimeMillis();
        scheduleEnd();
        if (onSeekCompleteListener != null) {
            handler.post(() -> {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            });
        }
    }

    public void seekTo(long msec) {
        seekTo((int) Math.min(Integer.MAX_VALUE, msec));
    }

    public void setSeekType(int seekType) {
        this.seekType = seekType;
    }

    public int getSeekType() {
        return seekType;
    }

    public void setSpeed(float speed) {
        advance();
        this.speed = speed;
        scheduleEnd();
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isOpenSound() {
        return soundOpen;
    }

    public void openSound() {
        soundOpen = true;
    }

    public void closeSound() {
        soundOpen = false;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /** Brightness of the activity window in percent (-1 follows the system). */
    public int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        return value < 0 ? -1 : (int) (value * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
        activity.getWindow().setAttributes(params);
    }

    public boolean changeBitRate(int bitRate) {
        this.bitRate = bitRate;
        return true;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void changeRoute(int route) {
        this.route = route;
    }

    public int getRouteCount() {
        return 1;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** The decoder's audio output: here only the two channel volumes are kept. */
    public VolumeOutput getIjkMediaPlayer() {
        return volumeOutput;
    }

    public static class VolumeOutput {
        private float left = 1f;
        private float right = 1f;

        public void setVolume(float left, float right) {
            this.left = left;
            this.right = right;
        }
    }

    // ---- state codes ----

    public int getCurrentState() {
        return currentState;
    }

    public int getStateIdleCode() {
        return STATE_IDLE;
    }

    public int getStatePreparingCode() {
        return STATE_PREPARING;
    }

    public int getStatePlaybackCompletedCode() {
        return STATE_PLAYBACK_COMPLETED;
    }

    // ---- settings kept as given ----

    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    /** Whether a prepared source starts by itself (the SDK's default) or waits for start(). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOpenPreload(boolean open, int seconds) {
        this.openPreload = open;
        this.preloadSeconds = seconds;
    }

    public void setMaxCacheDuration(int seconds) {
        this.maxCacheDuration = seconds;
    }

    public void setLoadTimeoutSecond(boolean open, int seconds) {
    }

    public void setBufferTimeoutSecond(boolean open, int seconds) {
    }

    public void setLoadTimeoutSecond(int seconds) {
        setLoadTimeoutSecond(true, seconds);
    }

    public void setBufferTimeoutSecond(int seconds) {
        setBufferTimeoutSecond(true, seconds);
    }

    public void setOpenSRT(boolean openSRT) {
        this.openSRT = openSRT;
    }

    public void setNeedGestureDetector(boolean need) {
        this.needGestureDetector = need;
    }

    /** With gestures asked for, taps and double taps on the view go to their listeners. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        return gestures.onTouchEvent(event);
    }

    public void setPriorityMode(String mode) {
        this.priorityMode = mode;
    }

    public void disableScreenCAP(Activity activity, boolean disable) {
        if (disable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void setPlayerBufferingIndicator(View indicator) {
        this.playerBufferingIndicator = indicator;
    }

    public View getPlayerBufferingIndicator() {
        return playerBufferingIndicator;
    }

    /** Shows or hides the buffering indicator set by setPlayerBufferingIndicator. */
    public void setPlayerBufferingViewVisibility(int visibility) {
        if (playerBufferingIndicator != null) {
            playerBufferingIndicator.setVisibility(visibility);
        }
    }

    public PolyvBaseMediaController getMediaController() {
        return mediaController;
    }

    public void setMediaController(PolyvBaseMediaController controller) {
        this.mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    /** Position ticks go to the listener every interval while playing; the position only moves by seeks. */
    public void startGetCurrentPositionTask() {
        handler.removeCallbacks(positionTask);
        handler.postDelayed(positionTask, Math.max(getCurrentPositionInterval, 0));
    }

    public void stopGetCurrentPositionTask() {
        handler.removeCallbacks(positionTask);
    }

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (onGetCurrentPositionListener != null && isPlaying()) {
                onGetCurrentPositionListener.onGet(vid, getCurrentPosition());
            }
            if (getCurrentPositionInterval > 0) {
                handler.postDelayed(this, getCurrentPositionInterval);
            }
        }
    };

    // ---- activity lifecycle ----

    /** Pauses for the stopped activity and answers whether it was playing. */
    public boolean onActivityStop() {
        boolean wasPlaying = isPlaying();
        pause();
        return wasPlaying;
    }

    public void onActivityResume() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        currentState = STATE_IDLE;
        position = 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        currentState = STATE_IDLE;
        position = 0;
        if (mediaController != null) {
            mediaController.release();
        }
    }

    /** The player's end; its controller stays set, for the caller to destroy after it. */
    public void destroy() {
        release();
    }
}
