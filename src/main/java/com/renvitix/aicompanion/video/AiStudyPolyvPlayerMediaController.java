/*
 * Runs the on-screen control bar for an embedded video player: play/pause, seek bar with key-frame
 * ticks, speed and bit-rate pickers, a screen lock, a refresh button and full-screen switching.
 * One Handler drives three self-rescheduling jobs. It auto-hides the bar, redraws progress about
 * once a second while shown, and saves watch progress every 2 s to preferences under a per-video,
 * per-user, per-class, per-lesson key. That saved value and maxTimeWatchDuration together decide
 * whether a user drag may seek forward under the drag strategy. setMediaPlayer must run first,
 * then preparedView once the video is ready; initConfig is needed before the small-screen layout
 * is applied.
 */
package com.renvitix.aicompanion.video;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvitix.aicompanion.R;
import com.renvitix.aicompanion.entity.SpecialCourseVideoModel;
import com.renvitix.aicompanion.ui.dialog.VideoBitRateDialogFragment;
import com.renvitix.aicompanion.ui.dialog.VideoSpeedDialogFragment;
import com.renvitix.aicompanion.utils.PolyvSPUtils;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.view.PolyvTickSeekBar;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.util.PolyvNetworkDetection;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.brararel.base.STBaseConstants;

import java.util.ArrayList;
import java.util.List;

public class AiStudyPolyvPlayerMediaController extends PolyvBaseMediaController
        implements View.OnClickListener {

    private static final String TAG = AiStudyPolyvPlayerMediaController.class.getSimpleName();

    // 全屏切换策略
    private static final int FULLSCREEN_RATIO = 0;          // 全屏比例
    private static final int FULLSCREEN_LANDSCAPE = 1;      // 强制横屏
    private static final int FULLSCREEN_PORTRAIT = 2;       // 强制竖屏

    /**
     * Message codes for the shared handler; SAVE_PROGRESS (30) is defined further down and must
     * stay distinct from these two.
     */
    private static final int HIDE = 12;
    private static final int SHOW_PROGRESS = 13;
    /**
     * Delay in milliseconds before the bar hides itself after show() or any tap on it.
     */
    private static final int longTime = 5000;       //播放控制栏自动隐藏时间
    private PictureInPictureParams.Builder pipBuilder;
    private Context mContext = null;
    private PolyvVideoView videoView = null;
    private View parentView;
    private View view;

    private boolean isFullScreen;   //是否是全屏
    /**
     * True while the user drags the seek bar, so showProgress stops overwriting the thumb and time
     * label under the finger.
     */
    private boolean status_dragging;
    /**
     * Set when show() gets a negative timeout; onClick then skips rearming the hide timer so the
     * bar stays up.
     */
    private boolean status_showalways;
    private boolean status_isPlaying;

    private boolean isViceHideInPipMode;

    /**
     * Filled in preparedView; showSelectedBit does nothing while it is null.
     */
    private PolyvVideoVO videoVO;

    private int fileType;
    private Activity videoActivity;

    /**
     * Compared in changeToFullScreen under the ratio strategy: width >= height means landscape.
     */
    private int videoWidth;
    private int videoHeight;

    private PolyvNetworkDetection networkDetection;
    private Proseminar.OnSeekChangeListener onSeekChangeListener;

    /**
     * Starts true so that the hide() at the end of initView actually runs and leaves the bar
     * hidden; hide() only acts when this is true.
     */
    private boolean isShowing = true;

    public PolyvTickSeekBar sb_play_land;
    private RelativeLayout rl_land, rl_top;
    private ConstraintLayout rl_bot;
    private ImageView iv_play_land;
    public ImageView iv_finish;
    public TextView tv_title, tv_speed, tv_bit, tv_curtime_land, tv_tottime_land;
    public ImageView iv_refresh;
    private ImageView polyvScreenLock;
    public CheckBox polyvy_huyan;

    private View cancelFlowButton;
    private View flowButton;
    private LinearLayout flowPlayLayout;

    private TextView tvLeftTips = null;
    /**
     * Each dialog is created once and reused; show methods check isAdded() so the same instance is
     * never shown twice.
     */
    private VideoSpeedDialogFragment mVideoSpeedDialogFragment = new VideoSpeedDialogFragment();
    private VideoBitRateDialogFragment mVideoBitRateDialogFragment = new VideoBitRateDialogFragment();

    // 全屏切换策略，默认比例切换
    private int fullScreenStrategy = FULLSCREEN_RATIO;

    // 定义播放拖动策略
    public static final int DRAG_SEEK_ALLOW = 0;    // 允许拖动到任意位置
    public static final int DRAG_SEEK_BAN = 1;      // 禁止拖动
    public static final int DRAG_SEEK_PLAYED = 2;   // 仅允许拖动到已播放过的位置

    /**
     * Read by canDragSeek on every drag release, and written to the "dragSeekStrategy" preferences
     * in preparedView.
     */
    public int dragSeekStrategy = DRAG_SEEK_PLAYED;
    /**
     * Set by the bit-rate callback; the next show() call clears it and returns without showing the
     * bar.
     */
    public boolean isChangeBitRate = false;
    /**
     * Playback position in ms captured just before a bit-rate switch is requested.
     */
    public int changePosition = 0;
    /**
     * Highest position in ms known to be watched; raised by saveProgress and used as the forward
     * limit under DRAG_SEEK_PLAYED.
     */
    public int maxTimeWatchDuration = 0;
    /**
     * Both are appended to the progress key, so the same video keeps separate progress per class
     * and lesson.
     */
    public String lessonId = "", classId = "";
    private OnDragSeekListener onDragSeekListener;
    private OnRefreshListener onRefreshListener;

    /**
     * Truncates duration to whole seconds and clamps the position to it. For a 125,400 ms video
     * the duration is 125,000, so a position of 125,300 or a completed (non-exception) state
     * reports 125,000, matching the total shown on the bar.
     */
    private int getPosition() {
        if (videoView != null) {
            int currentPosition = videoView.getCurrentPosition();
            int videoDuration = (videoView.getDuration() / 1000) * 1000;
            return !videoView.isExceptionCompleted() && (videoView.isCompletedState() || currentPosition > videoDuration) ? videoDuration : currentPosition;
        }
        return 0;
    }

    /**
     * 获取视频的历史播放位置
     *
     * @return 视频的历史播放位置
     */
    private int getSavePosition() {
        // Without a player or current vid there is no key to build, so nothing has been watched.
        if (videoView == null || videoView.getCurrentVid() == null) {
            return 0;
        }
        int savePosition = PolyvSPUtils.getInstance(getContext(), "AiVideoProgress").getInt(getDragProgress());
        Log.d(TAG, "getSavePosition: " + savePosition);
        return savePosition;
    }

    /**
     * 判断是否可以拖动到seekPosition的位置
     *
     * @param seekPosition 要拖动到的位置
     * @return true：允许拖动，false：不允许
     */
    @Override
    public boolean canDragSeek(int seekPosition) {
        // Example under DRAG_SEEK_PLAYED: with a saved position of 40,000 and maxTimeWatchDuration
        // of 55,000, a seek to 50,000 is allowed and one to 60,000 is banned. DRAG_SEEK_ALLOW
        // always passes. The listener hears the outcome either way.
        boolean canDrag = true;
        if (dragSeekStrategy == DRAG_SEEK_BAN) {
            canDrag = false;
        } else if (dragSeekStrategy == DRAG_SEEK_PLAYED) {
            canDrag = seekPosition <= Math.max(getSavePosition(), maxTimeWatchDuration);
        }

        if (onDragSeekListener != null) {
            if (canDrag) {
                onDragSeekListener.onDragSeekSuccess(videoView.getCurrentPosition(), seekPosition);
            } else {
                onDragSeekListener.onDragSeekBan(dragSeekStrategy);
            }
        }

        return canDrag;
    }

    /**
     * 间隔保存播放进度
     */
    private static final int SAVE_PROGRESS = 30;    //播放进度

    /**
     * Only ever raises the stored value, so a backward seek cannot lower the recorded progress. It
     * reschedules itself every 2000 ms. The loop ends when the player or vid is missing, or when
     * disable() clears the handler; preparedView restarts it.
     */
    private void saveProgress() {
        if (videoView == null || videoView.getCurrentVid() == null) {
            return;
        }
        int saveProgress = getPosition();
        if (saveProgress > PolyvSPUtils.getInstance(getContext(), "AiVideoProgress").getInt(getDragProgress())) {
            PolyvSPUtils.getInstance(getContext(), "AiVideoProgress").put(
                    getDragProgress(), saveProgress);
            maxTimeWatchDuration = Math.max(saveProgress, maxTimeWatchDuration);
        }
        handler.sendEmptyMessageDelayed(SAVE_PROGRESS, 2000);
    }

    /**
     * 获取保存播放进度使用的key
     */
    private String getDragProgress() {
        // Key is vid + business user id + classId + lessonId concatenated; with empty class and
        // lesson ids, progress is shared across them for that user and vid.
        return videoView.getCurrentVid() + STBaseConstants.businessUserId + classId + lessonId;
    }

    private void showProgress() {
        // Returns without rescheduling, so the refresh loop only runs while the bar is visible;
        // show() restarts it.
        if (!isShowing || videoView == null) {
            return;
        }

        int currentPosition = getPosition();
        int duration = (videoView.getDuration() / 1000) * 1000;
        int bufferPercentage = videoView.getBufferPercentage();

        if (!status_dragging) {
            tv_curtime_land.setText(PolyvTimeUtils.generateTime(currentPosition));

            if (duration > 0) {
                // use long to avoid overflow
                long pos = (long) sb_play_land.getMax() * currentPosition / duration;
                // Example: max 1000, position 30,000 ms, duration 120,000 ms gives progress 250.
                sb_play_land.setProgress((int) pos);
            } else {
                sb_play_land.setProgress(0);
            }
        }

        // Buffer percentage scaled to the bar; 40% on a max of 1000 marks 400.
        sb_play_land.setSecondaryProgress(sb_play_land.getMax() * bufferPercentage / 100);

        // Selected state on the play button means "paused"; playOrPause uses the same convention.
        if (videoView.isPlaying()) {
            iv_play_land.setSelected(false);
        } else {
            iv_play_land.setSelected(true);
        }

        // Schedules the next tick at the next whole second of playback: at 12,300 ms the delay is
        // 700 ms, so the time label changes on second boundaries.
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 1000 - (currentPosition % 1000));
    }

    /**
     * Created during construction, so the no-arg Handler binds to the constructing thread's
     * looper. All UI updates and timers go through this one instance, which lets hide() and
     * disable() cancel them.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;
                case SAVE_PROGRESS:
                    // 间隔保存播放进度
                    saveProgress();
                    break;
            }
        }
    };

    public AiStudyPolyvPlayerMediaController(Context context) {
        this(context, null);
    }

    public AiStudyPolyvPlayerMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, since it is cast for screen utilities and fragment dialogs.
     * The layout is inflated into this view, and the views must be looked up before initView
     * attaches listeners to them.
     */
    public AiStudyPolyvPlayerMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        videoActivity = (Activity) mContext;
        view = LayoutInflater.from(getContext()).inflate(R.layout.aicompanion_polyv_controller_media, this);

        findIdAndNew();
        initView();
    }

    /**
     * 配置控制器宿主播放器的根布局
     */
    public void initConfig(ViewGroup parent) {
        // Root layout of the host player; initSmallScreenWH resizes it, so it must be set before
        // that runs.
        this.parentView = parent;
    }

    private void findIdAndNew() {

        rl_land = view.findViewById(R.id.rl_land);

        rl_top = view.findViewById(R.id.rl_top);
        rl_bot = view.findViewById(R.id.rl_bot);
        iv_play_land = view.findViewById(R.id.iv_play_land);
        iv_finish = view.findViewById(R.id.iv_finish);
        tv_curtime_land = view.findViewById(R.id.tv_curtime_land);
        tv_tottime_land = view.findViewById(R.id.tv_tottime_land);
        sb_play_land = view.findViewById(R.id.sb_play_land);
        tv_title = view.findViewById(R.id.tv_title);

        tv_speed = view.findViewById(R.id.tv_speed);
        tv_bit = view.findViewById(R.id.tv_bit);
        iv_refresh = view.findViewById(R.id.iv_refresh);
        polyvScreenLock = view.findViewById(R.id.polyv_screen_lock);
        polyvy_huyan = view.findViewById(R.id.polyvy_huyan);
    }

    /**
     * Optional label for short notices; when null, showLeftTips does nothing.
     */
    public void setTvLeftTips(TextView tvLeftTips) {
        this.tvLeftTips = tvLeftTips;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        iv_finish.setOnClickListener(listener);
    }

    /**
     * The top and bottom bars also get this listener, so any tap on them runs onClick's trailing
     * hide-timer reset and keeps the bar up.
     */
    private void initView() {
        rl_top.setOnClickListener(this);
        rl_bot.setOnClickListener(this);
        iv_play_land.setOnClickListener(this);

        tv_speed.setOnClickListener(this);
        tv_bit.setOnClickListener(this);
        sb_play_land.setOnSeekBarChangeListener(seekBarChangeListener);

        polyvScreenLock.setOnClickListener(this);

        iv_refresh.setOnClickListener(this);

        hide();
    }

    // 准备好播发器画面，供展示给用户的控制器初始化
    public void preparedView() {
        if (videoView != null) {
            videoVO = videoView.getVideo();
            videoWidth = videoView.getVideoWidth();
            videoHeight = videoView.getVideoHeight();

            if (videoVO != null) {
                PolyvSPUtils.getInstance(getContext(), "AiVideoProgress").put(getDragProgress(), 0);
            }

            // The total label uses the raw duration, while progress math elsewhere uses whole
            // seconds.
            int duration = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(
                    duration));
            changeBitRateText(videoView.getBitRate());
            hideDialog();

            if ("video".equals(videoView.getCurrentMode())) {
                // 关键帧时间按seekbar的最大值换算成进度条上的打点位置，最大值至少为1000
                if (videoVO != null) {
                    List<PolyvVideoVO.Videokeyframe> keyFrames = videoVO.getVideokeyframes();
                    if (keyFrames != null) {
                        // Here key times are treated as seconds. A 300 s video gives newMax 300 <
                        // 1000, so delta becomes 1000/300 ≈ 3.33 and the max becomes 1000; a key
                        // frame at 90 s lands at tick 300. A 1,800 s video keeps max 1800 and
                        // delta 1.
                        int newMax = videoView.getDuration() / 1000;
                        double delta = 1.0;
                        if (newMax < 1000) {
                            delta = 1000.0 / newMax;
                            newMax = 1000;
                        }

                        List<PolyvTickSeekBar.TickData> tickDatas = new ArrayList<>();
                        for (PolyvVideoVO.Videokeyframe videokeyframe : keyFrames) {
                            PolyvTickSeekBar.TickData tickData = new PolyvTickSeekBar.TickData(
                                    videokeyframe.getKeytime(),
                                    (float) (videokeyframe.getKeytime() * delta), Color.GREEN,
                                    videokeyframe);
                            tickDatas.add(tickData);
                        }
                        sb_play_land.setMax(newMax);
                        sb_play_land.setTicks(tickDatas);
                        sb_play_land
                                .setOnTickClickListener(
                                        new PolyvTickSeekBar.OnTickClickListener() {
                                            @Override
                                            public void onTickClick(PolyvTickSeekBar.TickData data) {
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
            }
        }


        // Removing first keeps a single save chain running even if preparedView is called again.
        handler.removeMessages(SAVE_PROGRESS);
        handler.sendEmptyMessage(SAVE_PROGRESS);

        PolyvSPUtils.getInstance(getContext(), "dragSeekStrategy").put("dragSeekStrategy", dragSeekStrategy);
    }

    /**
     * Same tick layout as preparedView, but key times are treated as milliseconds and divided by
     * 1000 before scaling: 90,000 ms on a 300 s video gives tick 300.
     */
    public void setTickData(List<PolyvVideoVO.Videokeyframe> videokeyframes) {
        if (videoView == null)
            return;
        if (videokeyframes != null) {
            List<PolyvTickSeekBar.TickData> tickDatas = new ArrayList<>();
            int newMax = videoView.getDuration() / 1000;
            double delta = 1.0;
            if (newMax < 1000) {
                delta = 1000.0 / newMax;
                newMax = 1000;
            }
            for (PolyvVideoVO.Videokeyframe videokeyframe : videokeyframes) {
                PolyvTickSeekBar.TickData tickData = new PolyvTickSeekBar.TickData(
                        videokeyframe.getKeytime(),
                        (float) (videokeyframe.getKeytime() / 1000 * delta), Color.GREEN,
                        videokeyframe);
                tickDatas.add(tickData);
            }
            sb_play_land.setMax(newMax);
            sb_play_land.setTicks(tickDatas);
            sb_play_land
                    .setOnTickClickListener(
                            new PolyvTickSeekBar.OnTickClickListener() {
                                @Override
                                public void onTickClick(PolyvTickSeekBar.TickData data) {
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

    /**
     * 显示提示文字，2秒后自动消失
     *
     * @param tips 文字提示内容
     */
    private void showLeftTips(String tips) {
        // The tip stays visible for 2 s; the delayed hide rechecks for null because the label can
        // be cleared in the meantime.
        if (tvLeftTips != null) {
            tvLeftTips.setText(tips);
            tvLeftTips.setVisibility(View.VISIBLE);
            tvLeftTips.postDelayed(() -> {
                if (tvLeftTips != null) {
                    tvLeftTips.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * 重设控制器值
     */
    private void resetControllerLayout() {
        if (!polyvScreenLock.isSelected() && !polyvScreenLock.isSelected()) {
            hide();
            PolyvScreenUtils.reSetStatusBar(videoActivity);
            if (PolyvScreenUtils.isLandscape(mContext)) {
                initFullScreenWH();
            } else {
                initSmallScreenWH();
            }
        }
    }

    /**
     * 根据全屏策略判断是否应该横屏
     */
    private boolean isAutoSwitchOrientation() {
        // Landscape when forced, or under the ratio strategy when the video is at least as wide as
        // tall (1920x1080 yes, 720x1280 no).
        return fullScreenStrategy == FULLSCREEN_LANDSCAPE
                || (fullScreenStrategy == FULLSCREEN_RATIO && videoWidth >= videoHeight);
    }

    @Override
    public void setMediaPlayer(IPolyvVideoView player) {
        videoView = (PolyvVideoView) player;
    }

    /**
     * 设置锚点View，无实现
     */
    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void hide() {
        // Repeat calls are no-ops. Removing HIDE and SHOW_PROGRESS stops the auto-hide and the
        // progress redraw, but the SAVE_PROGRESS loop keeps running while hidden.
        if (isShowing) {
            handler.removeMessages(HIDE);
            handler.removeMessages(SHOW_PROGRESS);

            resetPopupLayout();

            isShowing = !isShowing;
            setVisibility(View.GONE);
        }
    }

    /**
     * 重设全屏下控制器值，无实现
     */
    private void initFullScreenWH() {
    }

    /**
     * 重设竖屏下控制器值
     */
    private void initSmallScreenWH() {
        // Needs parentView from initConfig; the player height is derived for a 16:9 frame at full
        // width.
        isFullScreen = false;

        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = PolyvScreenUtils.getHeight16_9();

        rl_land.setVisibility(GONE);
    }

    /**
     * 重设弹出框，无实现
     */
    private void resetPopupLayout() {
    }

    /**
     * 是否锁屏
     */
    public boolean isLocked() {
        // The lock only counts in landscape, even if its button is still selected after rotating
        // to portrait.
        return com.easefun.polyvsdk.util.PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected();
    }

    /**
     * 切换进入全屏
     */
    public void changeToFullScreen() {
        // Under the ratio strategy a 1280x720 video goes landscape and a 720x1280 one stays
        // portrait with bars hidden.
        if (fullScreenStrategy == FULLSCREEN_PORTRAIT) {
            changeToFullPortrait();
        } else if (fullScreenStrategy == FULLSCREEN_LANDSCAPE) {
            changeToFullLandscape();
        } else if (videoWidth >= videoHeight) {
            changeToFullLandscape();
        } else {
            changeToFullPortrait();
        }
    }

    public void changeToFullPortrait() {
        PolyvScreenUtils.hideStatusBar(videoActivity);
        PolyvScreenUtils.hideNavigationBar(videoActivity);
        initFullScreenWH();
    }

    public void changeToFullLandscape() {
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar(videoActivity);
        PolyvScreenUtils.hideNavigationBar(videoActivity);
        initFullScreenWH();
    }


    @Override
    public void show(int timeout) {
        // One-shot skip after a bit-rate change; clearing the flag here means only the first
        // show() after a switch is swallowed.
        if (isChangeBitRate) {
            isChangeBitRate = false;
            return;
        }
        if (timeout < 0)
            status_showalways = true;
        else
            status_showalways = false;

        // While locked, only the bar container is made visible and the top/bottom bars stay
        // hidden, so the progress loop is not started.
        if (polyvScreenLock.isSelected()) {
            setVisibility(View.VISIBLE);
            resetPopupLayout();
            resetTopBottomLayout(View.GONE);
            isShowing = true;
        } else {
            resetTopBottomLayout(View.VISIBLE);
            requestFocus();
            // 更新进度
            handler.removeMessages(SHOW_PROGRESS);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            // 显示内容
            setVisibility(View.VISIBLE);
            isShowing = true;
        }
        // Hides any notice so it does not overlap the bars.
        if (tvLeftTips != null && tvLeftTips.getVisibility() == VISIBLE) {
            tvLeftTips.setVisibility(GONE);
        }

        // 定时消失
        resetHideTime(timeout);
    }

    @Override
    public void show() {//显示在播放器上的播放控制栏
        // Default show uses the 5000 ms auto-hide.
        show(longTime);
    }

    /**
     * 仅显示返回按钮
     */
    public void onlyShowBack() {
        // Changes visibility directly and leaves isShowing and the handler timers untouched.
        setVisibility(View.VISIBLE);
        rl_top.setVisibility(View.VISIBLE);
        rl_bot.setVisibility(View.GONE);

        sb_play_land.setVisibility(View.GONE);
        tv_curtime_land.setVisibility(View.GONE);
        tv_tottime_land.setVisibility(View.GONE);

        polyvScreenLock.setVisibility(View.GONE);
    }


    // 重设上下布局的显示状态，isHideHuyanAndLock为true时只处理顶部布局
    private void resetTopBottomLayout(int visibility, boolean isHideHuyanAndLock) {
        // The top bar always follows visibility; the bottom bar, seek bar and time labels are left
        // alone when the flag is true. The one-argument form always passes false.
        rl_top.setVisibility(visibility);
        if (!isHideHuyanAndLock) {
            rl_bot.setVisibility(visibility);

            sb_play_land.setVisibility(visibility);
            tv_curtime_land.setVisibility(visibility);
            tv_tottime_land.setVisibility(visibility);
        }
    }

    private void resetTopBottomLayout(int visibility) {
        resetTopBottomLayout(visibility, false);
    }

    public void resume() {
        // Re-hides the navigation bar only in landscape; portrait is left as is.
        if (PolyvScreenUtils.isLandscape(videoActivity)) {
            PolyvScreenUtils.hideNavigationBar(videoActivity);
        }
    }

    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public void disable() {
        // Beyond hiding, this dismisses both dialogs and clears every handler message, which also
        // stops the progress-save loop until preparedView restarts it.
        hide();
        if (mVideoBitRateDialogFragment != null) {
            mVideoBitRateDialogFragment.dismissAllowingStateLoss();
        }

        if (mVideoSpeedDialogFragment != null) {
            mVideoSpeedDialogFragment.dismissAllowingStateLoss();
        }

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
    }

    /*设置重复定时隐藏时间*/
    private void resetHideTime(int longTime) {
        // The parameter shadows the field of the same name. Any pending hide is dropped first; a
        // negative value leaves none scheduled, so the bar stays, while 5000 rearms a 5 s hide.
        handler.removeMessages(HIDE);
        if (longTime >= 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), longTime);
        }
    }

    /**
     * 拖动进度条事件
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            int id = seekBar.getId();
            if (onSeekChangeListener != null) {
                onSeekChangeListener.onSeekToChange(true);
            }
            if (id == R.id.sb_play_land) {
                resetHideTime(longTime);
                status_dragging = true;
                if (videoView != null) {
                    // Example: duration 200,000 ms, max 1000, progress 250 shows 50,000 ms. The
                    // long cast keeps duration × progress from overflowing int.
                    long dragPosition = (long) videoView.getDuration() * progress / seekBar.getMax();
                    tv_curtime_land.setText(PolyvTimeUtils.generateTime(dragPosition));
                }

            } else if (id == R.id.sb_light) {
                if (videoView != null) {
                    videoView.setBrightness(videoActivity, progress);
                }

            } else if (id == R.id.sb_volume) {
                if (videoView != null) {
                    videoView.setVolume(progress);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Selected state marks the bar as being dragged; it is cleared again on release.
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
                    // Converts the thumb back to ms as in onProgressChanged. A refused seek under
                    // DRAG_SEEK_PLAYED is clamped rather than dropped: with maxTimeWatchDuration
                    // 55,000, a drag to 80,000 seeks to 55,000. Under DRAG_SEEK_BAN nothing
                    // happens.
                    int sbProgress = (int) ((long) videoView.getDuration() * seekBar.getProgress() / seekBar.getMax());
                    if (!videoView.isCompletedState()) {
                        if (canDragSeek(sbProgress)) {
                            videoView.seekTo(sbProgress);
                        } else if (dragSeekStrategy == DRAG_SEEK_PLAYED) {
                            videoView.seekTo(Math.min(sbProgress, maxTimeWatchDuration));
                        }
                    } else {
                        // After completion, a permitted seek is followed by start(), so playback
                        // resumes from the chosen point.
                        if (videoView.isCompletedState() && (sbProgress / seekBar.getMax() * seekBar.getMax()) < ((videoView.getDuration() / seekBar.getMax()) * seekBar.getMax()
                        ) && canDragSeek(sbProgress)) {
                            videoView.seekTo(sbProgress);
                            videoView.start();
                        }
                    }
                }

                // Lets showProgress take over the thumb and label again.
                status_dragging = false;
            }
        }
    };

    /**
     * originalTime is the position in ms before the drag and seekTime its target; a ban passes the
     * active strategy constant.
     */
    public interface OnDragSeekListener {
        void onDragSeekSuccess(int originalTime, int seekTime);

        void onDragSeekBan(int dragSeekStrategy);
    }

    /**
     * Fired by the refresh button.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Receives onSeekToChange(true) on every user-driven seek bar change, not just on release.
     */
    public void setOnSeekChangeListener(Proseminar.OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    private void toastMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void setOnDragSeekListener(OnDragSeekListener onDragSeekListener) {
        this.onDragSeekListener = onDragSeekListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * The lock toggles its own selected state and then calls show(), which hides the bars while
     * locked. Speed and bit rate hide the bar once their dialog is opened. Unless the bar is
     * pinned, every tap ends by restarting the 5 s hide timer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.polyv_screen_lock) {
            v.setSelected(!v.isSelected());
            show();
        } else if (id == R.id.iv_land) {
            changeToFullScreen();
        } else if (id == R.id.iv_play) {
            playOrPause();
        } else if (id == R.id.iv_play_land) {
            playOrPause();
        } else if (id == R.id.tv_speed) {
            showSelectedSpeed();
            hide();
        } else if (id == R.id.tv_bit) {
            showSelectedBit();
            hide();
        } else if (id == R.id.iv_refresh) {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }

        if (!status_showalways)
            resetHideTime(longTime);
    }

    /**
     * Keeps the button's selected state in step with the player: selected after pausing, cleared
     * after starting.
     */
    public void playOrPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                status_isPlaying = false;
                iv_play_land.setSelected(true);
            } else {
                videoView.start();
                status_isPlaying = true;
                iv_play_land.setSelected(false);
            }
        }
    }

    /**
     * The activity must be an AppCompatActivity for the fragment manager. On selection, a notice
     * appears only when the speed differs from the course model's speed. The label reads the
     * default text at 1.0 and e.g. "1.5X" otherwise, and the dialog closes itself.
     */
    private void showSelectedSpeed() {
        if (mVideoSpeedDialogFragment.isAdded()) {
            return;
        }
        if (videoView != null) {
            mVideoSpeedDialogFragment.setSpeed(videoView.getSpeed());
            mVideoSpeedDialogFragment.show(((AppCompatActivity) videoActivity).getSupportFragmentManager(), "VideoSpeedDialogFragment");
            mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(speed->{
                if (speed != SpecialCourseVideoModel.INSTANCE.getVideoSpeed()){
                    showLeftTips("已为你开启" + speed +"倍速播放。");
                }
                if (speed == 1.0f) {
                    tv_speed.setText("倍速");
                } else {
                    tv_speed.setText(speed + "X");
                }

                mVideoSpeedDialogFragment.setSpeed(speed);
                videoView.setSpeed(speed);

                mVideoSpeedDialogFragment.dismiss();
            });
        }
    }

    /**
     * Needs videoVO from preparedView for the list of available rates. The callback sets
     * isChangeBitRate so the next show() is skipped, and records the current position. The label
     * only changes when the player accepts the switch. This dialog is not dismissed by the
     * callback.
     */
    private void showSelectedBit() {
        if (mVideoBitRateDialogFragment.isAdded()) {
            return;
        }
        if (videoView != null && videoVO != null) {
            mVideoBitRateDialogFragment.setBitRate(videoView.getBitRate());
            mVideoBitRateDialogFragment.setDfNum(videoVO.getDfNum());

            mVideoBitRateDialogFragment.show(((AppCompatActivity) videoActivity).getSupportFragmentManager(), "VideoBitRateDialogFragment");
            mVideoBitRateDialogFragment.setSwitchVideoBitRateCallBack(polyvBitRate -> {
                if (polyvBitRate.getNum() != SpecialCourseVideoModel.INSTANCE.getVideoBitRate()){
                    showLeftTips("已为你开启" + getBitRateText(polyvBitRate.getNum()) +"播放。");
                }
                isChangeBitRate = true;
                changePosition = videoView.getCurrentPosition();

                mVideoBitRateDialogFragment.setBitRate(polyvBitRate.getNum());

                if (videoView.changeBitRate(polyvBitRate.getNum())) {
                    changeBitRateText(polyvBitRate.getNum());
                }
            });
        }
    }

    public void hideDialog() {
        // State-loss dismissal lets this run from preparedView even after the activity has saved
        // its state.
        if (mVideoSpeedDialogFragment != null && mVideoSpeedDialogFragment.isAdded()) {
            mVideoSpeedDialogFragment.dismissAllowingStateLoss();
        }

        if (mVideoBitRateDialogFragment != null && mVideoBitRateDialogFragment.isAdded()) {
            mVideoBitRateDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * index is a bit-rate number as returned by the player's getBitRate.
     */
    public void changeBitRateText(int index) {
        tv_bit.setText(getBitRateText(index));
    }

    private String getBitRateText(int num) {
        // Any number not matched falls back to the same label as automatic.
        if (num == PolyvBitRate.ziDong.getNum()) {
            return "自动";
        } else if (num == PolyvBitRate.gaoQing.getNum()) {
            return "高清";
        } else if (num == PolyvBitRate.chaoQing.getNum()) {
            return "超清";
        } else if (num == PolyvBitRate.liuChang.getNum()) {
            return "流畅";
        }
        return "自动";
    }

    /**
     * Picks a control layout by mode. 0 shows the full controls without refresh. 1 forces the
     * course model's speed and shows the seek bar and refresh, but hides lock, speed and play. 2
     * shows only refresh with the bottom bar and seek bar hidden. Other values change nothing, and
     * mode 1 needs the player to be set.
     */
    public void disPlayViewBySyncFlag(int syncFlag) {
        if (syncFlag == 0) {
            iv_refresh.setVisibility(View.GONE);
            polyvScreenLock.setVisibility(View.VISIBLE);
            tv_speed.setVisibility(View.VISIBLE);
            rl_bot.setVisibility(View.VISIBLE);
            iv_play_land.setVisibility(View.VISIBLE);

        } else if (syncFlag == 1) {
            videoView.setSpeed(SpecialCourseVideoModel.INSTANCE.getVideoSpeed());

            iv_refresh.setVisibility(View.VISIBLE);
            polyvScreenLock.setVisibility(View.GONE);
            rl_bot.setVisibility(View.VISIBLE);
            tv_speed.setVisibility(View.GONE);
            iv_play_land.setVisibility(View.GONE);

            sb_play_land.setVisibility(View.VISIBLE);
            tv_curtime_land.setVisibility(View.VISIBLE);
            tv_tottime_land.setVisibility(View.VISIBLE);

        } else if (syncFlag == 2) {
            iv_refresh.setVisibility(View.VISIBLE);

            polyvScreenLock.setVisibility(View.GONE);
            rl_bot.setVisibility(View.GONE);

            sb_play_land.setVisibility(View.GONE);
            tv_curtime_land.setVisibility(View.GONE);
            tv_tottime_land.setVisibility(View.GONE);
        }

    }
}
