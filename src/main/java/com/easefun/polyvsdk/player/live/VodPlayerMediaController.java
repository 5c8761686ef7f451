/*
 * Drives an on-screen overlay of playback controls for a PolyvVideoView hosted in an Activity:
 * play/pause, mute, lock, reload, a read-only progress bar with time labels, and a mobile-data
 * prompt. Showing the overlay starts a self-rescheduling SHOW_PROGRESS loop on `handler` that
 * refreshes the labels and bar about once a second, and a HIDE message dismisses the overlay after
 * a timeout. Separately, a Timer posts to `mainHandler` every 300 ms so a registered progress
 * listener is told of position changes on the main thread. Callers must supply the player through
 * setMediaPlayer and the parent through initConfig before the matching features are used, and
 * destroy stops both the timer and the queued messages.
 */
package com.easefun.polyvsdk.player.live;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyv.commonui.R;
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.util.PolyvNetworkDetection;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.view.PolyvTickSeekBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器控制器类（视频控制器），在用户界面上致力于视频的播放操作，协调视频和ui的交互。
 * 包括暂停/继续播放，跳至播放位置，静音，锁屏等功能。
 */
public class VodPlayerMediaController extends PolyvBaseMediaController
        implements View.OnClickListener {

    /**
     * Message codes for `handler`; HIDE dismisses the overlay and SHOW_PROGRESS runs one progress
     * refresh.
     */
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;
    /**
     * Default auto-hide delay in milliseconds, used by show() and after each click or drag.
     */
    private static final int longTime = 5000;
    private Context mContext = null;
    /**
     * True while the overlay is visible; hide() and show() keep it in step with the view's
     * visibility, and showProgress stops rescheduling itself once it is false.
     */
    private boolean isShowing;

    private View view;
    /**
     * 锁屏按钮
     */
    private ImageView polyvScreenLock;
    private ImageView iv_finish;
    private ImageView iv_play_land;
    private ImageView iv_live_sound;
    private ImageView iv_live_refresh;
    private TextView tv_curtime_land;
    private TextView tv_tottime_land;
    private TextView tv_title;
    private View parentView;
    private PolyvTickSeekBar sb_play_land;
    private PolyvVideoView videoView = null;
    private RelativeLayout rl_top;
    private RelativeLayout rl_bot;
    private RelativeLayout rl_land;
    private RelativeLayout rlTimeAndTotalTime;
    /**
     * 主线程 Handler，处理更新进度消息
     */
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper(), this);
    /**
     * 定时器
     */
    private Timer mainTimer = new Timer();
    /**
     * 当前播放进度信息
     */
    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the controller; that thread must have a looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    public VodPlayerMediaController(Context context) {
        this(context, null);
    }

    public VodPlayerMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Activity, so only an Activity context works here; the cast is needed
     * for finish, orientation and status-bar calls. The timer's first task runs immediately and
     * then every 300 ms on the Timer's own thread.
     */
    public VodPlayerMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        videoActivity = (Activity) mContext;
        view = LayoutInflater.from(getContext()).inflate(R.layout.polyv_live_controller_media, this);
        findIdAndNew();
        initView();
        //设置定时器，mainHandler不为空时发送PROGRESS消息，通过mainHandler自带的queue执行调用playingProgressListener
        mainTimer.schedule(new ProgressTimerTask(this), 0, 300);
    }

    /**
     * Stores the container whose layout params initLandScapeWH resizes; it must be called before
     * any orientation change reaches resetControllerLayout.
     */
    public void initConfig(ViewGroup parentView) {
        this.parentView = parentView;
    }

    private Activity videoActivity;

    /**
     * 获取viewById
     */
    private void findIdAndNew() {
        rl_land = (RelativeLayout) view.findViewById(R.id.rl_land);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        rl_bot = (RelativeLayout) view.findViewById(R.id.rl_bot);
        iv_play_land = (ImageView) view.findViewById(R.id.iv_play_land);
        iv_finish = (ImageView) view.findViewById(R.id.iv_finish);

        tv_curtime_land = (TextView) view.findViewById(R.id.tv_curtime_land);
        tv_tottime_land = (TextView) view.findViewById(R.id.tv_tottime_land);
        sb_play_land = (PolyvTickSeekBar) view.findViewById(R.id.sb_play_land);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_live_sound = (ImageView) view.findViewById(R.id.iv_live_sound);
        iv_live_refresh = (ImageView) view.findViewById(R.id.iv_live_refresh);
        // The refresh button starts hidden, so refresh() is reached through its click only if
        // something else makes it visible.
        iv_live_refresh.setVisibility(View.GONE);
        //禁止拖动进度条
        sb_play_land.setEnabled(false);
        rlTimeAndTotalTime = (RelativeLayout) view.findViewById(R.id.rlTimeAndTotalTime);
        polyvScreenLock = (ImageView) view.findViewById(R.id.polyv_screen_lock);
    }

    /**
     * One listener handles every button here; onClick tells them apart by view id.
     */
    private void initView() {
        iv_play_land.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        //注册进度条改变的监听
        sb_play_land.setOnSeekBarChangeListener(seekBarChangeListener);

        polyvScreenLock.setOnClickListener(this);
        iv_live_sound.setOnClickListener(this);
        iv_live_refresh.setOnClickListener(this);
    }

    /**
     * 视频准备好后调用的函数
     */
    public void preparedView() {
        if (videoView != null) {
            // Duration is read here, after preparation, because the total-time label is not set
            // anywhere else.
            int duration = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(duration));
        }
        //更新声音按钮状态
        resetSoundStatus();
    }

    /**
     * 更新静音按钮的状态
     */
    public void resetSoundStatus() {
        if (videoView != null) {
            if (videoView.isOpenSound()) {
                iv_live_sound.setImageResource(R.drawable.polyv_live_sound_open);
            } else {
                iv_live_sound.setImageResource(R.drawable.polyv_live_sound_close);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the label keeps its previous text.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    private String url;
    public void setPath(String url) {
        this.url=url;
    }
    /**
     * 设置MediaPlayer，将对应的播放器传递过来
     * @param player
     */
    @Override
    public void setMediaPlayer(IPolyvVideoView player) {
        // The cast means only a PolyvVideoView (or subclass) can be passed; another
        // IPolyvVideoView implementation would throw ClassCastException.
        this.videoView = (PolyvVideoView) player;
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void destroy() {
        // Cancelling the timer stops further ProgressTimerTask runs, and nulling mainHandler makes
        // any task already running skip its send.
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Clears pending HIDE and SHOW_PROGRESS messages so the refresh loop cannot run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {

    }

    @Override
    public void hide() {
        // Removing SHOW_PROGRESS here ends the once-a-second refresh loop until show() restarts
        // it.
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            isShowing = !isShowing;
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public void disable() {
        hide();
    }

    @Override
    public void show() {
        show(longTime);
    }

    private boolean status_showalways;

    @Override
    public void show(int timeout) {
        // A negative timeout means show always: status_showalways stops onClick from re-arming the
        // hide timer, and resetHideTime schedules no HIDE.
        if (timeout < 0) {// 如果小于0则一直显示MediaControllerView
            status_showalways = true;
        } else {
            status_showalways = false;
        }

        // When locked in landscape the overlay itself stays visible (so the lock button can be
        // tapped) but the top and bottom bars are hidden.
        if(PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()){
            //当前是横屏且已锁屏
            setVisibility(VISIBLE);
            resetTopBottomLayout(View.GONE);
            isShowing = true;
        }else{
            //正常显示
            if (!isShowing || rl_top.getVisibility() != View.VISIBLE) {
                resetTopBottomLayout(View.VISIBLE);
                requestFocus();
                // Removing before sending keeps a single SHOW_PROGRESS chain alive.
                handler.removeMessages(SHOW_PROGRESS);
                handler.sendEmptyMessage(SHOW_PROGRESS);
                isShowing = true;
                setVisibility(VISIBLE);
            }
        }
        resetHideTime(timeout);
    }

    public void changeToLandscape() {
        //设置横屏
        PolyvScreenUtils.setLandscape(videoActivity);
        //隐藏状态栏
        PolyvScreenUtils.hideStatusBar(videoActivity);
        initLandScapeWH();
    }

    private void initLandScapeWH() {
        // Depends on initConfig having set parentView; only the params object is changed, both
        // dimensions to MATCH_PARENT.
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_land.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置改变
        resetControllerLayout();
    }

    private void resetControllerLayout() {
        // While the lock is selected a configuration change leaves the layout and visibility as
        // they are.
        if (polyvScreenLock.isSelected()) {
            return;
        }
        hide();
        PolyvScreenUtils.reSetStatusBar(videoActivity);
        initLandScapeWH();
    }

    public void playOrPause() {
        if (videoView != null) {
            // Selected state on the play button marks paused; showProgress sets the same state
            // from isPlaying each tick.
            if (videoView.isPlaying()) {
                videoView.pause();
                iv_play_land.setSelected(true);
            } else {
                videoView.start();
                iv_play_land.setSelected(false);
            }
        }
    }

    public boolean isLocked() {
        // Locking counts only in landscape; a selected lock button in portrait does not lock.
        return PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected();
    }

    private void resetHideTime(int timeout) {
        handler.removeMessages(HIDE);
        // Any earlier HIDE is removed first, so the timeout always counts from the latest call; a
        // negative timeout leaves the overlay up.
        if (timeout >= 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
        }
    }

    private void resetTopBottomLayout(int visibility) {
        resetTopBottomLayout(visibility, false);
    }

    /**
     * With isLockAction true only the top bar changes; the bottom bar and seek bar keep their
     * visibility.
     */
    private void resetTopBottomLayout(int visibility, boolean isLockAction) {
        rl_top.setVisibility(visibility);
        if (!isLockAction) {
            rl_bot.setVisibility(visibility);
            sb_play_land.setVisibility(visibility);
        }
    }

    private PolyvNetworkDetection networkDetection;
    private LinearLayout flowPlayLayout;
    private View flowButton;
    private View cancelFlowButton;

    /**
     * Supplies the detector and prompt views checkNetworkType uses; it must be called before that
     * method runs.
     */
    public void setPolyvNetworkDetetion(PolyvNetworkDetection networkDetection,LinearLayout flowPlayLayout,View flow_button,View cancelFlow_button) {
        this.networkDetection=networkDetection;
        this.flowPlayLayout=flowPlayLayout;
        this.flowButton=flow_button;
        this.cancelFlowButton=cancelFlow_button;
    }

    private boolean status_dragging;

    /**
     *
     * @param bitrate 码率
     * @param playOnClickListener 流量播放按钮的点击监听
     * @return 是否拦截提示流量播放
     */
    private boolean checkNetworkType(int bitrate, View.OnClickListener playOnClickListener) {
        // Prompts only on a mobile network where mobile playback has not been allowed.
        if (networkDetection.isMobileType()
                && !networkDetection.isAllowMobile()) {
            // A bitrate of 0 checks for any local copy of the current vid; a non-zero bitrate
            // checks for a local copy at that bitrate only. Either way a local copy skips the
            // prompt.
            if (bitrate != 0
                    && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid(), bitrate).hasLocalVideo()
                    || bitrate == 0 && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid()).hasLocalVideo()) {
                //使用移动网络且当前码率没有本地视频时，提示用户流量播放
                flowButton.setOnClickListener(playOnClickListener);
                flowPlayLayout.setVisibility(View.VISIBLE);
                hide();
                cancelFlowButton.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    //当进度条的进度改变时调用的监听
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        /**
         * 进度改变的回调
         * @param seekBar 要操作的进度条
         * @param progress 进度
         * @param fromUser 是否是用户改变的
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Programmatic updates from showProgress also fire this callback, so they are filtered
            // out here.
            if (!fromUser) {
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.sb_play || id == R.id.sb_play_land) {
                //拖动进度条
                resetHideTime(longTime);
                // status_dragging stops showProgress from overwriting the label and bar until the
                // touch ends.
                status_dragging = true;
                //快进到这个位置播放
                if (videoView != null) {
                    //获取播放的位置 重要
                    int seekToPosition = (int) ((long) videoView.getDuration() * progress / seekBar.getMax());
                    //秒针自动改变
                    tv_curtime_land.setText(PolyvTimeUtils.generateTime(seekToPosition));
                }
            } else if (id == R.id.sb_light) {
                //亮度
                if (videoView != null) {
                    videoView.setBrightness(videoActivity, progress);
                }
            } else if (id == R.id.sb_volume) {
                //声音
                if (videoView != null) {
                    videoView.setVolume(progress);
                }
            }
        }

        /**
         * 按住进度条时候的回调方法
         * @param seekBar 进度条
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Selected state marks the bar as being touched; onStopTrackingTouch clears it.
            if(!seekBar.isSelected()){
                seekBar.setSelected(true);
            }
        }

        /**
         * 松开进度条时候回调方法
         * @param seekBar 进度条
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //根据松开的位置 重新设置进度条的大小
            if(seekBar.isSelected()){
                seekBar.setSelected(false);
            }
            int id = seekBar.getId();
            if (id == R.id.sb_play || id == R.id.sb_play_land) {
                //进度条更改后跳转跳转播放指定进度
                if (videoView != null) {
                    int progress = seekBar.getProgress();
                    int seekToPosition = (int) ((long) videoView.getDuration() * progress / seekBar.getMax());
                    // After completion the target and duration are both rounded down to multiples
                    // of the bar's max before comparing. With max 1000 and duration 60500:
                    // progress 1000 gives 60500, rounded to 60000, equal to the duration's 60000,
                    // so no seek; progress 500 gives 30250, rounded to 30000, so it seeks and
                    // restarts playback.
                    if (videoView.isCompletedState()) {
                        if (seekToPosition / seekBar.getMax() * seekBar.getMax() < videoView.getDuration() / seekBar.getMax() * seekBar.getMax()) {
                            videoView.seekTo(seekToPosition);
                            videoView.start();
                        }
                    } else {
                        videoView.seekTo(seekToPosition);
                    }
                    //重要
                    invokeOnPlayingProgressListener();
                }
                // Cleared only for the play bars, so brightness and volume bars never leave
                // dragging set.
                status_dragging = false;
            }
        }
    };

    /**
     * 主线程中回调播放进度
     */
    private static final class MainHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the controller reachable; if it has been
         * collected the message is dropped.
         */
        WeakReference<VodPlayerMediaController> reference;

        public MainHandler(Looper looper, VodPlayerMediaController mediaController) {
            super(looper);
            this.reference = new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not inspected, so any message posted here triggers one listener call on
            // the handler's looper.
            super.handleMessage(msg);
            VodPlayerMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            controller.invokeOnPlayingProgressListener();
        }
    }

    /**
     * 定时发送进度更新消息
     */
    private static class ProgressTimerTask extends TimerTask {
        WeakReference<VodPlayerMediaController> reference;

        ProgressTimerTask(VodPlayerMediaController mediaController) {
            this.reference = new WeakReference<>(mediaController);
        }

        /**
         * Runs on the Timer thread, so it only posts a message; the listener itself is invoked on
         * the main looper through MainHandler.
         */
        @Override
        public void run() {
            VodPlayerMediaController controller = reference == null ? null : reference.get();
            if (controller == null) {
                return;
            }
            MainHandler mainHandler = controller.mainHandler;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(700);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggling the lock then calling show() applies it at once: in landscape a locked overlay
        // hides its bars, an unlocked one brings them back.
        if (id == R.id.polyv_screen_lock) {
            //锁屏
            v.setSelected(!v.isSelected());
            show();
        } else if (id == R.id.iv_play || id == R.id.iv_play_land) {
            //播放暂停
            playOrPause();
        } else if (id == R.id.iv_finish) {
            //完成
            videoActivity.finish();
        } else if (id == R.id.iv_live_sound) {
            //声音设置
            if (videoView != null) {
                if (videoView.isOpenSound()) {
                    videoView.closeSound();
                    iv_live_sound.setImageResource(R.drawable.polyv_live_sound_close);
                } else {
                    videoView.openSound();
                    iv_live_sound.setImageResource(R.drawable.polyv_live_sound_open);
                }
            }
        } else if (id == R.id.iv_live_refresh) {
            //刷新画面
            refresh();
        }
        //状态为非一直显示则继续重置隐藏时间
        if (!status_showalways) {
            resetHideTime(longTime);
        }
    }

    /**
     * 刷新：释放后重新加载播放
     */
    public void refresh() {
        if (videoView!=null){
            // The player is released before reloading; the stored url decides the source: text
            // starting with "http" is loaded as a path, anything else as a vid. setPath must have
            // been called first.
            videoView.release();
            show();
            if (url.startsWith("http")){
                videoView.setVideoPath(url);
            }else {
                videoView.setVid(url);
            }
        }
    }

    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;
    /**
     * Starts at 0, so a position of 0 is never reported until the position has moved away and
     * back.
     */
    private long lastProgressPosition = 0;

    /**
     * 设置进度的变化，并进行回调
     *
     * @param onPlayingProgressListener 播放进度变化监听
     */
    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener;
    }

    /**
     * 获取进度并且调用
     */
    private void invokeOnPlayingProgressListener() {
        PlayingProgressInfo currProgressInfo = getCurrProgressInfo();
        // The timer fires every 300 ms, but the listener hears only of changed positions, so a
        // paused player produces no callbacks.
        if (lastProgressPosition == currProgressInfo.position) {
            //前后位置相同不进行监听调用
            return;
        }
        lastProgressPosition = currProgressInfo.position;
        if (onPlayingProgressListener != null) {
            // The listener receives the shared progressInfo object, which the next tick
            // overwrites, so values it needs later must be copied out.
            onPlayingProgressListener.onPlayingProgress(currProgressInfo.progress, currProgressInfo);
        }
    }

    /**
     * 获取当前进度
     *
     * @return 当前播放进度信息
     */
    private PlayingProgressInfo getCurrProgressInfo() {
        // Without a player the last filled (or default) info is returned unchanged.
        if (videoView == null) {
            return progressInfo;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        //得到了当前进度的百分比
        int progress = duration > 0 ? (int) (100 * position / duration) : 100;
        progressInfo.progress = progress;
        progressInfo.position = position;
        progressInfo.duration = duration;
        progressInfo.positionFormat = timeFormat(position);
        progressInfo.durationFormat = timeFormat(duration);
        return progressInfo;
    }

    /**
     * 格式化时间为 小时:分钟:秒
     *
     * @param second 要格式化的时间毫秒
     * @return 格式化后的时长
     */
    public static String timeFormat(long second) {
        String strTime = "00:00";
        // Values of 0 or less, or of a day or more, give "00:00"; otherwise milliseconds are cut
        // to whole seconds. 3725000 ms gives "1:02:05", and 65000 ms gives "00:01:05".
        if (second > 0 && second < 24 * 60 * 60 * 1000) {
            second /= 1000;
            int seconds = (int) (second % 60);
            int minutes = (int) ((second / 60) % 60);
            int hours = (int) (second / 3600);
            StringBuilder mFormatBuilder = new StringBuilder();
            // Uses the default locale, so digits follow the device's locale settings.
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            if (hours > 0) {
                strTime = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                strTime = mFormatter.format("00:%02d:%02d", minutes, seconds).toString();
            }
        }
        return strTime;
    }

    private void showProgress() {
        // The loop ends when the overlay is hidden; show() restarts it.
        if (!isShowing || videoView == null) {
            return;
        }

        int currentPos = videoView.getCurrentPosition();
        // Duration is rounded down to whole seconds, e.g. 61750 becomes 61000, and a completed or
        // overshooting position is clamped to it unless the player ended abnormally.
        int duration = videoView.getDuration() / 1000 * 1000;
        if (!videoView.isExceptionCompleted() && (videoView.isCompletedState() || currentPos > duration)) {
            currentPos = duration;
        }
        //获取当前的缓冲百分比
        int percent = videoView.getBufferPercentage();
        // While dragging only the buffer bar and play button update; the position label and bar
        // stay where the drag put them.
        if (!status_dragging) {
            tv_curtime_land.setText(PolyvTimeUtils.generateTime(currentPos));
            if (duration > 0) {
                // Scales position to the bar's range using long arithmetic, e.g. max 1000,
                // position 30500, duration 61000 gives 500.
                sb_play_land.setProgress((int) (sb_play_land.getMax() * 1L * currentPos / duration));
            } else {
                sb_play_land.setProgress(0);
            }
        }
        // Buffer percentage is mapped onto the bar's range as secondary progress.
        sb_play_land.setSecondaryProgress(sb_play_land.getMax() * percent / 100);
        if (videoView.isPlaying()) {
            iv_play_land.setSelected(false);
        } else {
            iv_play_land.setSelected(true);
        }

        //在下一个整秒时刷新
        Message msg = handler.obtainMessage(SHOW_PROGRESS);
        // Delays until the next whole second of playback, e.g. position 30500 waits 500 ms, so the
        // seconds label changes on time.
        handler.sendMessageDelayed(msg, 1000 - (currentPos % 1000));
    }
}
