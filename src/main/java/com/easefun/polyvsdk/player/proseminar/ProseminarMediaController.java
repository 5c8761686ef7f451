package com.easefun.polyvsdk.player.proseminar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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

import com.easefun.polyv.commonui.R;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.callerex.gaosil.util.LogTrack;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ProseminarMediaController extends PolyvBaseMediaController implements View.OnClickListener {

    private RelativeLayout rl_land, rl_top, rl_bot;
    private ImageView iv_play_land, iv_finish, polyvScreenLock;
    private TextView tv_title, tv_speed, tv_curtime_land, tv_tottime_land;
    private TickSeekBar tickSeekBar;
    private View view, parentView;
    private ImageView ivReport;

    private Context mContext = null;
    private Activity videoActivity;
    private PolyvVideoView videoView = null;

    //是否显示菜单
    private boolean isShowing = false;
    //是否正在拖拽进度条
    private volatile boolean status_dragging;
    //进度条常驻
    private boolean status_showalways;

    private boolean isFirstOpen = false;

    private static final int WHAT_PROGRESS = 10;
    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();
    private long lastProgressPosition = 0;

    private Timer mainTimer;
    private MainHandler mainHandler;
    public long errorRetryPosition = 0;
    private long watchMaxTime = 0;// 第一次播放，不能快进 所以保存之前的播放进度

    private static final int HIDE = 12, SHOW_PROGRESS = 13;
    private static final int longTime = 5000;
    private static long period = 100;

    private Proseminar.OnClickBackPressedListener onClickBackPressedListener;
    private Proseminar.OnClickUiReportListener onClickUiReportListener;
    private Proseminar.OnClickVideoSpeedListener onClickVideoSpeedListener;

    private Proseminar.OnPlayingProgressListener onPlayingProgressListener;
    private Proseminar.OnSeekChangeListener onSeekChangeListener;

    public ProseminarMediaController(Context context){
        this(context, null);
    }
    public ProseminarMediaController(Context context, AttributeSet attrs){
        this( context, attrs, 0 );
    }
    public ProseminarMediaController(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        mContext = context;
        // The context must be an Activity; it is used to switch orientation and the status bar.
        videoActivity = (Activity) mContext;
        // 初始化View
        view = LayoutInflater.from(getContext()).inflate(R.layout.proseminar_controller_media, this);

        findIdAndNew();
        initView();

        mainTimer = new Timer();
        mainHandler = new MainHandler(Looper.getMainLooper(), this);

        // Runs off the main thread every period ms until destroy(). period is read only here, so
        // setPeriod affects controllers created afterwards, and being static it applies to all of
        // them.
        mainTimer.schedule(new ProgressTimerTask(this), 0, period);
    }

    public void initConfig(ViewGroup parentView) {
        this.parentView = parentView;
    }

    private void findIdAndNew() {

        rl_land = (RelativeLayout) view.findViewById(R.id.rl_land);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        rl_bot = (RelativeLayout) view.findViewById(R.id.rl_bot);
        iv_play_land = (ImageView) view.findViewById(R.id.iv_play_land);
        iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
        tv_curtime_land = (TextView) view.findViewById(R.id.tv_curtime_land);
        tv_tottime_land = (TextView) view.findViewById(R.id.tv_tottime_land);
        tickSeekBar = (TickSeekBar) view.findViewById(R.id.sb_play_land);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ivReport = (ImageView) view.findViewById(R.id.ivReport);
        tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        polyvScreenLock = (ImageView) view.findViewById(R.id.polyv_screen_lock);

    }

    private void initView() {
        //初始化View
        iv_play_land.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        tickSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        polyvScreenLock.setOnClickListener(this);
        ivReport.setOnClickListener(this);
    }

    public void uiReport(boolean is) {
        setVisibility(ivReport, is);

    }

    public void uiPlay(boolean is) {
        setVisibility(iv_play_land, is);
    }

    public void uiSpeed(boolean is) {
        setVisibility(tv_speed, is);
    }

    public void uiCurrPosition(boolean is) {
        setVisibility(tv_curtime_land, is);
    }

    public void uiDuration(boolean is) {
        setVisibility(tv_tottime_land, is);
    }

    public void uiSeekBar(boolean is) {
        setVisibility(tickSeekBar, is);
    }

    public void uiScreenLock(boolean is) {
        setVisibility(polyvScreenLock, is);
    }

    public void uiBack(boolean is) {
        setVisibility(iv_finish, is);
    }

    public long getWatchMaxTime() {
        return watchMaxTime;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;

        // On first open the bottom bar and report button are hidden while the seek bar and times
        // are made visible.
        boolean is = !isFirstOpen;
        uiSeekBar(true);
        uiCurrPosition(true);
        uiDuration(true);
        uiReport(is);
        if (rl_bot != null)
            rl_bot.setVisibility(is ? View.VISIBLE : View.GONE);

    }

    public void setPeriod(long period) {
        ProseminarMediaController.period = period;
    }

    private void setVisibility(View view, boolean is) {
        if (view == null)
            return;

        view.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    /**
     * Call once the duration is known; the total time label is set only here.
     */
    public void preparedView() {
        if (videoView != null) {
            int duration = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(duration));
        }

    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);

    }

    // 倍速显示
    public void setSpeedText(String text) {
        tv_speed.setText(text);
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView media) {
        // The media player must be a PolyvVideoView.
        videoView = (PolyvVideoView) media;
    }

    @Override
    public void setAnchorView(View view) {}

    @Override
    public void destroy() {
        // After this no more progress reports are sent; the timer is not recreated on this
        // instance.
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

    public void pause() {}

    public void resume() {}

    @Override
    public void release() {}

    /**
     * 该View延迟多少毫秒后隐藏
     *
     * @param showTime 延迟时间(毫秒)
     */
    public void hide(long showTime) {
        if (showTime < 0)
            showTime = 0;
        // isShowing is forced true first so hide() always runs its body after the delay, even if
        // the controller was already marked hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowing = true;
                hide();
            }
        }, showTime);
    }

    @Override
    public void hide() {
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);
            resetPopupLayout();
            // Always flips true to false here, since the branch only runs while showing.
            this.isShowing = !this.isShowing;
            setVisibility(GONE);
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

    /**
     * 重置 弹出窗口
     */
    private void resetPopupLayout() {

        resetSetLayout(View.GONE);
    }

    /**
     * 显示该View。
     *
     * @param timeout 负数:显示后不会隐藏(常驻)           其他:多少毫秒后隐藏
     */
    @Override
    public void show(int timeout) {

        // A negative timeout pins the controller; onClick then stops restarting the hide timer.
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }
        // With the lock selected in landscape only the container is shown; the top and bottom bars
        // stay hidden and the progress loop is not started.
        if (PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()) {// 横屏并锁定控制面板
            setVisibility(VISIBLE);
            resetPopupLayout();
            resetTopBottomLayout(GONE);
            isShowing = true;
        } else {
            resetTopBottomLayout(View.VISIBLE);
            requestFocus();
            handler.removeMessages(SHOW_PROGRESS);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            isShowing = true;
            setVisibility(VISIBLE);
        }
        resetHideTime(timeout);
    }

    @Override
    public void show() {
        show(longTime);
    }

    public void changeToLandscape() {
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar(videoActivity);
        // 横屏
        initLandScapeWH();

    }

    private void initLandScapeWH() {
        // parentView must be set with initConfig before any orientation change, or this fails.
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        rl_land.setVisibility(View.VISIBLE);
    }

    public void changeToPortrait() {
        PolyvScreenUtils.setPortrait(videoActivity);
        //竖屏
        initPortraitWH();

    }

    private void initPortraitWH() {
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = PolyvScreenUtils.getHeight16_9();

        rl_land.setVisibility(View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        resetControllerLayout();

    }

    private void resetControllerLayout() {
        // 重置Controller 大小
        if (polyvScreenLock.isSelected())
            return;

        hide();
        PolyvScreenUtils.reSetStatusBar(videoActivity);
        if (PolyvScreenUtils.isLandscape(mContext))
            initLandScapeWH();
        else
            initPortraitWH();
    }

    public void playOrPause() {
        if (videoView == null)
            return;

        if (videoView.isPlaying()) {
            videoView.pause();
            iv_play_land.setSelected(true);
        } else {
            videoView.start();
            iv_play_land.setSelected(false);
        }
    }

    /**
     * 重置 总的隐藏 时长
     *
     * @param timeout 负数代表常驻
     */
    private void resetHideTime(int timeout) {
        // Dropping any pending HIDE first means only the latest timeout counts.
        handler.removeMessages(HIDE);
        if (timeout >= 0)
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
    }

    /**
     * 重置Top Bottom Layout  是否可见
     */
    private void resetTopBottomLayout(int visibility) {
        resetTopBottomLayout(visibility, false);
    }
    /**
     * With isbot true only the top bar changes. The seek bar is left alone on first open so it
     * keeps the state setFirstOpen gave it.
     */
    private void resetTopBottomLayout(int visibility, boolean isbot) {
        rl_top.setVisibility(visibility);

        if (!isbot) {
            rl_bot.setVisibility(visibility);
            if (!isFirstOpen) {
                tickSeekBar.setVisibility(visibility);
            }
        }
    }
    /**
     * 重置Set控制面板是否可见
     */
    private void resetSetLayout(int vv) {
        // Only VISIBLE acts: it pins the controller shown and hides the top and bottom bars; any
        // other value, as resetPopupLayout passes, changes nothing.
        if (vv == View.VISIBLE) {// popup layout 可见
            show(-1);
            resetTopBottomLayout(View.GONE);
        }
    }

    public boolean isLocked() {
        // The lock counts only in landscape; a selected lock in portrait reads as unlocked.
        if (PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.polyv_screen_lock) {
            // Toggles the lock, then show() takes the locked or unlocked path accordingly.
            v.setSelected(!v.isSelected());
            show();

        } else if (viewId == R.id.iv_play_land) {
            LogTrack.d("errorRetryPosition="+errorRetryPosition);
            playOrPause();

        } else if (viewId == R.id.iv_finish) {
            if (onClickBackPressedListener != null)
                onClickBackPressedListener.onClickBackPressed(v);

        } else if (viewId == R.id.tv_speed) {
            if (onClickVideoSpeedListener != null)
                onClickVideoSpeedListener.onClickVideoSpeed(v);

        } else if (viewId == R.id.ivReport) {
            if (onClickUiReportListener != null)
                onClickUiReportListener.onClickUiReport(v);

        }

        // Any click restarts the 5 s hide timer unless the controller is pinned.
        if (!status_showalways)
            resetHideTime(longTime);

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

    public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener listener) {
        this.onPlayingProgressListener = listener;
    }

    private void invokeOnPlayingProgressListener() {

        PlayingProgressInfo progressInfo = getCurrProgressInfo();

        // Ticks while paused repeat the same position, so the listener only hears of real
        // movement. watchMaxTime below is a high-water mark and never goes down.
        if (lastProgressPosition == progressInfo.position)
            return;

        lastProgressPosition = progressInfo.position;

        // 第一次播放，不能快进 所以记录最大播放位置
        if (lastProgressPosition > watchMaxTime)
            watchMaxTime = lastProgressPosition;

        if (onPlayingProgressListener != null)
            onPlayingProgressListener.onPlayingProgress(progressInfo.progress, progressInfo);

    }

    /**
     * Holds the controller weakly so the timer does not keep it alive, and only posts to the main
     * handler so progress listeners run on the main thread. mainHandler is null after destroy().
     */
    private static class ProgressTimerTask extends TimerTask {
        WeakReference<ProseminarMediaController> reference;

        ProgressTimerTask(ProseminarMediaController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            ProseminarMediaController controller = reference == null ? null : reference.get();

            if (controller == null)
                return;

            MainHandler mainHandler = controller.mainHandler;
            if (mainHandler != null)
                mainHandler.sendEmptyMessage(WHAT_PROGRESS);
        }
    }

    /**
     * Every message, whatever its what, triggers one progress report.
     */
    private static final class MainHandler extends Handler {

        WeakReference<ProseminarMediaController> reference;

        public MainHandler(Looper looper, ProseminarMediaController controller) {
            super(looper);
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ProseminarMediaController controller = reference == null ? null : reference.get();
            if (controller == null)
                return;

            controller.invokeOnPlayingProgressListener();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;
            }
        }
    };

    /**
     * 修改进度条
     */
    private void showProgress() {
        if (!isShowing)
            return;
        if (videoView == null)
            return;

        int pos = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // Duration is cut to whole seconds so a finished video shows exactly its total; 125480
        // becomes 125000, and a position past it is clamped to it unless playback ended with an
        // exception.
        duration = (duration / 1000) * 1000;
        if (!videoView.isExceptionCompleted() && (videoView.isCompletedState() || pos > duration)) {
            pos = duration;
        }
        int percent = videoView.getBufferPercentage();

        // While the user drags, the bar and time label belong to the drag, so the periodic update
        // leaves them alone.
        if (!status_dragging) {
            tv_curtime_land.setText(PolyvTimeUtils.generateTime(pos));
            if (duration > 0) {
                // Widened to long because max times a position in milliseconds can pass the int
                // range.
                long barProgress = 1L * tickSeekBar.getMax() * pos / duration;
                tickSeekBar.setProgress((int) barProgress);
            } else {
                tickSeekBar.setProgress(0);
            }
        }

        //设置缓冲进度
        tickSeekBar.setSecondaryProgress(tickSeekBar.getMax() * percent / 100);

        // 更改 播放 暂停 按键样式
        if (videoView.isPlaying())
            iv_play_land.setSelected(false);
        else
            iv_play_land.setSelected(true);

        // Reschedules itself every 100 ms while shown; hide() removes SHOW_PROGRESS to end the
        // loop, and show() removes it before sending so only one loop runs.
        Message msg = handler.obtainMessage(SHOW_PROGRESS);
        handler.sendMessageDelayed(msg, 100);
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls are ignored, so only drags preview a time and set
            // status_dragging.
            if (!fromUser)
                return;

            if (onSeekChangeListener != null
                && onSeekChangeListener instanceof Proseminar.OnSeekChangeListener2) {
                ((Proseminar.OnSeekChangeListener2)onSeekChangeListener).onSeekToProgressChanged(progress);
            }

            int viewId = seekBar.getId();
            if (viewId == R.id.sb_play_land) {
                resetHideTime(longTime);
                status_dragging = true;

                if (videoView != null) {
                    long duration = videoView.getDuration();
                    // Long math for the preview; with duration 600000, progress 250 and max 1000
                    // it shows the time at 150000 ms.
                    int newposition = (int) (duration * progress / seekBar.getMax());
                    String time = PolyvTimeUtils.generateTime(newposition);

                    tv_curtime_land.setText(time);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!seekBar.isSelected())
                seekBar.setSelected(true);

            if (onSeekChangeListener != null
                    && onSeekChangeListener instanceof Proseminar.OnSeekChangeListener2) {
                ((Proseminar.OnSeekChangeListener2)onSeekChangeListener).onSeekToStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected())
                seekBar.setSelected(false);

            int viewId = seekBar.getId();
            if (viewId == R.id.sb_play_land) {
                if (videoView != null) {
                    long duration = videoView.getDuration();
                    int seekToPosition = (int) (duration * seekBar.getProgress() / seekBar.getMax());

                    int progress = seekBar.getProgress();
                    int maxProgress = seekBar.getMax();
                    String format = PolyvTimeUtils.generateTime(seekToPosition);
                    LogTrack.d("progress="+progress+", maxProgress="+maxProgress+", format="+format+", seekToPosition="+seekToPosition+", duration="+duration);

                    // 第一次播放，不能快进 所以设置之前的播放进度
                    if (isFirstOpen) {
                        if (seekToPosition > videoView.getCurrentPosition()) {

                            // When playback already sits within 1 s of the furthest watched point
                            // there is nothing ahead to allow, so a forward drag is rejected and
                            // the bar snaps back. This path returns early, so status_dragging must
                            // be cleared here.
                            if (Math.abs(videoView.getCurrentPosition() - watchMaxTime) < 1000) {
                                seekBar.setProgress(videoView.getCurrentPosition() * seekBar.getMax() / videoView.getDuration());
                                status_dragging = false;

                                if (onSeekChangeListener != null)
                                    onSeekChangeListener.onSeekToChangeFail();

                                return;
                            }

                        }

                        // Otherwise a forward target is capped at the furthest watched point. With
                        // watchMaxTime 90000 and a drop at 120000, playback seeks to 90000 and the
                        // bar is moved to match.
                        if (seekToPosition > watchMaxTime) {
                            seekToPosition = (int) watchMaxTime;
                            seekBar.setProgress(seekBar.getMax() * seekToPosition / videoView.getDuration());

                            if (onSeekChangeListener != null)
                                onSeekChangeListener.onSeekToMaxWatchChange();
                        }
                    }

                    // Computed after the cap, so the direction reported to onSeekToChange is that
                    // of the seek actually made.
                    boolean ffOr = seekToPosition > videoView.getCurrentPosition();

                    // 播放完成后，只有目标位置未到结尾时才 seek 并重新播放
                    if ( !videoView.isCompletedState() ) {
                        videoView.seekTo(seekToPosition);
                        LogTrack.w("seek isCompletedState1");
                    } else {
                        if (videoView.isCompletedState()) {
                            //引用进度条的长度，作为拖动1的单位
                            if (seekToPosition / seekBar.getMax() * seekBar.getMax() < videoView.getDuration() / seekBar.getMax() * seekBar.getMax()) {
                                LogTrack.w("seek isCompletedState2");

                                videoView.seekTo(seekToPosition);
                                videoView.start();
                            }
                        }
                    }
                    // Reports the new position straight away instead of waiting for the next tick.
                    invokeOnPlayingProgressListener();

                    if (onSeekChangeListener != null)
                        onSeekChangeListener.onSeekToChange(ffOr);
                }
                status_dragging = false;
            }
        }

    };

    public void setDebug(Boolean debug) {
        if (debug) {
            Drawable progress = getResources().getDrawable(R.drawable.polyv_sb_pg_drawable);
            tickSeekBar.setProgressDrawable(progress);
        }
    }

    public void setOnSeekChangeListener(Proseminar.OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    public void setTickDataList(List<TickSeekBar.TickData> tickDataList) {
        if (tickDataList == null || tickDataList.isEmpty())
            return;

        // Ticks are placed once the video's duration is known (the player calls this again when prepared).
        if (videoView != null && videoView.getDuration() > 0) {

            int duration = videoView.getDuration();
            int max = tickSeekBar.getMax();

            for (int i=0; i<tickDataList.size(); i++) {
                TickSeekBar.TickData tickData = tickDataList.get(i);
                // Key times use the same units as duration. With key time 30000, max 1000 and
                // duration 600000 the tick sits at 50.
                tickData.setProgress(tickData.getKeyTime() * max / duration);
            }

            tickSeekBar.setTicks(tickDataList);
            tickSeekBar.setOnTickClickListener(new TickSeekBar.OnTickClickListener() {
                @Override
                public void onTickClick(TickSeekBar.TickData tickData) {
                    // Touching a tick or the bar keeps the controller up for another 5 s.
                    resetHideTime(longTime);
                }

                @Override
                public boolean onSeekBarClick() {
                    resetHideTime(longTime);
                    return true;
                }

            });
        }
    }

    public long getErrorRetryPosition() {
        return errorRetryPosition;
    }

    /**
     * Always returns the same instance, refilled on each call; a listener that keeps it sees its
     * fields change on the next tick.
     */
    private PlayingProgressInfo getCurrProgressInfo() {

        if (videoView == null)
            return progressInfo;

        long currentPosition = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // Follows the play position only while it stays within 3 s of the stored value; a larger
        // jump, such as a seek or a restart from 0, leaves the last position in place. With 10000
        // stored, 12500 is taken but 0 is not.
        if (Math.abs(currentPosition - errorRetryPosition) <= 3000)
            errorRetryPosition = currentPosition;

        // 百分比
        int percent = duration > 0 ? (int) (currentPosition * 100 / duration) : 100;

        progressInfo.progress = percent;
        progressInfo.position = currentPosition;
        progressInfo.duration = duration;

        progressInfo.positionFormat = timeFormat(currentPosition);
        progressInfo.durationFormat = timeFormat(duration);

        return progressInfo;
    }

    public static String timeFormat(long ms) {
        // Outside (0, 24 h) the result is "00:00", shorter than the normal "00:MM:SS" form. 65000
        // gives "00:01:05" and 3725000 gives "1:02:05".
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        long totalSeconds = ms / 1000;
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

    public void hideTickTips() {
    }
}
