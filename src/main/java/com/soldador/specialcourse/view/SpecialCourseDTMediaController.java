/*
 * Drives a playback control overlay for a PolyvVideoView: it inflates the controller layout into
 * itself, wires the play, back, speed and lock buttons and a TickSeekBar, and shows or auto-hides
 * the top and bottom bars. Two 100 ms loops run side by side: a Timer started in the constructor
 * posts ticks to a main-looper MainHandler that reports progress and tracks the furthest watched
 * position, while the `handler` SHOW_PROGRESS loop redraws the seek bar only while the overlay is
 * showing. setMediaPlayer, setVideoUrl and initConfig must be called before playback, seeking or
 * rotation, and destroy() ends both loops for good.
 */
package com.soldador.specialcourse.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.player.proseminar.TickSeekBar;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.soldador.specialcourse.R;
import com.callerex.gaosil.util.LogTrack;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialCourseDTMediaController extends PolyvBaseMediaController implements View.OnClickListener {

    private Context mContext = null;

    private PolyvVideoView videoView = null;

    private View view;

    private RelativeLayout rl_land;

    private RelativeLayout rl_top;

    private RelativeLayout rl_bot;

    private ImageView iv_play_land;

    private ImageView polyvScreenLock;

    private TextView tv_curtime_land;

    private TextView tv_tottime_land;

    private TextView tv_speed;

    private TextView tv_title;

    private ImageView iv_finish;

    private TickSeekBar tickSeekBar;

    /**
     * Message codes for `handler`: HIDE hides the overlay, SHOW_PROGRESS redraws the seek bar and
     * reposts itself.
     */
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;
    /**
     * Default auto-hide delay in milliseconds, used by show() and restarted after clicks and
     * drags.
     */
    private static final int longTime = 5000;
    private boolean isShowing = false;

    //记录视频第一次打开
    private boolean isFirstOpen = false;
    // 是否正在拖动进度条
    private volatile boolean status_dragging;
    /**
     * Set by show() with a negative timeout; then no HIDE message is queued and clicks do not
     * restart the hide timer.
     */
    private boolean status_showalways;

    private View parentView;
    private Activity videoActivity;

    //视频进度提醒
    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();
    private Proseminar.OnClickBackPressedListener onClickBackPressedListener;
    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;
    private Proseminar.OnClickUiReportListener onClickUiReportListener;
    private Proseminar.OnClickVideoSpeedListener onClickVideoSpeedListener;
    private Proseminar.OnSeekChangeListener onSeekChangeListener;
    //记录已观看的最大位置
    private long watchMaxTime = 0;
    //判断进度更新时间
    private long lastProgressPosition = 0;
    //播放错误的位置
    public long errorRetryPosition = 0;
    /**
     * Sent by ProgressTimerTask; MainHandler does not check the code, so every message it gets
     * triggers one progress report.
     */
    private static final int WHAT_PROGRESS = 10;

    /**
     * Runs ProgressTimerTask on its own background thread; destroy() cancels and nulls it, so an
     * instance cannot restart progress reporting afterwards.
     */
    private Timer mainTimer = new Timer();
    /**
     * Bound to the main looper so progress reports and view reads run on the UI thread even though
     * ticks come from the Timer thread.
     */
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper(), this);
    private String videoUrl;

    /**
     * Holds the controller weakly so queued messages do not keep a discarded controller alive.
     */
    private static final class MainHandler extends Handler {
        WeakReference<SpecialCourseDTMediaController> reference;

        public MainHandler(Looper looper, SpecialCourseDTMediaController controller) {
            super(looper);
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpecialCourseDTMediaController controller = reference == null ? null : reference.get();
            // A tick the timer thread sent while destroy() ran arrives after destroy: dropped.
            if (controller == null || controller.mainHandler != this) {
                return;
            }
            controller.invokeOnPlayingProgressListener();
        }

    }

    /**
     * Runs on the Timer thread and only forwards a tick; it reads controller.mainHandler on every
     * run, so once destroy() has nulled it the tick stops here.
     */
    private static class ProgressTimerTask extends TimerTask {

        WeakReference<SpecialCourseDTMediaController> reference;

        ProgressTimerTask(SpecialCourseDTMediaController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            SpecialCourseDTMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            MainHandler mainHandler = controller.mainHandler;
            if (null != mainHandler) {
                mainHandler.sendEmptyMessage(WHAT_PROGRESS);
            }
        }
    }

    public SpecialCourseDTMediaController(Context context) {
        this(context, null);
    }

    public SpecialCourseDTMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialCourseDTMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        //context可能不是Activity
        this.videoActivity = (Activity) this.mContext;
        // Inflating with this as root attaches the layout to the controller; it must come before
        // findIdAndNew and initView, which read `view`.
        view = LayoutInflater.from(getContext()).inflate(R.layout.specialcourse_dt_controller_media, this);
        findIdAndNew();
        initView();
        // Ticks start at once with a 100 ms period, whether or not a player is attached; with no
        // player the position stays 0 and invokeOnPlayingProgressListener returns early.
        mainTimer.schedule(new ProgressTimerTask(this), 0L, 100L);
    }

    //接受非Activity页面的外部参数用来调控
    public void initConfig(ViewGroup view) {
        // changeToLandscape, changeToPortrait and configuration changes call getLayoutParams on
        // this view without a null check, so it must be set first.
        this.parentView = view;
    }

    private void findIdAndNew() {
        this.rl_land = view.findViewById(R.id.rl_land);
        this.rl_top = view.findViewById(R.id.rl_top);
        this.rl_bot = view.findViewById(R.id.rl_bot);
        this.iv_play_land = view.findViewById(R.id.iv_play_land);
        this.iv_finish = view.findViewById(R.id.iv_finish);
        this.tv_curtime_land = view.findViewById(R.id.tv_curtime_land);
        this.tv_tottime_land = view.findViewById(R.id.tv_tottime_land);
        this.tickSeekBar = view.findViewById(R.id.sb_play_land);
        this.tv_title = view.findViewById(R.id.tv_title);
        this.tv_speed = view.findViewById(R.id.tv_speed);
        this.polyvScreenLock = view.findViewById(R.id.polyv_screen_lock);
    }

    private void initView() {
        iv_play_land.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        tickSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        polyvScreenLock.setOnClickListener(this);
    }

    /**
     * 设置控制器Ui--播放组件
     *
     * @param isShow
     */
    public void uiPlay(boolean isShow) {
        setVisibility(iv_play_land, isShow);
    }

    /**
     * 设置控制器Ui--Speed组件
     *
     * @param isShow
     */
    public void uiSpeed(boolean isShow) {
        setVisibility(tv_speed, isShow);
    }


    /**
     * 设置控制器Ui--CurrPosition组件
     *
     * @param isShow
     */
    public void uiCurrPosition(boolean isShow) {
        setVisibility(tv_curtime_land, isShow);
    }

    /**
     * 设置控制器Ui--Duration组件
     *
     * @param isShow
     */
    public void uiDuration(boolean isShow) {
        setVisibility(tv_tottime_land, isShow);
    }

    /**
     * 设置控制器Ui--SeekBar组件
     *
     * @param isShow
     */
    public void uiSeekBar(boolean isShow) {
        setVisibility(tickSeekBar, isShow);
    }

    /**
     * 设置控制器Ui--ScreenLock组件
     *
     * @param isShow
     */
    public void uiScreenLock(boolean isShow) {
        setVisibility(polyvScreenLock, isShow);
    }

    /**
     * 设置控制器Ui--Back组件
     *
     * @param isShow
     */
    public void uiBack(boolean isShow) {
        setVisibility(iv_finish, isShow);
    }

    /**
     * Furthest position in milliseconds that progress reporting has seen; it never decreases.
     */
    public long getWatchMaxTime() {
        return watchMaxTime;
    }

    // 设置view显示或隐藏
    private void setVisibility(View view, boolean isShow) {
        // Null views are ignored; false uses GONE so the hidden part gives up its space.
        if (view == null) {
            return;
        }
        view.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 载入视频完毕
     */
    public void preparedView() {
        // Needs setMediaPlayer first; without a player the total-time label is left as it is.
        if (null != videoView) {
            int duration = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(duration));
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    /**
     * 设置倍速文案
     */
    public void setSpeedText(String text) {
        tv_speed.setText(text);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void hideTickTips() {

    }

    /*
       *传入播放器
       */
    @Override
    public void setMediaPlayer(IPolyvVideoView videoView) {
        // Only PolyvVideoView instances are accepted; any other IPolyvVideoView implementation
        // fails the cast with ClassCastException.
        this.videoView = (PolyvVideoView) videoView;
    }

    @Override
    public void setAnchorView(View anchorView) {

    }

    public void pause() {

    }

    /*
     * 释放资源相关
     */
    @Override
    public void release() {

    }

    @Override
    public void destroy() {

        // Timer first so no new ticks arrive, then mainHandler is nulled so a tick already in
        // flight is dropped by ProgressTimerTask or MainHandler.
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Clearing `handler` as well stops a pending auto-hide and the seek-bar redraw loop.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void show(final int timeout) {
        // A negative timeout keeps the overlay up until hide() is called; zero or more schedules
        // an auto-hide after that many milliseconds.
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }

        // Locked in landscape: the controller becomes visible but its top and bottom bars stay
        // hidden, and the seek-bar loop is not started.
        if (PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()) {
            //全屏时锁屏
            setVisibility(View.VISIBLE);
            resetPopupLayout();
            resetTopBottomLayout(View.GONE);
            isShowing = true;
        } else {
            //全屏时非锁屏/窗口播放
            resetTopBottomLayout(View.VISIBLE);
            requestFocus();
            //开始刷新进度条
            handler.removeMessages(SHOW_PROGRESS);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            // With no player attached the overlay stays hidden, and isShowing false also makes
            // showProgress return at once.
            if (videoView != null) {
                isShowing = true;
                setVisibility(View.VISIBLE);
            } else {
                isShowing = false;
                setVisibility(View.GONE);
            }
        }

        // Runs for both branches, so a locked overlay also auto-hides unless the timeout is
        // negative.
        resetHideTime(timeout);
    }

    @Override
    public void show() {
        show(longTime);
    }

    /**
     * 预留
     * 将整个控制器隐藏一段时间(ps:延迟指定的时间后才会隐藏，显示本身不延迟)
     */
    public void hide(long delay) {
        // A negative delay is treated as zero, so the hide runs on the next pass of the message
        // loop.
        if (delay < 0) {
            delay = 0;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Forcing isShowing true makes hide() run its cleanup even when the overlay is
                // already hidden.
                isShowing = true;
                hide();
            }
        }, delay);
    }

    @Override
    public void hide() {
        // Removing SHOW_PROGRESS here is what ends the redraw loop started by show().
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            resetPopupLayout();
            isShowing = false;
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

    //使控制器隐藏
    public void disable() {
        hide();
    }

    private void resetPopupLayout() {
        resetSetLayout(View.GONE);
    }

    public void resume() {
    }

    /**
     * Needs the Activity from the constructor and parentView from initConfig.
     */
    public void changeToLandscape() {
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar(videoActivity);
        initLandScapeWH();
    }

    private void initLandScapeWH() {

        // The parent's layout params are changed in place to fill the screen, and the landscape
        // layout is shown.
        ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        rl_land.setVisibility(View.VISIBLE);
    }

    public void changeToPortrait() {
        PolyvScreenUtils.setPortrait(videoActivity);
        initPortraitWH();
    }

    private void initPortraitWH() {
        ViewGroup.LayoutParams parentParams = parentView.getLayoutParams();
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // In portrait the parent spans the width and takes its height from
        // PolyvScreenUtils.getHeight16_9(), and the landscape layout is hidden.
        parentParams.height = PolyvScreenUtils.getHeight16_9();
        rl_land.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetControllerLayout();
    }

    private void resetControllerLayout() {
        // While the lock is selected, rotation leaves the layout and visibility unchanged.
        if (polyvScreenLock.isSelected()) {
            return;
        }
        // Hiding first means the next show() draws the bars in the new orientation's layout.
        hide();

        PolyvScreenUtils.reSetStatusBar(videoActivity);

        if (PolyvScreenUtils.isLandscape(mContext)) {
            initLandScapeWH();
        } else {
            initPortraitWH();
        }
    }

    /**
     * 播放或暂停
     */
    public void playOrPause() {

        if (videoView == null) {
            return;
        }

        // A selected play button means paused; showProgress sets the same state every 100 ms while
        // the overlay is showing.
        if (videoView.isPlaying()) {
            videoView.pause();
            iv_play_land.setSelected(true);
        } else {
            videoView.start();
            iv_play_land.setSelected(false);
        }
    }

    /**
     * 重置隐藏时间
     *
     * @param timeout
     */
    private void resetHideTime(int timeout) {
        handler.removeMessages(HIDE);
        // A negative timeout only cancels the pending hide, leaving the overlay up.
        if (timeout >= 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
        }
    }

    private void resetTopBottomLayout(int visible) {
        resetTopBottomLayout(visible, false);
    }

    /**
     * The top bar always follows `visible`; isFull leaves the bottom bar untouched, and
     * isFirstOpen leaves the seek bar's own visibility alone.
     */
    private void resetTopBottomLayout(int visible, boolean isFull) {
        rl_top.setVisibility(visible);
        if (!isFull) {
            rl_bot.setVisibility(visible);
            if (!isFirstOpen) {
                tickSeekBar.setVisibility(visible);
            }
        }
    }

    private void resetSetLayout(int visible) {
        // Only VISIBLE has an effect: it shows the overlay with no timeout and then hides the
        // bars; any other value changes nothing.
        if (visible == View.VISIBLE) {
            show(-1);
            resetTopBottomLayout(View.GONE);
        }
    }

    /**
     * True only when the lock is selected and the screen is landscape; a selected lock in portrait
     * counts as unlocked.
     */
    public boolean isLocked() {
        // 全屏时锁屏
        return PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.polyv_screen_lock) {// 锁屏/解锁按钮
            boolean isSelected = view.isSelected();
            // 锁屏或解锁
            view.setSelected(!isSelected);
            // show() re-evaluates with the new lock state, so locking in landscape hides the bars
            // and unlocking brings them back.
            show();
        } else if (id == R.id.iv_play_land) {// 暂停/播放按钮
            LogTrack.d("errorRetryPosition=" + errorRetryPosition);
            playOrPause();
        } else if (id == R.id.iv_finish) {// 返回按钮
            //映射视频activity向用户回调事件
            if (onClickBackPressedListener != null) {
                onClickBackPressedListener.onClickBackPressed(view);
            }
        } else if (id == R.id.tv_speed) {// 倍速按钮
            //映射视频activity向用户回调事件
            if (onClickVideoSpeedListener != null) {
                onClickVideoSpeedListener.onClickVideoSpeed(view);
            }
        } else if (id == R.id.ivReport) {
            if (onClickUiReportListener != null) {
                onClickUiReportListener.onClickUiReport(view);
            }
        }

        // Any click on a wired view restarts the five-second auto-hide unless the overlay was
        // shown with a negative timeout.
        if (!status_showalways) {
            resetHideTime(longTime);
        }

    }

    public void setOnClickBackPressedListener(Proseminar.OnClickBackPressedListener listener) {
        this.onClickBackPressedListener = listener;
    }

    public void setOnClickUiReportListener(Proseminar.OnClickUiReportListener listener) {
        this.onClickUiReportListener = listener;
    }

    public void setOnClickVideoSpeedListener(Proseminar.OnClickVideoSpeedListener listener) {
        this.onClickVideoSpeedListener = listener;
    }

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener;
    }

    private void invokeOnPlayingProgressListener() {
        PlayingProgressInfo info = getCurrProgressInfo();
        // An unchanged position, such as paused playback, no player, or the first ticks at 0 ms,
        // sends no report.
        if (lastProgressPosition == info.position) {
            //时间未更新
            return;
        }
        lastProgressPosition = info.position;
        // Only forward progress raises watchMaxTime; seeking back does not lower it, and the
        // isFirstOpen seek limit uses it.
        if (lastProgressPosition > watchMaxTime) {
            watchMaxTime = lastProgressPosition;
        }
        if (onPlayingProgressListener != null) {
            // The same progressInfo object is passed every time and changed in place, so a
            // listener that keeps it will see later values.
            onPlayingProgressListener.onPlayingProgress(info.progress, info);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HIDE:
                    //隐藏控制器布局
                    hide();
                    break;
                case SHOW_PROGRESS:
                    //刷新进度条
                    showProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 这里实现控制栏UI相关的东西
     */
    private void showProgress() {
        // 若控制器不可见，则不刷新进度
        if (!isShowing || videoView == null) {
            return;
        }

        // Duration is cut down to whole seconds: 125678 ms becomes 125 and then 125000, so the bar
        // can reach its end before the last partial second plays.
        int curtime = videoView.getCurrentPosition();
        int totaltime = videoView.getDuration() / 1000;
        totaltime *= 1000;

        //播放完成时，进度条为最大进度
        if (!videoView.isExceptionCompleted() && (videoView.isCompletedState() || curtime > totaltime)) {
            curtime = totaltime;
        }
        int percent = videoView.getBufferPercentage();

        //拖动时不更新进度
        if (!status_dragging) {
            tv_curtime_land.setText(PolyvTimeUtils.generateTime(curtime));
            if (totaltime > 0) {
                // Long arithmetic avoids int overflow: max 1000, curtime 60000, totaltime 125000
                // gives progress 480.
                int progress = (int) (1L * tickSeekBar.getMax() * curtime / totaltime);
                tickSeekBar.setProgress(progress);
            } else {
                tickSeekBar.setProgress(0);
            }
        }
        // Buffer percent is scaled to the bar: 50 percent with max 1000 gives 500.
        tickSeekBar.setSecondaryProgress(percent * tickSeekBar.getMax() / 100);
        //更新播放状态
        if (videoView.isPlaying()) {
            iv_play_land.setSelected(false);
        } else {
            iv_play_land.setSelected(true);
        }
        // The loop reposts itself every 100 ms until hide() removes the message or isShowing turns
        // false.
        Message msg = handler.obtainMessage(SHOW_PROGRESS);
        handler.sendMessageDelayed(msg, 100);

    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes from setProgress calls, such as those made by showProgress, are ignored.
            if (!fromUser) {
                // 非用户手动拖动则直接返回
                return;
            }
            if (seekBar.getId() == R.id.sb_play_land) {
                //隐藏、显示控制器restart计时器
                resetHideTime(longTime);
                // While dragging, showProgress stops overwriting the bar and time label, so the
                // thumb stays where the user puts it.
                status_dragging = true;
                if (videoView != null) {
                    int duration = videoView.getDuration();
                    // Maps the thumb to a time: duration 200000 ms, progress 250 of 1000 gives
                    // 50000 ms in the label, with no seek yet.
                    long newposition = (long) duration * progress / seekBar.getMax();
                    tv_curtime_land.setText(PolyvTimeUtils.generateTime((int) newposition));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            if (seekBar.getId() == R.id.sb_play_land) {

                if (videoView != null) {
                    int duration = videoView.getDuration();
                    int seekToPosition = (int) ((long) duration * seekBar.getProgress() / seekBar.getMax());
                    LogTrack.d("progress=" + seekBar.getProgress() + ", maxProgress=" + seekBar.getMax() + ", format=" + PolyvTimeUtils.generateTime(seekToPosition)
                            + ", seekToPosition=" + seekToPosition + ", duration=" + videoView.getDuration());

                    // When isFirstOpen is set, seeking forward is limited to the furthest watched
                    // position.
                    if (isFirstOpen) {
                        //兼容只有首次开放文件能拖动视频
                        if ((seekToPosition > videoView.getCurrentPosition()) && (Math.abs(videoView.getCurrentPosition() - watchMaxTime) < 1000)) {
                            seekBar.setProgress(videoView.getCurrentPosition() * seekBar.getMax() / videoView.getDuration());
                            status_dragging = false;
                            if (onSeekChangeListener != null) {
                                onSeekChangeListener.onSeekToChangeFail();
                            }
                            return;

                        } else if (seekToPosition > watchMaxTime) {
                            seekToPosition = (int) watchMaxTime;
                            seekBar.setProgress(seekToPosition * seekBar.getMax() / videoView.getDuration());
                            if (onSeekChangeListener != null) {
                                onSeekChangeListener.onSeekToMaxWatchChange();
                            }
                        }
                    }
                    // The direction is taken before seeking, so onSeekToChange(true) means the
                    // seek moved forward from the position at release.
                    boolean isSeekGreater = (seekToPosition > videoView.getCurrentPosition()) ? true : false;

                    // 未播放完成时直接seekTo
                    if (!videoView.isCompletedState()) {
                        // videoUrl must be set by setVideoUrl; for m3u8 sources a target of 0 or
                        // less becomes 1 ms.
                        if (videoUrl.endsWith("m3u8") && seekToPosition <= 0) {
                            seekToPosition = 1;
                        }
                        videoView.seekTo(seekToPosition);
                        LogTrack.w("seek");
                    } else if (videoView.isCompletedState() && (seekToPosition / seekBar.getMax() * seekBar.getMax()) < (videoView.getDuration() / seekBar.getMax() * seekBar.getMax())) {
                        LogTrack.w("seek");
                        if (videoUrl.endsWith("m3u8") && seekToPosition <= 0) {
                            seekToPosition = 1;
                        }
                        videoView.seekTo(seekToPosition);

                        //播放完成后拖动则重新开始播放
                        videoView.start();
                    }
                    // Reports straight away instead of waiting for the next timer tick; the
                    // listener gets no call if the position has not changed yet.
                    invokeOnPlayingProgressListener();
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekToChange(isSeekGreater);
                    }
                }
                //结束拖动
                status_dragging = false;

            }
        }

    };

    /**
     * 获取当前播放进度信息
     */
    private PlayingProgressInfo getCurrProgressInfo() {
        if (videoView == null) {
            return progressInfo;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        //位置变化在3秒以内时，errorRetryPosition跟随播放位置更新
        if (position - errorRetryPosition <= 3000 && position - errorRetryPosition >= -3000) {
            errorRetryPosition = position;
        }

        // Whole percent, rounded down: 45000 of 180000 ms gives 25; an unknown or zero duration
        // reports 100.
        int progress = duration > 0 ? ((int) (100 * position / duration)) : 100;
        progressInfo.progress = progress;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = timeFormat(position);
        progressInfo.durationFormat = timeFormat(duration);
        return progressInfo;
    }

    /**
     * 设置调试模式
     */
    public void setDebug(Boolean mIsInteractionBuild) {
        if (mIsInteractionBuild) {
            tickSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.polyv_sb_pg_drawable));
        }
    }

    /**
     * seek回调
     *
     * @param onSeekChangeListener
     */
    public void setOnSeekChangeListener(Proseminar.OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    /**
     * 格式化时间
     *
     * @param timeMs
     * @return
     */
    public static String timeFormat(long timeMs) {
        // Zero, negative or 24 hours and over return "00:00"; 500 ms gives "00:00:00", 65000 gives
        // "00:01:05", 3725000 gives "1:02:05".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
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

    public long getErrorRetryPosition() {
        return errorRetryPosition;
    }
}
