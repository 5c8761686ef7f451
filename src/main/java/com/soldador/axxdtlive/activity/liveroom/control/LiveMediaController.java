/*
 * A player controller for a Polyv video view whose show, hide and anchor methods do nothing; its
 * work is polling playback progress, switching to landscape and reloading the video. The
 * constructor inflates the controller layout and starts a Timer that ticks every 300 ms. Each tick
 * posts WHAT_PROGRESS to a main-looper handler, which reads position and duration from the
 * attached video view and notifies the progress listener only when the position has changed. The
 * timer task and the handler both hold the controller weakly, and destroy() stops both. The
 * context passed in must be an Activity.
 */
package com.soldador.axxdtlive.activity.liveroom.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.util.PolyvNetworkDetection;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.soldador.axxdtlive.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义播放器界面的类
 *
 */
public class LiveMediaController extends PolyvBaseMediaController {

    private Context mContext = null;
    private Activity videoActivity;
    private PolyvVideoView videoView = null;
    private String url;

    // 计时器
    private Timer mainTimer = new Timer();
    /**
     * Position last reported to the listener, used to drop repeated ticks; starting at 0 means a
     * position of 0 is never reported.
     */
    private long lastProgressPosition = 0;
    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;
    /**
     * Message code posted by the timer task; MainHandler reacts to any message the same way.
     */
    private static final int WHAT_PROGRESS = 700;
    private View parentView;
    /**
     * These four views and the detector are only set through setPolyvNetworkDetetion and are
     * needed by checkNetworkType.
     */
    private PolyvNetworkDetection netWorkDetection;
    private LinearLayout flowPlayLayout;
    private View flowButton, cancelFlowButton;

    public LiveMediaController(Context context) {
        this(context, null);
    }

    public LiveMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMediaController(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Throws ClassCastException if the controller is built with a non-Activity context.
        videoActivity = (Activity) mContext;
        LayoutInflater.from(getContext()).inflate(R.layout.dtlive_polyv_controller_media, this);
        // Starts at once with a 300 ms period; mainHandler is already set because field
        // initializers run before this constructor body.
        mainTimer.schedule(new ProgressTimerTask(this), 0, 300);
    }

    /**
     * Must be called before any landscape or rotation handling, because initLandScapeWH reads
     * parentView.
     */
    public void initConfig(ViewGroup parentView) {
        this.parentView = parentView;
    }

    // 配置流量检测
    public void setPolyvNetworkDetetion(PolyvNetworkDetection netDetect, LinearLayout layout, View confirmButton, View cancelFlowButton) {
        this.netWorkDetection = netDetect;
        this.flowPlayLayout = layout;
        this.flowButton = confirmButton;
        this.cancelFlowButton = cancelFlowButton;
    }

    public void setPath(String path) {
        this.url = path;
    }

    //重新播放
    public void refresh() {
        if (videoView != null) {
            videoView.release();
            show();
            // A value beginning with "http" is loaded as a direct path, anything else is treated
            // as a Polyv video id.
            if (url.startsWith("http")) {
                videoView.setVideoPath(url);
            } else {
                videoView.setVid(url);
            }
        }
    }

    /**
     * Sets the parent container's existing layout params to MATCH_PARENT in both dimensions.
     */
    private void initLandScapeWH() {
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView player) {
        // The player must be a PolyvVideoView, or this cast throws.
        this.videoView = (PolyvVideoView) player;
    }

    /**
     * Left empty, like hide(), so the show() and hide() calls elsewhere in this class have no
     * visible effect.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 如果屏幕旋转了重置控制layout
        resetControllerLayout();
    }

    /**
     * Runs on every configuration change, such as rotation: resets the status bar and stretches
     * the parent container again.
     */
    private void resetControllerLayout() {
        hide();

        PolyvScreenUtils.reSetStatusBar(videoActivity);
        initLandScapeWH();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void destroy() {
        // 销毁计时器
        if (mainTimer != null) {
            // After cancelling, the timer cannot be rescheduled, so this controller stops
            // reporting progress for good.
            mainTimer.cancel();
            mainTimer = null;
        }
        // 移除计时handler
        if (mainHandler != null) {
            // Drops progress messages already queued; nulling the field makes any later timer tick
            // skip posting.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public void playOrPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
    }

    @Override
    public void setAnchorView(View view) {

    }

    /**
     * Forces landscape, hides the status bar and fills the parent container.
     */
    public void changeToLandscape() {
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar(videoActivity);
        initLandScapeWH();
    }

    @Override
    public void show(int timeout) {

    }

    private boolean checkNetworkType(final int typePosition, final OnClickListener flowClickListener) {
        // Shows the mobile-data prompt and returns true only when on mobile data, mobile playback
        // is not allowed and no local copy exists; typePosition 0 checks for any local copy of the
        // current vid, while a non-zero value checks that bitrate only.
        if (netWorkDetection.isMobileType() && !netWorkDetection.isAllowMobile() && !(typePosition != 0 && PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid(), typePosition).hasLocalVideo() || (typePosition == 0 && PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid()).hasLocalVideo()))) {
            flowButton.setOnClickListener(flowClickListener);
            flowPlayLayout.setVisibility(VISIBLE);
            hide();
            cancelFlowButton.setVisibility(VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Runs on the Timer's background thread; the weak reference lets the controller be collected
     * even if the timer is never cancelled.
     */
    private static class ProgressTimerTask extends TimerTask {
        WeakReference<LiveMediaController> reference;

        ProgressTimerTask(LiveMediaController controller) {
            reference = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            LiveMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            MainHandler handler = controller.mainHandler;
            if (handler != null) {
                //主线程更新
                handler.sendEmptyMessage(WHAT_PROGRESS);
            }
        }
    }

    /**
     * Bound to the main looper; every message leads to a progress check.
     */
    private static final class MainHandler extends Handler {
        WeakReference<LiveMediaController> reference;

        public MainHandler(Looper looper, LiveMediaController controller) {
            super(looper);
            reference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            LiveMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            controller.invokeOnPlayingProgressListener();
        }
    }

    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper(), this);
    /**
     * A single instance is mutated and passed on every tick, so a listener that keeps it sees
     * later values; copy it to retain a snapshot.
     */
    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener;
    }

    private void invokeOnPlayingProgressListener() {
        final PlayingProgressInfo info = getCurrProgressInfo();
        // Skips unchanged positions, for example while paused, so the listener fires only when
        // playback moves.
        if (lastProgressPosition == info.position) {
            return;
        }
        lastProgressPosition = info.position;
        if (onPlayingProgressListener != null) {
            onPlayingProgressListener.onPlayingProgress(info.progress, info);
        }
    }

    private PlayingProgressInfo getCurrProgressInfo() {
        // With no video view attached, returns the shared info with whatever values it last held.
        if (videoView == null) {
            return progressInfo;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // Percentage with integer truncation: position 30,000 ms of 120,000 ms gives
        // 30,000*100/120,000 = 25; an unknown or zero duration reports 100.
        int progress = (int) (duration > 0 ? (position * 100 / duration) : 100);
        progressInfo.progress = progress;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = timeFormat(position);
        progressInfo.durationFormat = timeFormat(duration);
        return progressInfo;
    }

    /**
     * 时间格式化
     */
    public static String timeFormat(long ms) {
        // Zero, negative and values of a day or more all format as "00:00".
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = ms / 1000;
        int seconds = (int) (totalSeconds % 60L);
        int minutes = (int) (totalSeconds / 60L % 60L);
        int hours = (int) (totalSeconds / 3600L);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // 3,725,000 ms gives 3725 s, hence 1 hour, 2 minutes, 5 seconds and "1:02:05"; 65,000 ms
        // has no hours and gives "00:01:05".
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("00:%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void release() {

    }
}
