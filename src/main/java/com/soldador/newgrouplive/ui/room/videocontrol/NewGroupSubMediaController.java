/*
 * Acts as a Polyv media controller with no visible controls: show, hide, release and setAnchorView
 * do nothing, and isShowing always returns false. A Timer thread fires every 500 ms and posts a
 * message to a Handler on the main looper. That Handler reads position and duration from the
 * attached PolyvVideoView, fills one shared PlayingProgressInfo and notifies the progress listener
 * only when the position has moved. The video view, the container, the network-check views and the
 * path must be set before the methods that read them run, and destroy stops both the timer and any
 * queued messages.
 */
package com.soldador.newgrouplive.ui.room.videocontrol;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.soldador.newgrouplive.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：组件化控制器
 */
public class NewGroupSubMediaController extends PolyvBaseMediaController {

    /**
     * Set by initConfig; initLandScapeWH reads its layout params, so it must be set before
     * changeToLandscape or any configuration change.
     */
    private View                                   parentView;               // 最顶层容器
    private LinearLayout                           flowPlayLayout;           // 非wifi环境的流量播放布局
    private View                                   flowButton;               // 非wifi环境继续播放按钮
    private View                                   cancelFlowButton;         // 非wifi环境播放且隐藏了控制器后，需要点此按钮取消
    private PolyvNetworkDetection                  networkDetection;         // 网络情况检测器
    private PolyvVideoView                         videoView         = null; // 视频视图
    private Context                                mContext          = null;
    private Timer                                  mainTimer         = new Timer();
    private static final int                       WHAT_PROGRESS     = 700;
    /**
     * Bound to the main looper so progress reads and listener calls run on the UI thread, not the
     * Timer thread; destroy nulls it, and the timer task checks for that before sending.
     */
    private MainHandler                            mainHandler       = new MainHandler(Looper.getMainLooper(), this);
    /**
     * A tick with this same position is dropped, so a paused video, or one still at 0, produces no
     * callback.
     */
    private long                                   lastProgressPosition  = 0;
    private Proseminar.OnPlayingProgressListener   onPlayingProgressListener;
    /**
     * The same object is refilled on every tick and handed to the listener, so a kept reference is
     * overwritten on the next change.
     */
    private final PlayingProgressInfo              progressInfo      = new PlayingProgressInfo();
    private String                                 url;
    private Activity                               videoActivity;

    public NewGroupSubMediaController(Context context) {
        this(context, null);
    }

    public NewGroupSubMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewGroupSubMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // The context must be an Activity, because it is cast here and used for orientation and
        // status bar changes.
        videoActivity = (Activity) mContext;
        LayoutInflater.from(getContext()).inflate(R.layout.newlive_sub_controller_media, this);
        // Polling starts at once, before any video view is attached; until then
        // getCurrProgressInfo returns the unchanged shared info.
        mainTimer.schedule(new ProgressTimerTask(this), 0, 500);
    }

    public void initConfig(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setPolyvNetworkDetetion(PolyvNetworkDetection networkDetection, LinearLayout flowPlayLayout, View flowButton, View cancelFlowButton) {
        this.networkDetection = networkDetection;
        this.flowPlayLayout = flowPlayLayout;
        this.flowButton = flowButton;
        this.cancelFlowButton = cancelFlowButton;
    }

    public void setPath(String path) {
        url = path;
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView videoView) {
        this.videoView = (PolyvVideoView) videoView;
    }

    @Override
    public void destroy() {
        if (mainTimer != null) {
            // Cancelling stops further timer runs, and removing messages drops any WHAT_PROGRESS
            // already queued, so no listener call follows destroy.
            mainTimer.cancel();
            mainTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public void changeToLandscape() {
        //横屏
        PolyvScreenUtils.setLandscape((Activity) mContext);
        PolyvScreenUtils.hideStatusBar((Activity) mContext);
        initLandScapeWH();
    }

    private void initLandScapeWH() {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs on every rotation, so the status bar state and the full-size container are
        // re-applied for the new orientation.
        resetControllerLayout();
    }

    private void resetControllerLayout() {
        hide();
        PolyvScreenUtils.reSetStatusBar(videoActivity);
        initLandScapeWH();
    }

    @Override
    public void show() {

    }

    @Override
    public void show(int timeout) {

    }

    @Override
    public void hide() {

    }

    /**
     * Static, with a weak reference, so the Timer thread does not keep the controller alive until
     * it is cancelled.
     */
    private static class ProgressTimerTask extends TimerTask {
        WeakReference<NewGroupSubMediaController> reference;

        ProgressTimerTask(NewGroupSubMediaController basePolyvController) {
            reference = new WeakReference<>(basePolyvController);
        }

        @Override
        public void run() {
            NewGroupSubMediaController basePolyvController = reference == null ? null : reference.get();
            if (basePolyvController == null) {
                return;
            }

            MainHandler handler = basePolyvController.mainHandler;
            if (handler != null) {
                handler.sendEmptyMessage(WHAT_PROGRESS);
            }
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not pin the controller; any message
     * triggers a progress check, whatever its what.
     */
    private static final class MainHandler extends Handler {
        WeakReference<NewGroupSubMediaController> reference;

        public MainHandler(Looper looper, NewGroupSubMediaController basePolyvController) {
            super(looper);

            reference = new WeakReference<>(basePolyvController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewGroupSubMediaController basePolyvController = reference == null ? null : reference.get();
            if (basePolyvController == null) {
                return;
            }
            basePolyvController.invokeOnPlayingProgressListener();
        }
    }

    @Override
    public boolean isShowing() {
        return false;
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

    /**
     * Returns true when all three hold: the network is mobile, mobile playback is not allowed, and
     * the current vid has no local copy. A startType of 0 checks for any local file, and any other
     * value checks that type only. When it returns true, tapping flowButton runs startListener,
     * and the flow layout and cancel button are shown.
     */
    private boolean checkNetworkType(int startType, View.OnClickListener startListener) {
        // 移动网络、未允许流量播放且本地没有对应视频文件时，显示流量播放提示
        if (networkDetection.isMobileType()
                // 配置在流量下允许播放，将不受以下判断限制
                && !networkDetection.isAllowMobile()
                // 指定了播放类型，按该类型检查本地文件
                && ((startType != 0 && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid(), startType).hasLocalVideo())
                // 未指定播放类型，检查本地文件
                || startType == 0 && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid()).hasLocalVideo())) {
            flowButton.setOnClickListener(startListener);
            flowPlayLayout.setVisibility(View.VISIBLE);
            hide();
            cancelFlowButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void refresh() {
        if (videoView != null) {
            // Releases the current playback first, so the path or vid set below starts a fresh
            // load.
            videoView.release();
            show();
            // 播放视频
            if (url.startsWith("http")) {
                videoView.setVideoPath(url);
            } else {
                videoView.setVid(url);
            }
        }
    }

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener;
    }

    private void invokeOnPlayingProgressListener() {
        PlayingProgressInfo info = getCurrProgressInfo();
        if (lastProgressPosition == info.position) {
            return;
        }
        lastProgressPosition = info.position;

        if (onPlayingProgressListener != null) {
            onPlayingProgressListener.onPlayingProgress(info.progress, info);
        }
    }

    /**
     * Progress is a percentage with 4 decimals, truncated toward zero, then cast to int. For
     * example, position 20000 and duration 30000 give 66.6666, reported as 66. A duration of 0 or
     * less gives 100.
     */
    private PlayingProgressInfo getCurrProgressInfo() {
        if (videoView == null) {
            return progressInfo;
        }

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();

        double progress;
        if (duration > 0) {
            BigDecimal divide = new BigDecimal(100 * position).divide(new BigDecimal(duration), 4, RoundingMode.DOWN);
            progress = divide.doubleValue();
        } else {
            progress = 100;
        }

        progressInfo.progress = (int) progress;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = timeFormat(position);
        progressInfo.durationFormat = timeFormat(duration);
        return progressInfo;
    }

    /**
     * Formats milliseconds. For example, 3725000 gives 3725 seconds, which is 1 hour, 2 minutes
     * and 5 seconds, so the result is 1:02:05; 125000 gives 00:02:05. Zero, negative values and
     * values of 24 hours or more give 00:00.
     */
    public static String timeFormat(long time) {
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        } else {
            long totalSeconds = time / 1000;
            int seconds = (int) (totalSeconds % 60);
            int minutes = (int) ((totalSeconds / 60) % 60);
            int hours = (int) (totalSeconds / 3600);
            StringBuilder stringBuilder = new StringBuilder();
            Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("00:%02d:%02d", minutes, seconds).toString();
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setAnchorView(View view) {

    }
}
