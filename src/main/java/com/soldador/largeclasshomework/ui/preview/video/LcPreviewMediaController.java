package com.soldador.largeclasshomework.ui.preview.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController;
import com.easefun.polyvsdk.util.PolyvNetworkDetection;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.soldador.largeclasshomework.R;
import com.soldador.largeclasshomework.ui.preview.LCPolyvVideoView;

import java.util.List;

/**
 * 预习视频的控制栏：播放/暂停、进度条上的卡点题（LcPreviewSeekBar）、流量播放提示，并定时回调播放进度
 * （LCPolyvVideoView 据此触发卡点题）。
 */
public class LcPreviewMediaController extends PolyvBaseMediaController implements View.OnClickListener {

    public interface PlayPauseListener {
        void onClick();
    }

    private static final int LONG_TIME = 5000;
    private static final long PERIOD = 100;

    private View rlTop, rlBot;
    private ImageView ivPlay, ivFinish, ivReport;
    private TextView tvCurTime, tvTotTime, tvSrt;
    private LcPreviewSeekBar seekBar;
    private ViewGroup parentView;

    private final Activity videoActivity;
    private PolyvVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean isShowing = false;
    private boolean isDragging = false;
    private boolean isFirstOpen = false;
    private boolean destroyed = false;

    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();
    private long lastProgressPosition = 0;
    public long errorRetryPosition = 0;
    private long watchMaxTime = 0;

    private PolyvNetworkDetection networkDetection;
    private LinearLayout flowPlayLayout;
    private TextView flowPlayButton, cancelFlowPlayButton;

    private Proseminar.OnClickBackPressedListener onClickBackPressedListener;
    private Proseminar.OnClickUiReportListener onClickUiReportListener;
    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;
    private Proseminar.OnSeekChangeListener onSeekChangeListener;
    private TickClickListener tickClickListener;
    private PlayPauseListener playPauseListener;
    private List<LcPreviewSeekBar.TickData> tickDataList;

    public LcPreviewMediaController(Context context) {
        this(context, null);
    }

    public LcPreviewMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LcPreviewMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoActivity = context instanceof Activity ? (Activity) context : null;
        View view = LayoutInflater.from(context).inflate(R.layout.largeclasshomework_layout_preview_media_controller, this);
        rlTop = view.findViewById(R.id.rl_top);
        rlBot = view.findViewById(R.id.rl_bot);
        ivPlay = view.findViewById(R.id.iv_play_land);
        ivFinish = view.findViewById(R.id.iv_finish);
        ivReport = view.findViewById(R.id.ivReport);
        tvCurTime = view.findViewById(R.id.tv_curtime_land);
        tvTotTime = view.findViewById(R.id.tv_tottime_land);
        tvSrt = view.findViewById(R.id.tv_srt);
        seekBar = view.findViewById(R.id.sb_play_land);

        ivPlay.setOnClickListener(this);
        ivFinish.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        handler.postDelayed(progressTask, PERIOD);
    }

    public void initConfig(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView media) {
        videoView = (PolyvVideoView) media;
    }

    @Override
    public void setAnchorView(View view) {
    }

    public void setDebug(Boolean debug) {
        if (debug) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.polyv_sb_pg_drawable));
        }
    }

    public void setPolyvNetworkDetetion(PolyvNetworkDetection networkDetection, LinearLayout flowPlayLayout,
                                        TextView flowPlayButton, TextView cancelFlowPlayButton) {
        this.networkDetection = networkDetection;
        this.flowPlayLayout = flowPlayLayout;
        this.flowPlayButton = flowPlayButton;
        this.cancelFlowPlayButton = cancelFlowPlayButton;
        if (cancelFlowPlayButton != null) {
            cancelFlowPlayButton.setOnClickListener(v -> {
                if (flowPlayLayout != null) flowPlayLayout.setVisibility(View.GONE);
            });
        }
    }

    public void changeToLandscape() {
        if (videoActivity != null) {
            PolyvScreenUtils.setLandscape(videoActivity);
            PolyvScreenUtils.hideStatusBar(videoActivity);
        }
        if (parentView != null) {
            ViewGroup.LayoutParams lp = parentView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /** 预习课样式：只有返回、播放、进度和时长 */
    public void uiProseminarStyle() {
        setVisibility(ivReport, false);
        setVisibility(tvSrt, false);
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
        uiSeekBar(true);
        uiReport(!firstOpen);
        setVisibility(rlBot, !firstOpen);
    }

    public void uiPlay(boolean is) {
        setVisibility(ivPlay, is);
    }

    public void uiSeekBar(boolean is) {
        setVisibility(seekBar, is);
    }

    public void uiReport(boolean is) {
        setVisibility(ivReport, is);
    }

    private void setVisibility(View view, boolean is) {
        if (view != null) view.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    public void setOnClickBackPressedListener(Proseminar.OnClickBackPressedListener listener) {
        onClickBackPressedListener = listener;
    }

    public void setOnClickUiReportListener(Proseminar.OnClickUiReportListener listener) {
        onClickUiReportListener = listener;
    }

    public void setOnSeekChangeListener(Proseminar.OnSeekChangeListener listener) {
        onSeekChangeListener = listener;
    }

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener listener) {
        onPlayingProgressListener = listener;
    }

    public void setTickClickListener(TickClickListener listener) {
        tickClickListener = listener;
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    public long getErrorRetryPosition() {
        return errorRetryPosition;
    }

    public long getWatchMaxTime() {
        return watchMaxTime;
    }

    /** 字幕准备好了：显示字幕行 */
    public void preparedSRT(PolyvVideoView videoView) {
        setVisibility(tvSrt, videoView != null);
    }

    /** 时长已知后调用 */
    public void preparedView() {
        if (videoView != null) {
            tvTotTime.setText(PolyvTimeUtils.generateTime(videoView.getDuration()));
            if (tickDataList != null) setTickDataList(tickDataList);
        }
    }

    /** 重新播放前复位进度与时间（出错重试的位置保留） */
    public void resetView() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        tvCurTime.setText(PolyvTimeUtils.generateTime(0));
        tvTotTime.setText(PolyvTimeUtils.generateTime(0));
        lastProgressPosition = 0;
        ivPlay.setSelected(false);
    }

    /**
     * 卡点题按时长换算到进度条上；点击卡点跳到该题的时间并直接出题（模式记为 MODE_CLICK，进度回调不再重复出题）
     */
    public void setTickDataList(List<LcPreviewSeekBar.TickData> list) {
        tickDataList = list;
        if (list == null || list.isEmpty() || videoView == null || videoView.getDuration() <= 0) return;
        int duration = videoView.getDuration();
        for (LcPreviewSeekBar.TickData tickData : list) {
            tickData.setProgress(1f * tickData.getKeyTime() * seekBar.getMax() / duration);
        }
        seekBar.setTicks(list);
        seekBar.setOnTickClickListener(new LcPreviewSeekBar.OnTickClickListener() {
            @Override
            public void onTickClick(LcPreviewSeekBar.TickData tickData) {
                resetHideTime(LONG_TIME);
                tickData.index = list.indexOf(tickData);
                tickData.mode = LCPolyvVideoView.TikMode.MODE_CLICK;
                videoView.seekTo(tickData.getKeyTime());
                errorRetryPosition = tickData.getKeyTime();
                if (tickClickListener != null) tickClickListener.onSeekClick(tickData);
            }

            @Override
            public boolean onSeekBarClick() {
                resetHideTime(LONG_TIME);
                return true;
            }
        });
    }

    /** 卡点上没有提示气泡：点击卡点直接出题 */
    public void hideTickTips() {
    }

    public void playOrPause() {
        if (videoView == null) return;
        if (videoView.isPlaying()) {
            videoView.pause();
            ivPlay.setSelected(true);
        } else {
            // 移动网络且未允许流量播放时，先提示
            if (networkDetection != null && networkDetection.isMobileType() && !networkDetection.isAllowMobile()
                    && !videoView.isLocalPlay() && flowPlayLayout != null) {
                flowPlayLayout.setVisibility(View.VISIBLE);
                if (cancelFlowPlayButton != null) cancelFlowPlayButton.setVisibility(View.VISIBLE);
                hide();
                return;
            }
            videoView.start();
            ivPlay.setSelected(false);
        }
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public void show() {
        show(LONG_TIME);
    }

    /** @param timeout 负数：常驻 */
    @Override
    public void show(int timeout) {
        setVisibility(rlTop, true);
        setVisibility(rlBot, true);
        isShowing = true;
        setVisibility(VISIBLE);
        showProgress();
        resetHideTime(timeout);
    }

    @Override
    public void hide() {
        if (isShowing) {
            handler.removeCallbacks(hideTask);
            isShowing = false;
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private void resetHideTime(int timeout) {
        handler.removeCallbacks(hideTask);
        if (timeout >= 0) handler.postDelayed(hideTask, timeout);
    }

    private final Runnable hideTask = this::hide;

    public void pause() {
    }

    public void resume() {
    }

    public void disable() {
        hide();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_land) {
            if (playPauseListener != null) playPauseListener.onClick();
            playOrPause();
        } else if (id == R.id.iv_finish) {
            if (onClickBackPressedListener != null) onClickBackPressedListener.onClickBackPressed(v);
        } else if (id == R.id.ivReport) {
            if (onClickUiReportListener != null) onClickUiReportListener.onClickUiReport(v);
        }
        resetHideTime(LONG_TIME);
    }

    /** 每 PERIOD 毫秒：位置变了就回调进度（最大观看位置只增不减），显示时刷新进度条 */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (destroyed) return;
            invokeOnPlayingProgressListener();
            if (isShowing) showProgress();
            handler.postDelayed(this, PERIOD);
        }
    };

    private void invokeOnPlayingProgressListener() {
        if (videoView == null) return;
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (Math.abs(position - errorRetryPosition) <= 3000) errorRetryPosition = position;
        if (lastProgressPosition == position) return;
        lastProgressPosition = position;
        if (position > watchMaxTime) watchMaxTime = position;

        progressInfo.progress = duration > 0 ? (int) (position * 100 / duration) : 100;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = ProseminarMediaController.timeFormat(position);
        progressInfo.durationFormat = ProseminarMediaController.timeFormat(duration);
        if (onPlayingProgressListener != null) {
            onPlayingProgressListener.onPlayingProgress(progressInfo.progress, progressInfo);
        }
    }

    private void showProgress() {
        if (videoView == null || isDragging) return;
        int pos = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        tvCurTime.setText(PolyvTimeUtils.generateTime(pos));
        seekBar.setProgress(duration > 0 ? (int) (1L * seekBar.getMax() * Math.min(pos, duration) / duration) : 0);
        seekBar.setSecondaryProgress(seekBar.getMax() * videoView.getBufferPercentage() / 100);
        ivPlay.setSelected(!videoView.isPlaying());
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser || videoView == null) return;
            isDragging = true;
            resetHideTime(LONG_TIME);
            tvCurTime.setText(PolyvTimeUtils.generateTime((int) (1L * videoView.getDuration() * progress / bar.getMax())));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            isDragging = false;
            if (videoView == null) return;
            int seekTo = (int) (1L * videoView.getDuration() * bar.getProgress() / bar.getMax());
            // 第一次观看只能拖到看过的位置
            if (isFirstOpen && seekTo > watchMaxTime) {
                seekTo = (int) watchMaxTime;
                if (onSeekChangeListener != null) onSeekChangeListener.onSeekToMaxWatchChange();
            }
            boolean forward = seekTo > videoView.getCurrentPosition();
            videoView.seekTo(seekTo);
            errorRetryPosition = seekTo;
            if (videoView.isCompletedState()) videoView.start();
            invokeOnPlayingProgressListener();
            if (onSeekChangeListener != null) onSeekChangeListener.onSeekToChange(forward);
        }
    };
}
