/*
 * A playback control overlay for a PolyvVideoView: it inflates the control layout, wires the
 * buttons and seek bar, and keeps the time labels, seek bar and play icon current. Two refresh
 * paths run side by side. In the first, showProgress reposts SHOW_PROGRESS to the view-thread
 * handler every 100 ms while the controls are showing. In the second, a java.util.Timer posts to a
 * main-looper handler every period ms, which reports position changes to the progress listener and
 * tracks watchMaxTime. setTickDataList supplies the tick markers and learnPosition that
 * getSeekToPosition uses to cap forward drags. destroy stops the timer and clears both handlers.
 */
package com.renvitix.lightlesson.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvitix.lightlesson.R;
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.player.proseminar.TickSeekBar;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.callerex.gaosil.util.LogTrack;
import com.solvadex.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点播 控制器
 */

public class LightLessonsMediaController extends PolyvBaseMediaController implements View.OnClickListener{
    private Context mContext = null;
    private Activity videoActivity;
    private PolyvVideoView videoView = null;
    private View parentView;
    private View view;

    private ImageView polyvScreenLock;
    private ImageView ivReport;
    private TextView tv_title;
    private ImageView iv_finish;
    private RelativeLayout rl_land, rl_top, rl_bot;
    private ImageView iv_play_land;
    private TextView tv_curtime_land;
    private TextView tv_tottime_land;
    private TextView tv_speed;
    private AnchorSeekBar tickSeekBar;

    private Proseminar.OnSeekChangeListener onSeekChangeListener;

    private boolean isShowing = true; // 是否正在显示播放器界面
    /**
     * Message code the timer task posts; MainHandler ignores msg.what and reports progress for any
     * message.
     */
    private final static int WHAT_PROGRESS = 10;
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;
    /**
     * Static, so it is shared by every instance; the constructor copies it once, so setPeriod only
     * affects controllers constructed afterwards.
     */
    private static long period = 100;
    /**
     * Hide delay re-armed on every drag movement, so the controls stay up for 5 s after the last
     * one.
     */
    private static final int longTime = 5000;
    /**
     * True from the first user-driven progress change until the touch is released; while set,
     * showProgress leaves the time label and primary progress alone so the drag preview is not
     * overwritten.
     */
    private volatile boolean status_dragging; // 是否正在拖动进度条
    /**
     * When true, resetTopBottomLayout leaves the seek bar's visibility untouched while it shows or
     * hides the bars.
     */
    private boolean isFirstOpen = false;

    private Proseminar.OnClickBackPressedListener onClickBackPressedListener;
    private Proseminar.OnClickUiReportListener onClickUiReportListener;
    private Proseminar.OnClickVideoSpeedListener onClickVideoSpeedListener;
    /**
     * Floor that getSeekToPosition applies to the current position before it searches for a
     * blocking tick; set by setTickDataList.
     */
    private long learnPosition;

    //点击播放速度按钮播放速度的弹出窗口
    private LightLessonsMediaSpeedView speedView;

    /**
     * One instance, mutated in place by getCurrProgressInfo, so listeners receive the same object
     * on every callback.
     */
    private PlayingProgressInfo progressInfo = new PlayingProgressInfo(); //播放进度信息
    /**
     * Last reported position; the progress listener fires only when the position differs from it.
     */
    private long lastProgressPosition = 0; // 上次播放进度——毫秒
    /**
     * Follows playback only while it stays within 3 s of it (see getCurrProgressInfo), so a large
     * jump leaves the earlier value in place.
     */
    public long errorRetryPosition = 0; //错误重试时，视频播放的位置——毫秒
    /**
     * Highest reported position so far; it is only raised, never lowered.
     */
    private long watchMaxTime = 0; //观看到视频的最大时间

    /**
     * Set when show receives a negative timeout; while true, clicks do not re-arm the 5 s hide.
     */
    private boolean status_showalways;

    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;


    public LightLessonsMediaController(Context context) {
        this(context, null);
    }

    public LightLessonsMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Casts the context to Activity, so it must be an Activity or a ClassCastException is thrown.
     * Views must be found before listeners are wired. The timer starts at once with no delay;
     * until setMediaPlayer runs, getCurrProgressInfo returns the untouched info, whose position 0
     * equals lastProgressPosition, so no callback fires.
     */
    public LightLessonsMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        videoActivity = (Activity) mContext;
        view = LayoutInflater.from(getContext()).inflate(R.layout.lightlessons_media_controller, this);

        findIdAndNew();
        initView();

        long period = LightLessonsMediaController.period;
        mainTimer.schedule(new ProgressTimerTask(this), 0, period);

    }

    /**
     * Caps a forward seek at the first blocking tick. currentPosition is raised to learnPosition first. A tick
     * blocks when its tag is neither "1" nor "2" and its keyTime lies strictly between currentPosition and the
     * target. The first such tick in list order wins, and the toast is shown once. Tags are cast
     * to CharSequence, so each tag must be a CharSequence or null.
     */
    public int getSeekToPosition(long currentPosition, int seekToPosition) {
        // Without a seek bar the target is returned unchanged.
        if (tickSeekBar != null) {
            // If the target is below learnPosition, no tick can lie strictly between the two, so
            // the target is returned as is.
            if (currentPosition < learnPosition) {
                currentPosition = learnPosition;
            }
            List<TickSeekBar.TickData> tickDataList = tickSeekBar.getmTickDataList();
            if (tickDataList != null) {
                // Example: learnPosition 30000, current 10000, target 90000, ticks at 20000 (tag
                // null) and 60000 (tag "0"). Current becomes 30000, the 20000 tick is not above
                // it, and the 60000 tick is in range, so 60000 is returned.
                for (TickSeekBar.TickData data : tickDataList) {
                    if (!(TextUtils.equals((CharSequence) data.getTag(), "1") || TextUtils.equals((CharSequence) data.getTag(), "2"))) {
                        if (data.getKeyTime() > currentPosition && data.getKeyTime() < seekToPosition) {
                            seekToPosition = (int) data.getKeyTime();
                            ToastUtil.showToast("完成互动任务才能继续学习哦");
                            break;
                        }
                    }
                }
            }
        }
        return seekToPosition;
    }

    /**
     * 显示进度
     */
    public void showProgress() {
        // When hidden, no follow-up message is posted, which ends the refresh loop until show
        // restarts it.
        if (!isShowing) {
            return;
        }
        if (videoView != null) {

            int currentPosition = videoView.getCurrentPosition();
            // Truncates to whole seconds, e.g. 125700 becomes 125000, so a finished video shows as
            // complete and the bar reaches its maximum.
            int duration = (videoView.getDuration() / 1000) * 1000;

            // The clamp applies only on a normal finish or overshoot; after an exceptional
            // completion the real position is kept.
            if (!videoView.isExceptionCompleted()) { //当没有异常时
                if (videoView.isCompletedState() || currentPosition > duration) {
                    currentPosition = duration;
                }
            }

            int bufferPercentage = videoView.getBufferPercentage();
            // 更新状态
            if (status_dragging == false) {
                tv_curtime_land.setText(PolyvTimeUtils.generateTime(currentPosition));
                // The total label uses the untruncated duration, unlike the clamp above.
                tv_tottime_land.setText(PolyvTimeUtils.generateTime(videoView.getDuration()));

                if (duration > 0) {
                    // Long arithmetic avoids int overflow; e.g. with max 1000, position 62500 and
                    // duration 125000, progress is 500.
                    long pos = tickSeekBar.getMax() * 1L * currentPosition / duration;
                    tickSeekBar.setProgress((int) pos);
                } else {
                    tickSeekBar.setProgress(0);
                }
            }
            // Buffer progress is updated even during a drag.
            tickSeekBar.setSecondaryProgress(tickSeekBar.getMax() * bufferPercentage / 100);

            // 更新暂停/播放按钮状态
            if (!videoView.isPlaying()) {
                iv_play_land.setSelected(true);
            } else {
                iv_play_land.setSelected(false);
            }

            // Self-rescheduling: each call queues the next refresh 100 ms later.
            Message msg = handler.obtainMessage(SHOW_PROGRESS);
            handler.sendMessageDelayed(msg, 100);

        }
    }

    /**
     * 初始化显示/隐藏界面的{@link View} ， 视频尺寸改变时，需要重新设置宽高
     *
     * @param parentView 播放器的父布局
     */
    public void initConfig(ViewGroup parentView) {
        // Must be called before changeToLandscape, changeToPortrait or a configuration change,
        // because all three read parentView's layout params.
        this.parentView = parentView;
    }

    /**
     * Must run before initView and before any method that touches these views.
     */
    private void findIdAndNew() {
        rl_land = (RelativeLayout) view.findViewById(R.id.rl_land);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        rl_bot = (RelativeLayout) view.findViewById(R.id.rl_bot);
        iv_play_land = (ImageView) view.findViewById(R.id.iv_play_land);
        iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
        tv_curtime_land = (TextView) view.findViewById(R.id.tv_curtime_land);
        tv_tottime_land = (TextView) view.findViewById(R.id.tv_tottime_land);
        tickSeekBar = (AnchorSeekBar) view.findViewById(R.id.sb_play_land);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ivReport = (ImageView) view.findViewById(R.id.ivReport);
        tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        polyvScreenLock = (ImageView) view.findViewById(R.id.polyv_screen_lock);
        speedView = view.findViewById(R.id.media_speed_view);
    }

    private void initView() {
        iv_play_land.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        tickSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        polyvScreenLock.setOnClickListener(this);
        ivReport.setOnClickListener(this);

        // Default speed-button action opens the speed panel; a later setOnClickVideoSpeedListener
        // call replaces it.
        this.setOnClickVideoSpeedListener((v -> {
            if (speedView.getVisibility() != VISIBLE) {
                speedView.setVisibility(VISIBLE);
            }
        }));
        // videoView is dereferenced without a check, so setMediaPlayer must be called before a
        // speed is picked.
        speedView.setListener(new LightLessonsMediaSpeedView.ISetSpeedListener() {
            @Override
            public void setSpeed(float speed, String text) {
                videoView.setSpeed(speed);
                setSpeedText(text);
            }
        });
        speedView.setVisibility(View.GONE);
        tv_speed.setText("1.0x（默认）");
    }

    /**
     * Each ui* toggle shows the view for true and sets it GONE for false; a missing view is
     * ignored.
     */
    public void uiReport(boolean bool) {
        setVisibility(ivReport, bool);
    }

    public void uiPlay(boolean bool) {
        setVisibility(iv_play_land, bool);
    }

    public void uiSpeed(boolean bool) {
        setVisibility(tv_speed, bool);
    }

    public void uiCurrPosition(boolean bool) {
        setVisibility(tv_curtime_land, bool);
    }

    public void uiDuration(boolean bool) {
        setVisibility(tv_tottime_land, bool);
    }

    public void uiSeekBar(boolean bool) {
        setVisibility(tickSeekBar, bool);
    }

    public void uiScreenLock(boolean bool) {
        setVisibility(polyvScreenLock, bool);
    }

    public void uiBack(boolean bool) {
        setVisibility(iv_finish, bool);
    }

    public long getWatchMaxTime() {
        return watchMaxTime;
    }

    /**
     * 处理拖动事件
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only the extended listener receives per-movement updates; a plain
                // OnSeekChangeListener is told only the final result in onSeekToChange.
                if (onSeekChangeListener != null && onSeekChangeListener instanceof Proseminar.OnSeekChangeListener2) {
                    Proseminar.OnSeekChangeListener2 onSeekChangeListener2 = (Proseminar.OnSeekChangeListener2) onSeekChangeListener;
                    onSeekChangeListener2.onSeekToProgressChanged(progress);
                }
                if (seekBar.getId() == R.id.sb_play_land) {
                    resetHideTime(longTime);
                    status_dragging = true;
                    if (videoView != null) {
                        long duration = videoView.getDuration();
                        // Converts bar units to ms for the preview label without seeking; e.g.
                        // progress 250 of max 1000 with duration 120000 gives 30000.
                        long newPosition = (progress * duration) / seekBar.getMax();
                        int newTime = (int) newPosition;
                        Log.e("controller", String.format("new position is %s, duration is %s ", "" + newTime, "" + duration));
                        tv_curtime_land.setText(PolyvTimeUtils.generateTime(newTime));
                        tv_tottime_land.setText(PolyvTimeUtils.generateTime(videoView.getDuration()));
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The bar is marked selected while touched and cleared on release.
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
            if (onSeekChangeListener != null && onSeekChangeListener instanceof Proseminar.OnSeekChangeListener2) {
                Proseminar.OnSeekChangeListener2 onSeekChangeListener2 = (Proseminar.OnSeekChangeListener2) onSeekChangeListener;
                onSeekChangeListener2.onSeekToStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            if (seekBar.getId() == R.id.sb_play_land) {
                if (videoView != null) {

                    boolean changed = false;
                    long time = videoView.getDuration();
                    // A target of 0 is sent as 1 ms.
                    int seekToPosition = (int) (seekBar.getProgress() * time / seekBar.getMax());
                    if (seekToPosition == 0) {
                        seekToPosition = 1;
                    }

                    LogTrack.d("progress=" + seekBar.getProgress() + ", maxProgress=" + seekBar.getMax() +
                            ", format=" + PolyvTimeUtils.generateTime(seekToPosition) +
                            ", seekToPosition=" + seekToPosition +
                            ", duration=" + videoView.getDuration());

                    // Only forward drags are checked against ticks; changed tells onSeekToChange
                    // whether that check ran, not whether the target was capped.
                    if (seekToPosition > videoView.getCurrentPosition()) {
                        changed = true;
                        long currentPosition = videoView.getCurrentPosition();
                        // The current position is passed in milliseconds as currentPosition to
                        // getSeekToPosition.
                        seekToPosition = getSeekToPosition(currentPosition, seekToPosition);
                    }


                    // A video that has not completed is sought directly.
                    if (!videoView.isCompletedState()) {
                        videoView.seekTo(seekToPosition);
                        LogTrack.w("seek isCompletedState1");
                    } else {
                        // Both sides are rounded down to a multiple of the bar max. Example: max
                        // 1000, duration 120500 gives 120000; a target of 120400 rounds to 120000,
                        // which is not less, so nothing happens; a target of 60000 seeks and
                        // restarts playback.
                        if (videoView.isCompletedState() &&
                                seekToPosition / seekBar.getMax() * seekBar.getMax() < videoView.getDuration() / seekBar.getMax() * seekBar.getMax()) {
                            LogTrack.w("seek isCompletedState2");
                            videoView.seekTo(seekToPosition);
                            videoView.start();
                        }
                    }

                    // Reports progress at once instead of waiting for the next timer tick; it
                    // fires only if the position actually changed.
                    invokeOnPlayingProgressListener();

                    if (null != onSeekChangeListener) {
                        onSeekChangeListener.onSeekToChange(changed);
                    }


                }

                // Cleared even without a player, so showProgress resumes updating the bar.
                status_dragging = false;
            }
        }
    };

    public void preparedView() {
        if (videoView != null) {
            int time = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(time));
        }
    }

    /**
     * Seek bar and time labels are always shown; the report button and bottom bar are shown only
     * when firstOpen is false, and a true value also stops resetTopBottomLayout from hiding the
     * seek bar.
     */
    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
        // The parameter is inverted here and used in that inverted sense below.
        firstOpen = !firstOpen;
        uiSeekBar(true);
        uiCurrPosition(true);
        uiDuration(true);
        uiReport(firstOpen);
        showProgress();
        if (rl_bot != null) {
            rl_bot.setVisibility(firstOpen ? VISIBLE : GONE);
        }
    }


    public void hideTickTips() {
    }

    /**
     * set the lecture info view
     *
     * @param title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        tv_title.setText(title);
    }


    public void setPeriod(long period) {
        LightLessonsMediaController.period = period;
    }

    private void setVisibility(View view, boolean visibility) {
        if (view != null) {
            view.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    //这个是播放速度
    public void setSpeedText(String speedText) {
        tv_speed.setText(speedText);
    }


    @Override
    public void setMediaPlayer(IPolyvVideoView player) {
        this.videoView = (PolyvVideoView) player;
    }

    public void pause() {

    }

    public void resume() {

    }

    @Override
    public void destroy() {
        // With mainHandler set to null, a timer task that is already running skips its post;
        // pending view-thread messages are also removed so the refresh and hide loops stop.
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void release() {

    }

    @Override
    public void setAnchorView(View view) {

    }

    public void setVideoProgress(long progress) {

    }

    /**
     * Negative delays are treated as 0. The runnable forces isShowing to true so hide() runs its
     * body even if the controls were already hidden.
     */
    public void hide(long delayMillis) {
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                isShowing = true;
                hide();
            }
        }, delayMillis);
    }

    @Override
    public void hide() {
        // Stops both the hide timer and the refresh loop before the view is set GONE.
        // resetPopupLayout passes GONE, for which resetSetLayout returns at once.
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            resetPopupLayout();
            isShowing = !isShowing;
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void disable() {
        hide();
    }

    private void resetPopupLayout() {
        resetSetLayout(GONE);
    }

    /**
     * A negative timeout keeps the controls up, because resetHideTime then posts no HIDE message.
     */
    @Override
    public void show(int timeout) {
        if (timeout < 0)
            status_showalways = true;
        else
            status_showalways = false;

        showProgress();

        // Landscape and locked: the controller view is visible but the top and bottom bars are
        // hidden. Otherwise the bars are shown and the refresh loop restarts after any queued
        // refresh is removed.
        if (PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()) {
            setVisibility(View.VISIBLE);
            resetPopupLayout();
            resetTopBottomLayout(GONE);
            isShowing = true;
        } else {
            resetTopBottomLayout(VISIBLE);
            requestFocus();
            handler.removeMessages(SHOW_PROGRESS);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            isShowing = true;
            setVisibility(View.VISIBLE);
        }
        // Cancels any pending hide, then schedules a new one unless the timeout is negative.
        resetHideTime(timeout);
    }

    @Override
    public void show() {
        show(5000);
    }

    public void changeToLandscape() {
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar(videoActivity);
        initLandScapeWH();
    }

    /**
     * Resizes the parent to fill both dimensions and shows the landscape group.
     */
    private void initLandScapeWH() {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        rl_land.setVisibility(View.VISIBLE);
    }

    public void changeToPortrait() {
        PolyvScreenUtils.setPortrait(videoActivity);

        initPortraitWH();
    }

    private void initPortraitWH() {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        // Portrait height comes from PolyvScreenUtils.getHeight16_9.
        layoutParams.height = PolyvScreenUtils.getHeight16_9();
        rl_land.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetControllerLayout();
    }

    /**
     * When unlocked, hides the controls, resets the status bar and resizes for the new
     * orientation; when locked, the layout is left as it was.
     */
    private void resetControllerLayout() {
        if (!polyvScreenLock.isSelected()) {
            hide();
            PolyvScreenUtils.reSetStatusBar(videoActivity);


            if (PolyvScreenUtils.isLandscape(mContext)) {
                initLandScapeWH();
            } else {
                initPortraitWH();
            }
        }
    }

    /**
     * A selected play icon marks the paused state; both branches keep the icon in step with the
     * player.
     */
    public void playOrPause() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            iv_play_land.setSelected(true);
        } else {
            videoView.start();
            iv_play_land.setSelected(false);
        }
    }

    private void resetHideTime(int msTime) {
        handler.removeMessages(HIDE);
        if (msTime >= 0) {
            Message msg = handler.obtainMessage(HIDE);
            handler.sendMessageDelayed(msg, msTime);
        }
    }

    private void resetTopBottomLayout(int gone) {
        resetTopBottomLayout(gone, false);
    }

    /**
     * containSetLayout true would update only the top bar; every caller in this class passes
     * false.
     */
    private void resetTopBottomLayout(int gone, boolean containSetLayout) {
        rl_top.setVisibility(gone);
        if (!containSetLayout) {
            rl_bot.setVisibility(gone);
            if (!isFirstOpen) {
                tickSeekBar.setVisibility(gone);
            }
        }
    }

    /**
     * Acts only on VISIBLE: it shows the controls permanently, then hides the bars. Its single
     * caller, resetPopupLayout, passes GONE.
     */
    private void resetSetLayout(int gone) {
        if (gone != VISIBLE) return;
        this.show(-1);//如果传入-1，则为永久显示；
        resetTopBottomLayout(GONE);
    }

    /**
     * The lock counts only in landscape; in portrait a selected lock icon reports unlocked.
     */
    public boolean isLocked() {
        return PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_land) {
            LogTrack.d("errorRetryPosition=" + errorRetryPosition);
            playOrPause();
        } else if (id == R.id.polyv_screen_lock) {
            // Toggling the lock and then calling show means that, in landscape, locking
            // immediately hides the bars.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            this.show();
        } else if (id == R.id.iv_finish) {
            if (onClickBackPressedListener != null) {
                onClickBackPressedListener.onClickBackPressed(v);
            }
        } else if (id == R.id.tv_speed) {
            if (onClickVideoSpeedListener != null)
                onClickVideoSpeedListener.onClickVideoSpeed(v);
        } else if (id == R.id.ivReport) {
            if (onClickUiReportListener != null)
                onClickUiReportListener.onClickUiReport(v);
        }
        // Any click re-arms the 5 s hide unless show was given a negative timeout.
        if (!status_showalways)//当播放器没有设置为永久显示时
            resetHideTime(5000);
    }

    public void setOnClickBackPressedListener(Proseminar.OnClickBackPressedListener onClickBackPressedListener) {
        this.onClickBackPressedListener = onClickBackPressedListener;
    }

    public void setOnClickUiReportListener(Proseminar.OnClickUiReportListener onClickUiReportListener) {
        this.onClickUiReportListener = onClickUiReportListener;
    }

    public void setOnClickVideoSpeedListener(Proseminar.OnClickVideoSpeedListener onClickVideoSpeedListener) {
        this.onClickVideoSpeedListener = onClickVideoSpeedListener;
    }

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener;
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper and holds an implicit
     * reference to the controller; destroy clears its messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs on its own background thread; its task only posts to mainHandler, so listener work runs
     * on the main looper.
     */
    private Timer mainTimer = new Timer(); //播放进度定时器

    /**
     * The weak reference keeps queued messages from holding the controller alive; once it is
     * collected, messages are dropped.
     */
    private static final class MainHandler extends Handler {
        WeakReference<LightLessonsMediaController> reference;

        public MainHandler(Looper mainLooper, LightLessonsMediaController controller) {
            super(mainLooper);
            reference = new WeakReference<LightLessonsMediaController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightLessonsMediaController controller = reference == null ? null : reference.get();
            if (controller != null) {
                controller.invokeOnPlayingProgressListener();
            }
        }
    }

    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper(), this);

    private static class ProgressTimerTask extends TimerTask {

        WeakReference<LightLessonsMediaController> reference;

        ProgressTimerTask(LightLessonsMediaController controller) {
            reference = new WeakReference<LightLessonsMediaController>(controller);
        }

        @Override
        public void run() {
            // Returns quietly once the controller has been collected or destroyed.
            LightLessonsMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            if (controller.mainHandler != null) {
                controller.mainHandler.sendEmptyMessage(WHAT_PROGRESS);
            }
        }
    }

    /**
     * Fires only on a position change, so while paused, repeated ticks produce no callbacks;
     * watchMaxTime is raised before the listener runs.
     */
    private void invokeOnPlayingProgressListener() {
        PlayingProgressInfo info = getCurrProgressInfo();
        if (lastProgressPosition != info.position) {
            lastProgressPosition = info.position;
            if (lastProgressPosition > watchMaxTime) {
                watchMaxTime = lastProgressPosition;
            }

            if (onPlayingProgressListener != null) {
                onPlayingProgressListener.onPlayingProgress(info.progress, info);
            }
        }
    }

    public boolean getSpeedShownState() {
        return speedView.getVisibility() == VISIBLE;
    }


    public void hideSpeed() {
        speedView.setVisibility(GONE);
    }

    public void setDebug(Boolean debug) {
        debug.booleanValue();
    }

    public void setOnSeekChangeListener(Proseminar.OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    /**
     * learnPosition and the total label are set even when the method returns early; markers need a
     * non-empty list and a player.
     */
    public synchronized void setTickDataList(List<TickSeekBar.TickData> tickDataList, int duration, final long learnPosition) {

        this.learnPosition = learnPosition;
        tv_tottime_land.setText(PolyvTimeUtils.generateTime(duration));
        if (tickDataList == null || tickDataList.isEmpty() || videoView == null) {
            return;
        }

        //setTickDataList 方法顺利执行的前提是 duration 数据准备好，因此 tick keyTime 转 tag 这一步单独在这里进行
        int progressMax = tickSeekBar.getMax();
        for (int i = 0; i < tickDataList.size(); i++) {
            TickSeekBar.TickData tickData = tickDataList.get(i);
            // Maps ms to bar units; e.g. keyTime 30000 with max 1000 and duration 120000 gives
            // 250.
            tickData.setProgress(tickData.getKeyTime() * progressMax / duration);

        }

        tickSeekBar.setTicks(tickDataList);
        // Tapping the bar or a tick keeps the controls up for another 5 s.
        tickSeekBar.setOnTickClickListener(new TickSeekBar.OnTickClickListener() {
            @Override
            public boolean onSeekBarClick() {
                resetHideTime(5000);
                return true;
            }

            @Override
            public void onTickClick(TickSeekBar.TickData tick) {
                resetHideTime(5000);
            }
        });

    }

    public long getErrorRetryPosition() {
        return errorRetryPosition;
    }

    /**
     * 得到当前进度的有关信息
     */
    private PlayingProgressInfo getCurrProgressInfo() {
        if (null == videoView) {
            return progressInfo;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();

        // Example: retry position 50000 and playback at 52000 moves it to 52000; a seek to 90000
        // leaves it at 50000.
        if (position - errorRetryPosition <= 3000 && position - errorRetryPosition >= -3000) {//与重试位置相差3秒以内时，更新重试位置
            errorRetryPosition = position;
        }

        int progress = 0;
        if (duration > 0) {
            // Percentage computed in long arithmetic; a duration of zero or less reports 100.
            progress = (int) (1L * 100 * position / duration);
        } else {
            progress = 100;
        }


        progressInfo.progress = progress;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = timeFormat(position);
        progressInfo.durationFormat = timeFormat(duration);

        return progressInfo;
    }


    //仅提供时分秒的格式的计算
    public static String timeFormat(long t) {
        // Zero, negative or day-or-longer inputs return the two-field "00:00" rather than the
        // three-field form.
        if (t <= 0 || t >= 24 * 60 * 60 * 1000) { //毫秒数不小于24小时 不处理
            return "00:00";
        }
        long totalSeconds = t / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) ((totalSeconds) / 3600);

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        String string;
        // Examples: 3725000 ms is 3725 s, giving "1:02:05"; 125000 ms gives "00:02:05". The
        // numbers use the default locale.
        if (hours > 0) {
            string = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            string = formatter.format("00:%02d:%02d", minutes, seconds).toString();
        }
        return string;
    }


}
