/*
 * Drives a three-button voice-practice bar: play the reference audio, record the learner and have
 * the speech engine score it, and replay the learner's own audio. One integer, mStatus (values
 * from Status), is the shared state; click handlers, player callbacks and engine callbacks set it
 * and then call reset, which redraws all three buttons from the mBtnStatus table and notifies the
 * IControlListener. A scored recording is uploaded through Upload (one retry) and then posted with
 * its score JSON to the homework submit API, whose reply goes to the content view and the
 * listener. setupWithContentView must come before the player setters, and clicks are ignored until
 * a content view and an engine are set.
 */
package com.soldador.englishhomework.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chivox.core.CoreService;
import com.chivox.core.Engine;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;
import com.soldador.englishhomework.EnglishHomeworkApi;
import com.soldador.englishhomework.R;
import com.soldador.englishhomework.activity.VoiceCenterActivity;
import com.soldador.englishhomework.entity.BtnStatus;
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean;
import com.soldador.englishhomework.entity.VoiceSdkBean;
import com.soldador.englishhomework.inter.IContentView;
import com.soldador.englishhomework.inter.IControlListener;
import com.soldador.englishhomework.inter.IVoiceControlView;
import com.soldador.englishhomework.inter.OnVoiceProgressListener;
import com.soldador.englishhomework.status.MODE;
import com.soldador.englishhomework.status.RESULT;
import com.soldador.englishhomework.status.TYPE;
import com.soldador.englishhomework.util.MessageUtil;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.HGoWarningUtil;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.LangUtil;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.TypeValue;
import com.solvadex.utils.net.NetworkUtil;
import com.solvadex.utils.upload.Upload;
import com.dalnora.log.GSLogUtil;
import com.brararel.base.STBaseConstants;
import com.brararel.player.IPlayerView;
import com.brararel.player.OnPlayerStatusListener;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the OnPlayerStatusListener of both players, so player
 * readiness and completion arrive in onPrepared and onCompletion below.
 */
public class VoiceControlView extends LinearLayout implements View.OnClickListener, OnPlayerStatusListener, IVoiceControlView {
    //控制状态
    private static final class Status {
        /**
         * The states reset can draw. The normal scoring path is NONE, then RECORDING, then TESTING
         * (recording stopped) and one second later TESTING_02 (spinner shown), then back to NONE
         * once the server replies or any step fails; PLAYING and PLAYING_NAV cover reference audio
         * and the learner's own audio.
         */
        static final int NONE = 0;
        static final int RECORDING = 1;
        static final int PLAYING = 2;
        static final int PLAYING_NAV = 3;
        static final int TESTING_02 = 4;
        static final int TESTING = 5;
    }

    //按钮状态的key
    private static final class BtnStatusTag {
        /**
         * Keys into mBtnStatus; each key picks one image view together with the size and drawable
         * it should show for one button state.
         */
        static final String PLAY_DEFAULT = "play_default";
        static final String PLAY_DEFAULT_UN = "play_default_un";
        static final String PLAYING_DEFAULT = "playing_default";
        static final String RECORD = "record";
        static final String RECORD_OK = "record_ok";
        static final String UNRECORD = "unrecord";
        static final String RECORDING = "recording";
        static final String UNPLAY = "unplay";
        static final String PLAY = "play";
        static final String PLAYING = "playing";
    }

    private Context mContext;

    /**
     * Minimum gap in milliseconds between two accepted clicks; onClick drops any click that comes
     * sooner after the last accepted one.
     */
    private static final int MIN_CLICK_DELAY_TIME = 750;
    //控件
    private LinearLayout mRootView;
    private RelativeLayout rlPlay;
    private RelativeLayout rlRecord;
    private RelativeLayout rlPlayNav;
    private ImageView ivPlay;
    private ImageView ivRecord;
    private ImageView ivRecording;
    private ImageView ivPlayNav;
    private TextView tvPlay;
    private TextView tvRecord;
    private TextView tvPlayNav;
    private VoiceProgressView vpvTime;
    private VoiceSizeView vsvSize;
    //当前控制状态
    private int mStatus = Status.NONE;//按钮状态
    //各个按钮状态对应的宽高和图片
    private HashMap<String, BtnStatus> mBtnStatus = new HashMap<>();
    /**
     * Supplies the question text, core type and question bean, and its isFinish flag stops reset
     * and onClick once the page is finished; destory sets it back to null, which turns every later
     * reset into a no-op.
     */
    private IContentView mContentView = null;
    //评审中旋转动画
    private ObjectAnimator mTestAnima;
    /**
     * Created on the thread that builds the view, so posting through it moves engine, upload and
     * timer callbacks back onto that thread before they touch views.
     */
    private Handler mHandler = new Handler();
    //上次点击时间
    private long lastClickTime = 0;
    //停止点击时Runnable
    private Runnable mTestingRunnable;
    //操作计数器
    private int mOptCount = 0;
    //播放器
    private IPlayerView mAnswerPlayer;
    /**
     * Player for an answer the learner submitted before; once a new recording exists, a click on
     * the replay button destroys it so the new file is replayed instead.
     */
    private IPlayerView mStudentAnswerPlayer;
    //回调
    private IControlListener mIControlListener;
    //引擎
    private Engine mEngine;
    //文件
    private RecordFile mRecordFile;
    //音频加载标志
    private boolean isAnswerPrepared = false;
    /**
     * Set only by onPrepared for the matching player tag and cleared by voiceRelease and destory;
     * the play and replay clicks are ignored while the relevant flag is false.
     */
    private boolean isStudentAnswerPrepared = false;
    //延迟播放
    private boolean isStartDelayedPlay = false;
    //模式
    private int mMode = MODE.PRACTICE_MODE;
    //七牛token
    private String mUploadToken = "";
    //试卷id
    private int mPagerId = 0;
    //版本号
    private String mVersion = "";

    //标记
    private String mFlag = "";
    /**
     * Lesson and class ids are copied as they stand into the submit request; they are never
     * checked for null here.
     */
    private String mLessonId;
    private String mClassId;

    /**
     * Wait before startDelayedPlay may start the reference audio; default 1000 ms, changed through
     * setDelayMillis.
     */
    private long mDelayMillis = 1000; //播放延迟时间
    /**
     * Set when recording starts and used only to log how long the engine took before onAfterLaunch
     * fired.
     */
    private long startTimeSetTarget = 0;

    /**
     * Both constructors inflate the layout and wire listeners the same way through initView.
     */
    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the control layout with this view as parent and caches every child used later;
     * initData must run after this because the status table refers to the cached image views.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.englishhomework_activity_voice_center_control_view, this);
        rlPlay = mRootView.findViewById(R.id.rlPlay);
        rlRecord = mRootView.findViewById(R.id.rlRecord);
        rlPlayNav = mRootView.findViewById(R.id.rlPlayNav);
        //图标
        ivPlay = mRootView.findViewById(R.id.ivPlay);
        ivRecord = mRootView.findViewById(R.id.ivRecord);
        ivRecording = mRootView.findViewById(R.id.ivRecording);
        ivPlayNav = mRootView.findViewById(R.id.ivPlayNav);
        //文字描述
        tvPlay = mRootView.findViewById(R.id.tvPlay);
        tvRecord = mRootView.findViewById(R.id.tvRecord);
        tvPlayNav = mRootView.findViewById(R.id.tvPlayNav);
        //录音时间
        vpvTime = mRootView.findViewById(R.id.vpvTime);
        //声音大小
        vsvSize = mRootView.findViewById(R.id.vsvSize);
        initData();
    }

    /**
     * Registers the three click targets, builds the reviewing spinner and fills the button-state
     * table, then schedules the first redraw.
     */
    private void initData() {
        rlPlay.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlPlayNav.setOnClickListener(this);
        //评审中图标旋转
        mTestAnima = ObjectAnimator.ofFloat(ivRecording, "rotation", 0.0F, 360.0F);
        // One full turn every 2000 ms at constant speed, repeated until resetAll or destory
        // cancels it.
        mTestAnima.setDuration(2000);
        mTestAnima.setInterpolator(new LinearInterpolator());
        mTestAnima.setRepeatCount(ValueAnimator.INFINITE);
        if (mBtnStatus == null) {
            mBtnStatus = new HashMap<>();
        }
        // Emptied before refilling so the table holds exactly the ten entries below, each giving
        // target image view, width and height converted from dp to pixels, and drawable.
        mBtnStatus.clear();
        //0、播放原音-默认
        mBtnStatus.put(BtnStatusTag.PLAY_DEFAULT, new BtnStatus(ivPlay, TypeValue.dp2px(21), TypeValue.dp2px(23), R.drawable.englishhomework_icon_voice_control_play_default));
        //1、播放原音-暂不可点击
        mBtnStatus.put(BtnStatusTag.PLAY_DEFAULT_UN, new BtnStatus(ivPlay, TypeValue.dp2px(21), TypeValue.dp2px(23), R.drawable.englishhomework_icon_voice_control_play_un));
        //2、播放原音-播放中
        mBtnStatus.put(BtnStatusTag.PLAYING_DEFAULT, new BtnStatus(ivPlay, TypeValue.dp2px(14), TypeValue.dp2px(20), R.drawable.englishhomework_icon_voice_control_playing));
        //3、录音-开始录音
        mBtnStatus.put(BtnStatusTag.RECORD, new BtnStatus(ivRecord, TypeValue.dp2px(19), TypeValue.dp2px(28), R.drawable.englishhomework_icon_voice_control_record));
        //4、录音-停止录音
        mBtnStatus.put(BtnStatusTag.RECORD_OK, new BtnStatus(ivRecord, TypeValue.dp2px(19), TypeValue.dp2px(28), R.drawable.englishhomework_icon_voice_control_record_ok));
        //5、录音-无法录音
        mBtnStatus.put(BtnStatusTag.UNRECORD, new BtnStatus(ivRecord, TypeValue.dp2px(34), TypeValue.dp2px(34), R.drawable.englishhomework_icon_voice_control_unrecord));
        //6、录音-录音中
        mBtnStatus.put(BtnStatusTag.RECORDING, new BtnStatus(ivRecording, TypeValue.dp2px(34), TypeValue.dp2px(34), R.drawable.englishhomework_icon_voice_control_recording));
        //7、播放录音-暂无录音
        mBtnStatus.put(BtnStatusTag.UNPLAY, new BtnStatus(ivPlayNav, TypeValue.dp2px(23), TypeValue.dp2px(23), R.drawable.englishhomework_icon_voice_control_unplay));
        //8、播放录音-开始播放
        mBtnStatus.put(BtnStatusTag.PLAY, new BtnStatus(ivPlayNav, TypeValue.dp2px(23), TypeValue.dp2px(23), R.drawable.englishhomework_icon_voice_control_play));
        //9、播放录音-播放中
        mBtnStatus.put(BtnStatusTag.PLAYING, new BtnStatus(ivPlayNav, TypeValue.dp2px(14), TypeValue.dp2px(20), R.drawable.englishhomework_icon_voice_control_playing));
        //刷新界面
        mHandler.postDelayed(new Runnable() {
            // The first redraw is posted 300 ms later; it only draws if a content view has been
            // set by then, otherwise reset returns without counting the operation.
            @Override
            public void run() {
                // Redraws for the current status, which is NONE unless something changed it during
                // the 300 ms.
                reset();
            }
        }, 300);
    }

    private void reset() {
        reset(mStatus);
    }

    /**
     * Guarded so nothing is drawn or reported before setupWithContentView or after the page is
     * finished; otherwise it stores the new status, clears every button through resetAll and then
     * draws the three buttons for that status.
     */
    public void reset(int status) {
        if (mContentView == null) return;
        if (mContentView != null && mContentView.isFinish()) return;
        // Counts redraws; resetAll uses it so only the first redraw keeps a pending delayed play,
        // and every later redraw cancels it.
        mOptCount++;
        this.mStatus = status;
        resetAll();
        switch (mStatus) {
            case Status.NONE:
                // Idle: record is enabled or greyed by isCanDoing, and replay is enabled when
                // either a fresh recording or an earlier learner answer exists.
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAY_DEFAULT),
                        isCanDoing() ? mBtnStatus.get(BtnStatusTag.RECORD) : mBtnStatus.get(BtnStatusTag.UNRECORD),
                        mRecordFile != null || mStudentAnswerPlayer != null ? mBtnStatus.get(BtnStatusTag.PLAY) : mBtnStatus.get(BtnStatusTag.UNPLAY));
                if (mIControlListener != null) mIControlListener.onNone();
                break;
            // Recording: the play button is greyed, record shows the finish image and replay is
            // greyed, and the label asks for a click to finish.
            case Status.RECORDING:
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAY_DEFAULT_UN), mBtnStatus.get(BtnStatusTag.RECORD_OK),
                        mBtnStatus.get(BtnStatusTag.UNPLAY));
                //录音中
                rlRecord.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_ellipse_select);
                tvRecord.setText("点击完成");
                // Starts the recording timer; the listener below is what moves the bar on to
                // TESTING when the timer reports onStop.
                vpvTime.start();
                vsvSize.setVisibility(View.VISIBLE);
                vsvSize.setVoice(0);
                if (mIControlListener != null) mIControlListener.onRecording();
                // Re-registered on every entry to RECORDING, so onStop always leads to TESTING
                // through reset, whether the timer stopped from the record click or on its own.
                vpvTime.setOnVoiceProgressListener(new OnVoiceProgressListener() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onStop() {
                        LogUtil.w("onStop====");
                        // Assigned before reset so the no-argument reset draws TESTING, which is
                        // where the engine recording is stopped.
                        mStatus = Status.TESTING;
                        reset();
                    }
                });
                break;
            case Status.PLAYING:
                //播放原音
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAYING_DEFAULT), isCanDoing() ? mBtnStatus.get(BtnStatusTag.RECORD)
                        : mBtnStatus.get(BtnStatusTag.UNRECORD),
                        mRecordFile != null || mStudentAnswerPlayer != null ? mBtnStatus.get(BtnStatusTag.PLAY) : mBtnStatus.get(BtnStatusTag.UNPLAY));
                rlPlay.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_select);
                if (mIControlListener != null) mIControlListener.onPlaying();
                break;
            // Stops the engine recording; when stopRecord returns 0 the listener hears
            // onPreTesting and TESTING_02 is scheduled one second later, otherwise it hears
            // onNone.
            case Status.TESTING:
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAY_DEFAULT_UN), mBtnStatus.get(BtnStatusTag.RECORD),
                        mBtnStatus.get(BtnStatusTag.UNPLAY));
                //停止录音
                if (stopRecord() == 0) {
                    //测评中
                    if (mIControlListener != null) mIControlListener.onPreTesting();
                    //提交
                    mTestingRunnable = createTestingRunnable();
                    // Kept in mTestingRunnable so any reset within that second removes it in
                    // resetAll and the bar never reaches TESTING_02 from a stale recording.
                    mHandler.postDelayed(mTestingRunnable, 1000);
                } else {
                    if (mIControlListener != null) mIControlListener.onNone();
                }
                break;
            // Reviewing: the spinning image replaces the record image and the label changes, while
            // the play and replay buttons stay greyed until the scoring result resets the bar.
            case Status.TESTING_02:
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAY_DEFAULT_UN), mBtnStatus.get(BtnStatusTag.RECORDING),
                        mBtnStatus.get(BtnStatusTag.UNPLAY));
                // Starts the infinite rotation created in initData; the next resetAll cancels it.
                mTestAnima.start();
                tvRecord.setText("评审中...");
                //测评中
                if (mIControlListener != null) mIControlListener.onTesting();
                break;
            // Playing the learner's audio: the play and record buttons keep their idle images and
            // the replay button shows the playing image on a selected background.
            case Status.PLAYING_NAV:
                //播放录音
                adjustSize(mBtnStatus.get(BtnStatusTag.PLAY_DEFAULT), isCanDoing() ? mBtnStatus.get(BtnStatusTag.RECORD)
                        : mBtnStatus.get(BtnStatusTag.UNRECORD), mBtnStatus.get(BtnStatusTag.PLAYING));
                rlPlayNav.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_select);
                if (mIControlListener != null) mIControlListener.onPlayNaving();
                break;
        }
    }

    /**
     * Returns the bar to a neutral look before each state is drawn, so a state only has to add
     * what differs from idle.
     */
    private void resetAll() {
        // The first label is shown when there is neither a fresh recording nor an earlier learner
        // answer, the second otherwise; RECORDING and TESTING_02 overwrite it afterwards.
        tvRecord.setText(mRecordFile == null && mStudentAnswerPlayer == null ? "录音" : "重新录音");
        resetStatus();
        vpvTime.reset();
        if (mTestAnima != null && mTestAnima.isRunning()) {
            mTestAnima.cancel();
        }
        // Removes a pending move to TESTING_02, so only a TESTING entry with no redraw in the next
        // second reaches the reviewing state.
        if (mTestingRunnable != null) {
            mHandler.removeCallbacks(mTestingRunnable);
        }
        // mOptCount is 1 during the very first redraw, so a startDelayedPlay issued before it
        // survives; from the second redraw on, any state change cancels the pending delayed play.
        if (mOptCount > 1) {
            isStartDelayedPlay = false;
        }
    }

    /**
     * Each click only changes mStatus and starts or stops audio; the visible change always comes
     * from the reset that follows, except for the stop-recording click, which leaves the
     * transition to the timer listener.
     */
    @Override
    public void onClick(final View view) {
        if (mContentView == null) {
            LogUtil.w("mContentView == null");
            return;
        }
        if (mContentView.isFinish()) {
            LogUtil.w("页面已被销毁");
            return;
        }
        if (mEngine == null) {
            LogUtil.w("this.mEngine == null");
            return;
        }
        // Debounce: with lastClickTime 1000, a click at 1500 is dropped (gap 500 ms is not above
        // 750) and one at 1751 is accepted and becomes the new lastClickTime; dropped clicks do
        // not move the timestamp.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        // The three branches share a pattern: stop whatever is playing, and switch to the new
        // state only when that stop returned 0, so a failed stop leaves the old state in place for
        // the reset.
        int id = view.getId();
        if (id == R.id.rlPlay) {
            // Reference playback is locked out while recording or reviewing, but allowed during
            // TESTING, the one-second gap before reviewing.
            if (mStatus == Status.RECORDING || mStatus == Status.TESTING_02) {
                //录音中或者评审中，播放按钮不操作
                return;
            }
            // Nothing happens until the answer player has reported onPrepared.
            if (!isAnswerPrepared) return;
            // A second click on play toggles it off; the stop result is not checked here since
            // stopPlay only returns 0 or throws.
            if (mStatus == Status.PLAYING) {
                mStatus = Status.NONE;
                stopPlay();
            } else if (mStatus == Status.PLAYING_NAV) {//播放录音状态，点掉
                if (stopPlayNav() == 0) {
                    mStatus = Status.PLAYING;
                    startPlay();
                }
            } else {
                mStatus = Status.PLAYING;
                startPlay();
            }
            reset();
        } else if (id == R.id.rlRecord) {
            // Modes that forbid recording leave the record button inert, matching the greyed image
            // chosen by isCanDoing in reset.
            if (!isCanDoing()) return;
            if (mStatus == Status.TESTING_02) {
                //评审中，录音按钮不操作
                return;
            }
            // While recording, this click only stops the timer and returns without reset; the
            // timer's onStop listener then moves the bar to TESTING.
            if (mStatus == Status.RECORDING) {
                vpvTime.stop();
                return;
            } else if (mStatus == Status.PLAYING_NAV) {//播放录音状态，点掉
                if (stopPlayNav() == 0) {
                    mStatus = Status.RECORDING;
                    startRecord();
                }
            } else if (mStatus == Status.PLAYING) {//播放原音状态，点掉
                if (stopPlay() == 0) {
                    mStatus = Status.RECORDING;
                    startRecord();
                }
            } else {
                mStatus = Status.RECORDING;
                startRecord();
            }
            reset();
        } else if (id == R.id.rlPlayNav) {
            if (mStatus == Status.RECORDING || mStatus == Status.TESTING_02) {//录音状态和评审中，不操作
                return;
            }
            // A fresh recording takes priority over the earlier learner answer, so the old player
            // is destroyed and later clicks replay the new file.
            if (mRecordFile != null && mStudentAnswerPlayer != null) {
                //已有新录音，销毁学生原答案播放器
                mStudentAnswerPlayer.destroy();
                mStudentAnswerPlayer = null;
            }
            // Replay needs either a prepared earlier-answer player or a fresh recording file;
            // without one the click does nothing.
            if (mStudentAnswerPlayer == null) {
                if (mRecordFile == null) return;
            } else {
                if (!isStudentAnswerPrepared) return;
            }
            // A second click on replay toggles it off and returns to idle.
            if (mStatus == Status.PLAYING_NAV) {//播放录音状态，点掉
                mStatus = Status.NONE;
                stopPlayNav();
            } else if (mStatus == Status.PLAYING) {//播放原音状态，点掉
                if (stopPlay() == 0) {
                    mStatus = Status.PLAYING_NAV;
                    startPlayNav();
                }
            } else {
                mStatus = Status.PLAYING_NAV;
                startPlayNav();
            }
            reset();
        }
    }

    /**
     * 播放原音
     */
    private void startPlay() {
        // Plays the reference audio and logs the click; the log call casts the context, so this
        // view must live inside VoiceCenterActivity.
        if (mAnswerPlayer == null) {
            LogUtil.d("please add Player");
            return;
        }
        LogUtil.w("播放原音");
        mAnswerPlayer.play();
        GSLogUtil.collectClickLog(((VoiceCenterActivity) mContext).getPageId(), "as1012_clk_tingyuanyin", "");
    }

    /**
     * 延迟播放原音
     */
    public void startDelayedPlay() {
        // Sets a pending flag and checks it after mDelayMillis; whichever comes first, this timer
        // or onPrepared for the answer player, plays the audio and clears the flag so the other
        // does nothing.
        if (mAnswerPlayer == null) {
            LogUtil.d("please add answer Player");
            return;
        }
        LogUtil.w("延迟播放原音");
        // With the default 1000 ms: if the player becomes prepared at 400 ms, onPrepared plays at
        // once; if it was already prepared, playback starts at 1000 ms.
        isStartDelayedPlay = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is also cleared by onPause and by any redraw after the first, so a
                // state change in the meantime cancels this play.
                if (isAnswerPrepared && isStartDelayedPlay) {
                    isStartDelayedPlay = false;
                    mStatus = Status.PLAYING;
                    reset();
                    mAnswerPlayer.play();
                    GSLogUtil.collectClickLog(((VoiceCenterActivity) mContext).getPageId(), "as1012_clk_tingyuanyin", "");
                }
            }
        }, mDelayMillis);
    }

    /**
     * 停止播放原音
     *
     * @return 0运行正常
     */
    private int stopPlay() {
        // Precondition: an answer player must have been added, otherwise this throws; with one it
        // always returns 0.
        if (mAnswerPlayer == null) throw new RuntimeException("please add Player");
        mAnswerPlayer.stop();
        return 0;
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Without a network the reset to NONE is posted, not run directly, because onClick has
        // already set RECORDING and calls reset right after this returns; the posted reset runs
        // later and wins.
        if (!NetworkUtil.isConnected(mContext)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = Status.NONE;
                    reset();
                }
            });
            ToastUtil.showToast("网络未连接");
            return;
        }
        LogUtil.w("类型：" + mContentView.getCoreType().toString() + " 内容：" + mContentView.getContent());

        // Hyphens in the reference text become spaces before scoring, so "well-known" is sent as
        // "well known".
        CoreLaunchParam param = new CoreLaunchParam(true, mContentView.getCoreType(),
                mContentView.getContent().replaceAll("-", " "), true);
        //是否返回短文识别音素级识别结果。
        param.getRequest().setResultDetailsPhoneForEnWordScore(true);
        //设置分制
        param.getRequest().setRank(Rank.rank100);
        //设置评测的感度
        param.setPrecision(1.0f);
        //后台静音检测设置
        param.setVadEnable(false);
        param.setSoundIntensityEnable(true);
        // The launch parameters ask for phone-level detail on word scores, a 100-point scale,
        // precision 1.0, no voice-activity detection and sound intensity reporting, which is what
        // drives the volume meter through result code 3.
        startTimeSetTarget = System.currentTimeMillis();

        // The engine reports through this listener on its own schedule; UI work from its callbacks
        // is posted to mHandler or done through reset.
        CoreService.getInstance().recordStart(getContext(), mEngine, -1, param, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long duration) {
                LogUtil.w("duration: " + duration);
            }

            @Override
            public void onAfterLaunch(int resultCode, final JsonResult jsonResult, final RecordFile recordFile) {
                // Every engine result, including the repeated volume updates, goes through
                // recordResult.
                LogUtil.w("语音resultCode==" + resultCode + "  耗时：" + (System.currentTimeMillis() - startTimeSetTarget));
                try {
                    LogUtil.i(jsonResult.toString() + "====");
                    // A failure while handling a result is logged; for any code other than 3, the
                    // volume update, the bar returns to idle and the "-5" message is shown.
                    recordResult(jsonResult, recordFile, resultCode);
                } catch (Exception e) {
                    LogUtil.w(e.toString());
                    if (3 != resultCode) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = Status.NONE;
                                reset();
                            }
                        });
                        MessageUtil.getInstance().showMessageOfErrorCode("-5");
                    }
                }
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                // Engine errors always return the bar to idle, show the message mapped from the
                // engine's error code and send a warning with code 106.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.NONE;
                        reset();
                    }
                });
                MessageUtil.getInstance().showMessageOfErrorCode(errorCode);
                LogUtil.w(errorMsg.getDescription() + "====" + errorCode + "====" + errorMsg.toString());
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", errorCode, errorMsg.toString());
            }

            @Override
            public void onRealTimeVolume(double volume) {

            }
        });


    }

    /**
     * 停止录音
     *
     * @return int -1运行错误，0运行正常
     */
    protected int stopRecord() {
        // Returns 0 only when the engine was running and recordStop did not throw; an idle engine
        // or an exception gives -1, which makes reset report onNone instead of starting review.
        try {
            if (mEngine.isRunning()) {
                CoreService.getInstance().recordStop(mEngine);
                LogUtil.w("isRunning-- Record Stop.");
                return 0;
            } else {
                LogUtil.w("isNotRunning-- Record Stop.");
                return -1;
            }
        } catch (Exception e) {
            LogUtil.w("stopRecord===报错");
            return -1;
        }
    }

    /**
     * 播放录音
     */
    private void startPlayNav() {
        // Replays the earlier learner answer through its player if one is kept, otherwise the
        // fresh recording file through the engine's replay; the player route ends in onCompletion,
        // the file route in the callbacks below.
        GSLogUtil.collectClickLog(((VoiceCenterActivity) mContext).getPageId(), "as1012_clk_tingluyin", "");
        if (mStudentAnswerPlayer != null) {
            mStudentAnswerPlayer.play();
        } else {
            final File recordFile = mRecordFile.getRecordFile();
            LogUtil.w(recordFile.getAbsolutePath() + "=====");
            // A fresh recording must exist on this route; onClick only reaches here with
            // mRecordFile set when no earlier-answer player remains.
            CoreService.getInstance().replayStart(getContext(), recordFile, new OnReplayListener() {
                                                      @Override
                                                      public void onBeforeReplay(long duration) {
                                                      }

                                                      @Override
                                                      public void onAfterReplay(int resultCode) {
                                                          // End of file replay returns the bar to idle; errors
                                                          // do the same and also show the engine's error
                                                          // message.
                                                          mStatus = Status.NONE;
                                                          reset();
                                                      }

                                                      @Override
                                                      public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                                                          LogUtil.w("arg0==" + errorCode + "==ErrorMsg==" + errorMsg.toString());
                                                          mStatus = Status.NONE;
                                                          reset();
                                                          MessageUtil.getInstance().showMessageOfErrorCode(errorCode);
                                                      }
                                                  }

            );
        }
    }

    /**
     * 停止播放录音
     *
     * @return int -1运行错误，0运行正常
     */
    private int stopPlayNav() {
        // Returns 0 when the earlier-answer player was stopped, the engine's replayStop result
        // when a file was replaying, and -1 on any exception; callers change state only on 0.
        try {
            if (mStudentAnswerPlayer != null) {
                mStudentAnswerPlayer.stop();
                return 0;
            } else {
                // The engine's own return code is passed straight through, so a non-zero value
                // keeps the caller in its current state.
                return CoreService.getInstance().replayStop();
            }
        } catch (Exception e) {
            LogUtil.w("stopPlayNav===报错");
            return -1;
        }
    }

    /**
     * Sorts an engine result by code: 0 and 1 return the bar to idle with a message and a warning,
     * 3 carries the live volume, and 4 or 5 carry a finished score that is checked and then
     * uploaded.
     */
    private void recordResult(JsonResult jsonResult, RecordFile recordFile, int resultCode) {
        // Codes 0 and 1 do not return here; they fall through to the null check and the later
        // branches, which none of them match.
        if (1 == resultCode) {
            LogUtil.w("驰声网络异常");
            MessageUtil.getInstance().showMessageOfErrorCode("-2");
            //结束
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = Status.NONE;
                    reset();
                }
            });
            if (jsonResult != null) {
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
            }
        } else if (0 == resultCode) {
            LogUtil.w("服务器繁忙");
            MessageUtil.getInstance().showMessageOfErrorCode("-1");
            //结束
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = Status.NONE;
                    reset();
                }
            });
            if (jsonResult != null) {
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
            }
        }
        // A missing JSON result stops processing here for every code, after any idle reset above
        // has been posted.
        if (jsonResult == null) {
            return;
        }
        // A finished score keeps the recording file even if the checks below fail, so the replay
        // button and the re-record label become available either way.
        if (4 == resultCode || 5 == resultCode) {
            mRecordFile = recordFile;//设置录音成功的文件
            // The engine JSON is mapped with fastjson onto VoiceSdkBean; a null result object,
            // empty details, or, for word questions, an empty phone list in the first detail each
            // count as a failed score.
            VoiceSdkBean result = JSON.parseObject(jsonResult.toString(), VoiceSdkBean.class);
            if (result.getResult() == null) {//系统错误
                //结束
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.NONE;
                        reset();
                    }
                });
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                MessageUtil.getInstance().showMessageOfErrorCode("-5");
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                return;
            }
            if (LangUtil.isEmpty(result.getResult().getDetails())) {
                //结束
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.NONE;
                        reset();
                    }
                });
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                MessageUtil.getInstance().showMessageOfErrorCode("-5");
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                return;
            }
            // Only the first detail's phone list is checked, and only when the question type is
            // WORD.
            if (mContentView.getType() == TYPE.WORD && LangUtil.isEmpty(result.getResult().getDetails().get(0).getPhone())) {
                //结束
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.NONE;
                        reset();
                    }
                });
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                MessageUtil.getInstance().showMessageOfErrorCode("-5");
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                return;
            }
            // The score's tip id selects the feedback message shown before the upload starts.
            MessageUtil.getInstance().showMessageOfErrorCode(result.getResult().getInfo().getTipId());
            // Upload and submit run only when all three checks above pass; the bar stays in its
            // reviewing state until the server reply or a failure resets it.
            uploadQiNiu(jsonResult);
        } else if (3 == resultCode) {
            try {
                // Volume updates are read with org.json; optDouble yields NaN when the key is
                // missing, and the meter receives the value cut to an int on the handler thread.
                JSONObject obj = new JSONObject(jsonResult.toString());
                final double sound_intensity = obj.optDouble("sound_intensity");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vsvSize.setVoice((int) sound_intensity);
                    }
                });
            } catch (JSONException e) {
                LOGGER.log("context", e);
            }
        }
    }

    /**
     * First upload attempt of the recording file with the stored token; a success hands the first
     * returned path to requestResultToNet.
     */
    private void uploadQiNiu(final JsonResult jsonResult) {
        LogUtil.w("开始上传七牛");
        // The file argument is the RecordFile's toString, not the path taken from getRecordFile as
        // in startPlayNav.
        Upload.upload(0, mUploadToken, mRecordFile.toString(), false, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... path) {
                LogUtil.w("上传成功" + path[0]);
                requestResultToNet(jsonResult, path[0]);
            }

            @Override
            public void uploadError() {
                LogUtil.w("上传失败");
                // The retry is posted to the handler, so the second attempt starts from the view's
                // thread instead of inside the upload callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        retryUploadQiNiu(jsonResult);
                    }
                });
            }
        });
    }

    /**
     * 二次提交上传七牛
     */
    private void retryUploadQiNiu(final JsonResult jsonResult) {
        // Same upload as uploadQiNiu; it is the last attempt, so a second failure shows a toast
        // and returns the bar to idle with nothing submitted.
        LogUtil.w("开始尝试二次上传七牛");
        Upload.upload(0, mUploadToken, mRecordFile.toString(), false, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... path) {
                LogUtil.w("二次上传成功" + path[0]);
                requestResultToNet(jsonResult, path[0]);
            }

            @Override
            public void uploadError() {
                LogUtil.w("二次上传失败");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("录音上传失败，请重试！");
                        mStatus = Status.NONE;
                        reset();
                    }
                });
            }
        });
    }

    /**
     * 数据上传至后台
     */
    private void requestResultToNet(JsonResult jsonResult, String path) {
        // Builds the submit request from the setters' values, the logged-in user id and the
        // current question bean, and sends it with the uploaded file path as the answer.
        LogUtil.w("开始数据上传至后台");
        Map<String ,String> map = new HashMap<>();
        map.put("studentId" , STBaseConstants.userId);
        map.put("lessonId" , mLessonId);
        map.put("classId" , mClassId);
        map.put("paperId" , "" + mPagerId);
        // An empty or null flag is sent as an empty string, while the other ids are sent as they
        // stand; the two numeric ids are turned into text by string joining.
        map.put("flag" , TextUtils.isEmpty(mFlag) ? "" : mFlag);
        map.put("version" , mVersion);
        map.put("answer" , path);
        map.put("topicId" , "" + mContentView.getEnglishVoiceQuestionsBean().getTopicId());
        map.put("questionIndex" , "" + mContentView.getEnglishVoiceQuestionsBean().getQuestionsIndex());
        // The corrected field is "1" when the activity's getCommitLastOne reports true and "0"
        // otherwise.
        if (VoiceCenterActivity.Companion.getCommitLastOne()){
            map.put("corrected" , "1");
        }else {
            map.put("corrected" , "0");
        }
        // Only the "result" object of the engine JSON is sent, parsed with fastjson and serialised
        // again.
        map.put("chiShengParams" , JSON.toJSONString(JSON.parseObject(jsonResult.toString()).get("result")));
        map.put("topicType" , "" + mContentView.getEnglishVoiceQuestionsBean().getTopicType());
        map.put("phoneticSymbol" , mContentView.getEnglishVoiceQuestionsBean().getPhoneticSymbol());
        map.put("refText" , mContentView.getEnglishVoiceQuestionsBean().getContentText());
        GSRequest.startRequest(EnglishHomeworkApi.INSTANCE.getSubmitEnglishStudentHomewrok(), map, new GSJsonCallback<SubmitEnglishStudentHomewrokDataBean>() {

            @Override
            public void onResponseSuccess(Response response, int responseCode, GSHttpResponse<SubmitEnglishStudentHomewrokDataBean> httpResp) {
                SubmitEnglishStudentHomewrokDataBean result;
                // A reply with a body hands the result to the content view and listener before the
                // bar returns to idle; a reply without a body and a request error both return to
                // idle with a toast.
                if (httpResp != null && httpResp.body != null) {
                    result = httpResp.body;
                    //成功
                    if (mContentView != null) mContentView.setResult(result);
                    if (mIControlListener != null) mIControlListener.onResult(result);
                    mStatus = Status.NONE;
                    reset();
                    LogUtil.w("数据上传成功");
                } else {
                    mStatus = Status.NONE;
                    reset();
                    ToastUtil.showToast("服务器异常，英语语音评测失败！");
                }
            }

            @Override
            public void onResponseError(Response response, int responseCode, String errorMsg) {
                LogUtil.w("数据上传失败");
                mStatus = Status.NONE;
                reset();
                ToastUtil.showToast(errorMsg + "");
            }

        });
    }

    /**
     * Built fresh for each TESTING entry and stored so resetAll can remove it before it fires.
     */
    private Runnable createTestingRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                mStatus = Status.TESTING_02;
                reset();
            }
        };
    }

    /**
     * Returns one of the Status constants.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Restores the default backgrounds, hides the volume meter and hides both record images;
     * adjustSize then shows the one the new state picks.
     */
    private void resetStatus() {
        rlPlay.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_default);
        rlRecord.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_ellipse_default);
        rlPlayNav.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_default);
        vsvSize.setVisibility(View.INVISIBLE);
        ivRecording.setVisibility(View.GONE);
        ivRecord.setVisibility(View.GONE);
    }

    /**
     * For each entry, shows its image view and applies its pixel size and drawable; the views must
     * sit in a RelativeLayout, since their layout params are cast to that type.
     */
    private void adjustSize(BtnStatus... btnStatuses) {
        for (BtnStatus btnStatus : btnStatuses) {
            if (btnStatus.getmImageView() != null) {
                btnStatus.getmImageView().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnStatus.getmImageView().getLayoutParams();
                layoutParams.width = btnStatus.getmWidth();
                layoutParams.height = btnStatus.getmHeight();
                btnStatus.getmImageView().setLayoutParams(layoutParams);
                btnStatus.getmImageView().setImageResource(btnStatus.getmImageRes());
            } else {
                // An entry whose image view is missing stops the redraw with a RuntimeException.
                throw new RuntimeException("adjust size view == null");
            }
        }
    }

    @Override
    public void setControlListener(IControlListener controlListener) {
        this.mIControlListener = controlListener;
    }

    /**
     * Must be called before addAnswerPlayer and addStudentAnswerPlayer, which throw without it; it
     * also passes the question type to the recording timer.
     */
    @Override
    public void setupWithContentView(IContentView contentView) {
        this.mContentView = contentView;
        vpvTime.setType(mContentView.getType());
    }

    /**
     * Registers this view as the player's status listener, so its readiness and completion update
     * isAnswerPrepared and the PLAYING state.
     */
    @Override
    public void addAnswerPlayer(IPlayerView player) {
        if (mContentView == null) {
            throw new RuntimeException("please first set IContentView");
        }
        this.mAnswerPlayer = player;
        mAnswerPlayer.setOnPlayerStatusListener(this);
        LogUtil.w("addAnswerPlayer完成");
    }

    /**
     * Reloads the answer player from the first answer-parsing entry; an empty list or empty
     * content text leaves it untouched, and an answer player must already be added.
     */
    private void configAnswerPlayer() {
        if (LangUtil.isEmpty(mContentView.getEnglishVoiceQuestionsBean().getAnswerParsing())) return;
        if(!TextUtils.isEmpty(mContentView.getEnglishVoiceQuestionsBean().getAnswerParsing().get(0).getContentText())){
            mAnswerPlayer.reCreate(mContentView.getEnglishVoiceQuestionsBean().getAnswerParsing().get(0).getContentText());
        }
    }

    /**
     * Same contract as addAnswerPlayer for the earlier learner answer; its presence alone makes
     * the replay button available in idle.
     */
    @Override
    public void addStudentAnswerPlayer(IPlayerView player) {
        if (mContentView == null) {
            throw new RuntimeException("please first set IContentView");
        }
        this.mStudentAnswerPlayer = player;
        mStudentAnswerPlayer.setOnPlayerStatusListener(this);
        LogUtil.w("addStudentAnswerPlayer完成");
    }

    /**
     * Reloads the earlier-answer player from the question bean; called only when that player
     * exists.
     */
    private void configStudentAnswerPlayer() {
        mStudentAnswerPlayer.reCreate(mContentView.getEnglishVoiceQuestionsBean().getStudentAnswerParsing());
    }

    /**
     * Until an engine is added every click is ignored, and stopRecord depends on it as well.
     */
    @Override
    public void addEngine(Engine engine) {
        this.mEngine = engine;
    }

    /**
     * Read only by isCanDoing to decide whether recording is allowed.
     */
    @Override
    public void setOptMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Upload token used by both upload attempts.
     */
    @Override
    public void setToken(String token) {
        this.mUploadToken = token;
    }

    /**
     * Sent as paperId in the submit request.
     */
    @Override
    public void setPagerId(int pagerId) {
        mPagerId = pagerId;
    }

    /**
     * Sent as version in the submit request.
     */
    @Override
    public void setVersion(String version) {
        this.mVersion = version;
    }

    @Override
    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    @Override
    public void setClassId(String classId) {
        this.mClassId = classId;
    }

    /**
     * Sent as flag in the submit request, with null or empty sent as an empty string.
     */
    @Override
    public void setFlag(String flag) {
        this.mFlag = flag;
    }

    /**
     * Replaces the wait used by startDelayedPlay; it takes effect for the next call.
     */
    @Override
    public void setDelayMillis(long millis) {
        this.mDelayMillis = millis;
    }

    /**
     * Practice and open-revising modes always allow recording; revising mode allows it only when
     * the question's answer result is BAD or UN_RESULR; any other mode forbids it.
     */
    private boolean isCanDoing() {
        if (mMode == MODE.PRACTICE_MODE) return true;
        if (mMode == MODE.REVISING_MODE) return mContentView.getEnglishVoiceQuestionsBean().getAnswerResult() == RESULT.BAD || mContentView.getEnglishVoiceQuestionsBean().getAnswerResult() == RESULT.UN_RESULR;
        if (mMode == MODE.OPEN_REVISING_MODE) return true;
        return false;
    }

    /**
     * Treated the same as stop, so callers follow it with resumeVoice to reload the players.
     */
    public void notifyDataSetChanged() {
        stop();
    }

    /**
     * Stops whichever playback is active, redraws idle and then destroys both players; a recording
     * in progress is not stopped here.
     */
    public void stop() {
        if (mStatus == Status.PLAYING) {
            stopPlay();
            mStatus = Status.NONE;
        } else if (mStatus == Status.PLAYING_NAV) {
            stopPlayNav();
            mStatus = Status.NONE;
        }
        // Redraw and release share one try block, so an exception from reset is logged and also
        // skips the player release.
        try {
            reset();
            voiceRelease();
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }
    }

    /**
     * 恢复语音资源
     */
    public void resumeVoice() {
        // Counterpart of stop: recreates the players' sources, and the prepared flags come back
        // only when onPrepared fires again.
        configAnswerPlayer();
        if (mStudentAnswerPlayer != null) {
            configStudentAnswerPlayer();
        }
        LogUtil.i("语音资源已经恢复");
    }

    /**
     * 销毁语音资源
     */
    private void voiceRelease() {
        // Clears both prepared flags before destroying, so clicks stay inert until the players
        // report ready again; exceptions from destroy are swallowed.
        try {
            isAnswerPrepared = false;
            isStudentAnswerPrepared = false;
            if (mAnswerPlayer != null) mAnswerPlayer.destroy();
            if (mStudentAnswerPlayer != null) mStudentAnswerPlayer.destroy();
            LogUtil.i("语音资源已经释放");
        } catch (Exception e) {
        }
    }

    /**
     * 生命周期暂停
     */
    public void onPause() {
        // Only playback states are stopped; recording and reviewing continue across a pause.
        if (mStatus == Status.PLAYING) {
            stopPlay();
            mStatus = Status.NONE;
            try {
                reset();
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        } else if (mStatus == Status.PLAYING_NAV) {
            stopPlayNav();
            mStatus = Status.NONE;
            try {
                reset();
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
        // Cancels any pending delayed play so returning to the page does not start the reference
        // audio on its own.
        isStartDelayedPlay = false;
    }

    /**
     * 销毁资源，不可再恢复
     */
    public void destory() {
        // Releases everything in order: playback, spinner, content view, players and status table;
        // with the content view set to null, later reset and onClick calls return at once.
        stop();
        if (mTestAnima != null) {
            mTestAnima.cancel();
        }
        if (mContentView != null) {
            mContentView.destroy();
            mContentView = null;
        }
        if (mAnswerPlayer != null) {
            mAnswerPlayer.destroy();
            mAnswerPlayer = null;
        }
        if (mStudentAnswerPlayer != null) {
            mStudentAnswerPlayer.destroy();
            mStudentAnswerPlayer = null;
        }
        // The status table is cleared and dropped, so this view cannot be redrawn after destory.
        if (mBtnStatus != null) {
            mBtnStatus.clear();
            mBtnStatus = null;
        }
        isAnswerPrepared = false;
        isStudentAnswerPrepared = false;
        mIControlListener = null;
        LogUtil.w("已经销毁");
    }

    /**
     * The answer player's readiness enables the play button and, when a delayed play is pending,
     * starts it at once instead of waiting for the timer.
     */
    @Override
    public void onPrepared(int tag) {
        if (tag == IPlayerView.TAG_ANSWER_PLAYER) {
            isAnswerPrepared = true;
            // The flag is cleared before playing so the startDelayedPlay timer, when it fires,
            // finds nothing left to do.
            if (isStartDelayedPlay) { //等待延迟播放期间已经准备好，则立刻播放
                isStartDelayedPlay = false;
                startPlay();
                mStatus = Status.PLAYING;
                reset();
            }
        } else if (tag == IPlayerView.TAG_STUDENT_ANSWER_PLAYER) {
            isStudentAnswerPrepared = true;
        }
        LogUtil.w("onPrepared准备完成");
    }

    /**
     * A finished track resets the bar only if the status still matches that player, so a late
     * completion cannot override a state the user has already moved to.
     */
    @Override
    public void onCompletion(int tag) {
        if (tag == IPlayerView.TAG_ANSWER_PLAYER) {
            // The answer player's completion only ends PLAYING; the earlier-answer player's
            // completion only ends PLAYING_NAV.
            if (mStatus == Status.PLAYING) {
                mStatus = Status.NONE;
                reset();
            }
        } else if (tag == IPlayerView.TAG_STUDENT_ANSWER_PLAYER) {
            if (mStatus == Status.PLAYING_NAV) {
                mStatus = Status.NONE;
                reset();
            }
        }
        LogUtil.w("onCompletion播放完成");
    }
}
