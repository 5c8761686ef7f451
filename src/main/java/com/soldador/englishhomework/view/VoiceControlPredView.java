/*
 * Drives a three-button speech practice control: play the model answer, record and score the
 * student's speech, and replay the student's own recording. One mStatus value moves between NONE,
 * PLAYING, NAV_PLAYING, RECORDING, PRE_TESTING and TESTING. Each click, player callback or engine
 * callback sets it and then calls reset(), which redraws the buttons from the mBtnStatus icon
 * table and notifies the IControlListener. A recording is scored by the Engine, checked, uploaded
 * with one retry, and then posted to the homework API before the view returns to NONE. The host
 * must call setupWithContentView before adding players, and must supply the engine, token and
 * submit fields before recording.
 */
package com.soldador.englishhomework.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import com.soldador.englishhomework.status.STATUS;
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
 * 评测录音ui
 */
public class VoiceControlPredView extends LinearLayout implements View.OnClickListener, OnPlayerStatusListener, IVoiceControlView {

    // 播放高亮
    private ImageView ivPlay;
    // 录音
    private ImageView ivRecord;
    // 录音中动画
    private ImageView ivRecording;
    // 测听
    private ImageView ivPlayNav;

    // 播放高亮
    private RelativeLayout rlPlay;
    // 录音
    private RelativeLayout rlRecord;
    // 测听
    private RelativeLayout rlPlayNav;

    /**
     * Inflated layout root; every button and indicator view is looked up from it once, in
     * initView.
     */
    private LinearLayout mRootView;
    // 进度条
    private VoiceProgressView vpvTime;
    // 音量
    private VoiceSizeView vsvSize;
    // 0无状态 1录音中 2播放原音中 3播放学生音中 4测试中 5停止录音
    private int mStatus = STATUS.NONE;
    /**
     * Icon table keyed by a state name. Each BtnStatus pairs one of the three icons with a pixel
     * size and a drawable that adjustSize applies. initData fills it; destory clears it and sets
     * it to null.
     */
    private HashMap<String, BtnStatus> mBtnStatus = new HashMap<>();

    // 旋转的动画
    private ObjectAnimator mTestAnima;

    /**
     * Stored as given. startPlay, startDelayedPlay and startPlayNav cast it to VoiceCenterActivity
     * to read the page id for click logs, so it must be that activity.
     */
    private Context mContext;

    /**
     * Host callback that reset() informs of every state it enters; onResult receives the server
     * response after a successful submit.
     */
    private IControlListener mIControlListener;

    // 题目
    private IContentView mContentView = null;
    /**
     * Handler bound to the thread that constructs the view. Engine, upload and timer callbacks
     * route their state changes through it, so those changes run after the current call has
     * returned.
     */
    private Handler mHandler = new Handler();
    /**
     * 语音最小间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 750;
    // 判断是否为快速点击
    private long lastClickTime = 0;
    // 状态重置次数
    private int mOptCount = 0;
    // 判断原声是否准备完成
    private boolean isAnswerPrepared = false;
    // 判断学生声音原声是否准备完成
    private boolean isStudentAnswerPrepared = false;

    // 是否需要延迟播放
    private boolean isStartDelayedPlay = false;

    // 原音播放
    private IPlayerView mAnswerPlayer;
    // 录音播放
    private IPlayerView mStudentAnswerPlayer;
    // 评测对象
    private Engine mEngine;
    // 评测录音
    private RecordFile mRecordFile;

    // 当前状态可点击功能模式 默认只要跟读模式
    private int mMode = MODE.PRACTICE_MODE;
    // 七牛云的token
    private String mUploadToken = "";
    // 提交数据的参数
    private int mPagerId = 0;
    /**
     * Submit parameters that requestResultToNet sends unchanged; the host sets them through the
     * setters near the end of the class.
     */
    private String mVersion = "";
    private String mLessonId;
    private String mClassId;
    private String mFlag = "";
    /**
     * Wait before startDelayedPlay's runnable checks whether it may play; setDelayMillis changes
     * it.
     */
    private long mDelayMillis = 1000;

    // 使用外部自动播放
    private OnPlayerStatusListener mOnPlayerStatusListener;
    /**
     * Pending switch from PRE_TESTING to TESTING. It is kept so that resetAll can cancel it if the
     * state changes during the one-second wait.
     */
    private Runnable mTestingRunnable;
    // 记录录音开始时间
    private long startTimeSetTarget = 0;

    /**
     * All three constructors store the context and build the view through initView, so every
     * inflation path ends up in the same state.
     */
    public VoiceControlPredView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public VoiceControlPredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public VoiceControlPredView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the control into this layout, caches the child views, then wires listeners and
     * icons in initData.
     */
    private void initView() {
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.englishhomework_activity_voice_center_control_pred_view, this);
        rlPlay = (RelativeLayout) mRootView.findViewById(R.id.rlPlay);
        rlRecord = (RelativeLayout) mRootView.findViewById(R.id.rlRecord);
        rlPlayNav = (RelativeLayout) mRootView.findViewById(R.id.rlPlayNav);
        ivPlay = (ImageView) mRootView.findViewById(R.id.ivPlay);
        ivRecord = (ImageView) mRootView.findViewById(R.id.ivRecord);
        ivRecording = (ImageView) mRootView.findViewById(R.id.ivRecording);
        ivPlayNav = (ImageView) mRootView.findViewById(R.id.ivPlayNav);
        vpvTime = (VoiceProgressView) mRootView.findViewById(R.id.vpvTime);
        vsvSize = (VoiceSizeView) mRootView.findViewById(R.id.vsvSize);
        initData();
    }

    /**
     * Wires the three buttons to onClick and builds the spinner that shows during TESTING: one
     * full turn every 2000 ms, linear, repeated without end.
     */
    private void initData() {
        rlPlay.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlPlayNav.setOnClickListener(this);

        mTestAnima = ObjectAnimator.ofFloat(ivRecording, "rotation", 0f, 360f);
        mTestAnima.setDuration(2000);
        mTestAnima.setInterpolator(new LinearInterpolator());
        mTestAnima.setRepeatCount(ValueAnimator.INFINITE);

        // The icon table is rebuilt from scratch, so calling this again cannot leave stale entries
        // behind.
        if (mBtnStatus == null) {
            mBtnStatus = new HashMap<>();
        }
        mBtnStatus.clear();

        // Play button, idle. The play icon has three looks: idle, disabled (used while recording
        // or scoring) and playing.
        mBtnStatus.put("play_default", new BtnStatus(ivPlay, TypeValue.dp2px(12), TypeValue.dp2px(14),
                R.drawable.englishhomework_icon_voice_control_play_small_default));
        mBtnStatus.put("play_default_un", new BtnStatus(ivPlay, TypeValue.dp2px(12), TypeValue.dp2px(14),
                R.drawable.englishhomework_icon_voice_control_small_play_un));
        mBtnStatus.put("playing_default", new BtnStatus(ivPlay, TypeValue.dp2px(14), TypeValue.dp2px(20),
                R.drawable.englishhomework_icon_voice_control_small_playing));
        // Record button: "record" when recording is allowed, "unrecord" when isCanDo is false,
        // "record_ok" while recording, and "recording" (the spinning image) while scoring.
        mBtnStatus.put("record", new BtnStatus(ivRecord, TypeValue.dp2px(21), TypeValue.dp2px(28),
                R.drawable.englishhomework_icon_voice_control_small_record));
        mBtnStatus.put("record_ok", new BtnStatus(ivRecord, TypeValue.dp2px(18), TypeValue.dp2px(18),
                R.drawable.englishhomework_icon_voice_control_small_record_ok));
        mBtnStatus.put("unrecord", new BtnStatus(ivRecord, TypeValue.dp2px(21), TypeValue.dp2px(28),
                R.drawable.englishhomework_icon_voice_control_small_unrecord));
        mBtnStatus.put("recording", new BtnStatus(ivRecording, TypeValue.dp2px(29), TypeValue.dp2px(29),
                R.drawable.englishhomework_icon_voice_control_small_recording));
        // Replay button: "unplay" when there is nothing to replay or replay is blocked, "play"
        // when a recording or a student player exists, "playing" during replay.
        mBtnStatus.put("unplay", new BtnStatus(ivPlayNav, TypeValue.dp2px(16), TypeValue.dp2px(16),
                R.drawable.englishhomework_icon_voice_control_small_unplay));
        mBtnStatus.put("play", new BtnStatus(ivPlayNav, TypeValue.dp2px(16), TypeValue.dp2px(16),
                R.drawable.englishhomework_icon_voice_control_small_play));
        mBtnStatus.put("playing", new BtnStatus(ivPlayNav, TypeValue.dp2px(14), TypeValue.dp2px(20),
                R.drawable.englishhomework_icon_voice_control_small_playing));
        // The first redraw is delayed by 300 ms, so a content view attached right after
        // construction is already in place when it runs. If none is attached by then, reset
        // returns without effect.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 300);
    }

    /**
     * Redraws the current state; callers that have already assigned mStatus use this form.
     */
    private void reset() {
        reset(mStatus);
    }

    /**
     * 重置复位一些按钮状态
     */
    @SuppressLint("ResourceType")
    public void reset(int status) {
        // With no content view there is nothing to draw against, and isCanDo and recording read
        // from it. The same early return makes every reset a no-op after destory.
        if (mContentView == null) {
            return;
        }
        if (mContentView != null && mContentView.isFinish()) {
            return;
        }
        // Counts redraws; resetAll uses the count to keep a pending delayed play alive only
        // through the first redraw.
        mOptCount++;
        mStatus = status;
        // resetAll hides both record icons and clears all backgrounds, timers and the spinner.
        // Each case below then shows only the icons its state needs.
        resetAll();
        switch (mStatus) {
            case STATUS.NONE:
                // Example: in practice mode with a finished recording, this shows the idle play
                // icon, the "record" icon and the "play" replay icon. In revising mode with a GOOD
                // result and no recording, it shows "unrecord" and "unplay".
                adjustSize(mBtnStatus.get("play_default"), isCanDo() ? mBtnStatus.get("record") : mBtnStatus.get("unrecord"), mRecordFile != null || mStudentAnswerPlayer != null ? mBtnStatus.get("play") : mBtnStatus.get("unplay"));
                if (mIControlListener != null) {
                    mIControlListener.onNone();
                }
                break;
            // Recording starts the progress bar and a volume meter set to zero; volume samples
            // from the engine later update the meter through recordResult.
            case STATUS.RECORDING:
                adjustSize(mBtnStatus.get("play_default_un"), mBtnStatus.get("record_ok"), mBtnStatus.get("unplay"));
                rlRecord.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_ellipse_select);
                vpvTime.start();
                vsvSize.setVisibility(VISIBLE);
                vsvSize.setVoice(0);
                if (mIControlListener != null) {
                    mIControlListener.onRecording();
                }
                // A new listener is installed on each entry to RECORDING. Its onStop fires when
                // the progress view stops, either on its own or through vpvTime.stop() from a
                // second tap on record, and moves the state to PRE_TESTING.
                vpvTime.setOnVoiceProgressListener(new OnVoiceProgressListener() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onStop() {
                        LogUtil.w("onStop====");
                        mStatus = STATUS.PRE_TESTING;
                        reset();
                    }
                });
                break;
            case STATUS.PLAYING:
                adjustSize(mBtnStatus.get("playing_default"), isCanDo() ? mBtnStatus.get("record") : mBtnStatus.get("unrecord"), mRecordFile != null || mStudentAnswerPlayer != null ? mBtnStatus.get("play") : mBtnStatus.get("unplay"));
                rlPlay.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_select);
                if (mIControlListener != null) {
                    mIControlListener.onPlaying();
                }
                break;
            case STATUS.NAV_PLAYING:
                adjustSize(mBtnStatus.get("play_default"), isCanDo() ? mBtnStatus.get("record") : mBtnStatus.get("unrecord"), mBtnStatus.get("playing"));
                rlPlayNav.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_select);
                if (mIControlListener != null) {
                    mIControlListener.onPlayNaving();
                }
                break;
            // Scoring state. The spinner runs until the next reset, because resetAll cancels it.
            case STATUS.TESTING:
                adjustSize(mBtnStatus.get("play_default_un"), mBtnStatus.get("recording"), mBtnStatus.get("unplay"));
                mTestAnima.start();
                if (mIControlListener != null) {
                    mIControlListener.onTesting();
                }
                break;
            // Stops the engine recording. Only a 0 from stopRecord, meaning the engine was running
            // and accepted the stop, schedules TESTING one second later. Otherwise the listener is
            // told onNone and nothing is scheduled.
            case STATUS.PRE_TESTING:
                adjustSize(mBtnStatus.get("play_default_un"), mBtnStatus.get("record"), mBtnStatus.get("unplay"));
                if (stopRecord() == 0) {
                    if (mIControlListener != null) {
                        mIControlListener.onPreTesting();
                    }
                    mTestingRunnable = createTestingRunnable();
                    mHandler.postDelayed(mTestingRunnable, 1000);
                } else {
                    if (mIControlListener != null) {
                        mIControlListener.onNone();
                    }
                }
                break;
        }
    }

    /**
     * Common teardown before each redraw: visual reset, progress bar reset, spinner cancel and
     * removal of any pending TESTING switch.
     */
    private void resetAll() {
        resetStatus();
        vpvTime.reset();
        if (mTestAnima != null && mTestAnima.isRunning()) {
            mTestAnima.cancel();
        }
        if (mTestingRunnable != null) {
            mHandler.removeCallbacks(mTestingRunnable);
        }

        // mOptCount is 1 on the first redraw, which is the initial one when a content view is
        // present. From the second redraw on, any state change drops a delayed-play request that
        // has not fired yet.
        if (mOptCount > 1) {
            isStartDelayedPlay = false;
        }
    }

    /**
     * Click dispatcher for the three buttons. Each branch picks the next state from the current
     * one, stops whatever is playing when needed, starts the new action and then redraws.
     */
    @Override
    public void onClick(View v) {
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
        // Debounce: only accepted clicks update lastClickTime. Example: with an accepted click at
        // 1000 ms, a click at 1700 ms is dropped (700 ≤ 750), while one at 1751 ms goes through.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 语音阻止快速点击
        if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            return;
        }

        // Any accepted tap cancels the one-shot external completion listener set through
        // setOnPlayListener, so a user action ends the host's auto-play chain.
        mOnPlayerStatusListener = null;

        lastClickTime = currentTime;
        int id = v.getId();
        // Model-answer button: ignored while recording or scoring, or before the answer player
        // reports onPrepared. It toggles PLAYING off, or switches to it from replay or idle.
        if (id == R.id.rlPlay) {
            if (mStatus == STATUS.RECORDING || mStatus == STATUS.TESTING) {
                return;
            }
            if (!isAnswerPrepared) {
                return;
            }
            if (mStatus == STATUS.PLAYING) {
                mStatus = STATUS.NONE;
                stopPlay();
            } else if (mStatus == STATUS.NAV_PLAYING) {
                // Playback switches only when stopping the replay returns 0; otherwise mStatus
                // keeps NAV_PLAYING and the redraw shows it unchanged.
                if (stopPlayNav() == 0) {
                    mStatus = STATUS.PLAYING;
                    startPlay();
                }
            } else {
                mStatus = STATUS.PLAYING;
                startPlay();
            }
            reset();
        } else if (id == R.id.rlRecord) {
            // Record button: ignored when isCanDo is false or while scoring. A tap during
            // RECORDING only stops the progress view, and its onStop listener drives the rest.
            if (!isCanDo()) {
                return;
            }
            if (mStatus == STATUS.TESTING) {
                return;
            }
            if (mStatus == STATUS.RECORDING) {
                vpvTime.stop();
                return;
            }
            if (mStatus == STATUS.NAV_PLAYING) {
                if (stopPlayNav() == 0) {
                    mStatus = STATUS.RECORDING;
                    startRecord();
                }
            } else if (mStatus == STATUS.PLAYING) {
                if (stopPlay() == 0) {
                    mStatus = STATUS.RECORDING;
                    startRecord();
                }
            } else {
                mStatus = STATUS.RECORDING;
                startRecord();
            }
            reset();
        } else if (id == R.id.rlPlayNav) {
            if (mStatus == STATUS.RECORDING || mStatus == STATUS.TESTING) {
                return;
            }
            // Once a fresh engine recording exists, the student player (the earlier answer) is
            // destroyed, so replay plays the new recording through the engine instead.
            if (mRecordFile != null && mStudentAnswerPlayer != null) {
                mStudentAnswerPlayer.destroy();
                mStudentAnswerPlayer = null;
            }
            // Replay needs either an engine recording or a student player that has reported
            // onPrepared; otherwise the tap is ignored.
            if (mStudentAnswerPlayer == null) {
                if (mRecordFile == null) {
                    return;
                }
            } else {
                if (!isStudentAnswerPrepared) {
                    return;
                }
            }
            if (mStatus == STATUS.NAV_PLAYING) {
                mStatus = STATUS.NONE;
                stopPlayNav();
            } else if (mStatus == STATUS.PLAYING) {
                if (stopPlay() == 0) {
                    mStatus = STATUS.NAV_PLAYING;
                    startPlayNav();
                }
            } else {
                mStatus = STATUS.NAV_PLAYING;
                startPlayNav();
            }
            reset();
        }

    }

    /**
     * 开始播放
     */

    private void startPlay() {
        // Plays the model answer and logs the click. This does nothing if no answer player was
        // added.
        if (mAnswerPlayer == null) {
            LogUtil.d("please add Player");
            return;
        }
        LogUtil.w("播放原音");

        mAnswerPlayer.play();

        GSLogUtil.collectClickLog(
                ((VoiceCenterActivity) mContext).getPageId(),
                "as1012_clk_tingyuanyin",
                "");

    }

    /**
     * 延迟开始播放
     */
    public void startDelayedPlay() {
        // Requests auto-play of the model answer after mDelayMillis. Both this runnable and
        // onPrepared check and clear isStartDelayedPlay, so the answer plays at most once.
        // Example: with 1000 ms and the player ready at 400 ms, the runnable plays it at 1000 ms.
        // If the player is ready only at 1500 ms, the runnable returns and onPrepared plays it.
        if (mAnswerPlayer == null) {
            LogUtil.d("please add answer Player");
            return;
        }
        LogUtil.w("延迟播放原音");
        isStartDelayedPlay = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAnswerPrepared || !isStartDelayedPlay) {
                    return;
                }
                isStartDelayedPlay = false;
                mStatus = STATUS.PLAYING;
                reset();
                mAnswerPlayer.play();
                GSLogUtil.collectClickLog(
                        ((VoiceCenterActivity) mContext).getPageId(),
                        "as1012_clk_tingyuanyin",
                        "");
            }
        }, mDelayMillis);

    }

    /**
     * 停止播放
     *
     * @return 0成功
     */
    private int stopPlay() {
        // Returns 0 after stopping. Callers use the result to decide whether to enter the next
        // state.
        if (mAnswerPlayer == null) {
            throw new RuntimeException("please add Player");
        }
        mAnswerPlayer.stop();
        return 0;
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Recording requires a connection. The reset to NONE is posted because onClick calls
        // reset() with RECORDING right after this returns; posting makes NONE the state that is
        // finally drawn.
        if (!NetworkUtil.isConnected(mContext)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = STATUS.NONE;
                    reset();
                }
            });
            ToastUtil.showToast("网络未连接");
            return;
        }
        // Logs the question type and text before scoring.
        LogUtil.w("类型：" + mContentView.getCoreType().toString() + " 内容：" + mContentView.getContent());
        // 组件化
        CoreLaunchParam param = new CoreLaunchParam(true, mContentView.getCoreType(), mContentView.getContent().replaceAll("-", " "), true);
        // 设置评分等级
        param.getRequest().setRank(Rank.rank100);// 100分制
        // 设置评分严格度
        param.setPrecision(1f);
        // VAD端点检测: false 关闭端点检测（录音直到手动关闭录音）
        // VAD端点检测: true 打开端点检测（会检测前后空白音，达到阀值自动关闭录音，Vad会增加数据包大小）
        param.setVadEnable(false);
        //允许获取一小段声音数据的声音强度(gets the sound intensity of a piece of sound data)
        param.setSoundIntensityEnable(true);
        // 开始录音
        startTimeSetTarget = System.currentTimeMillis();
        // Starts recording and scoring. Every later outcome (error, volume sample, final result)
        // arrives through the listener below.
        CoreService.getInstance().recordStart(getContext(), mEngine, -1,
                param,
                // 开始阶段 回调
                new OnLaunchProcessListener() {

                    @Override
                    public void onBeforeLaunch(long duration) {
                        LogUtil.w("duration: " + duration);
                    }

                    // A launch error returns the view to NONE through the handler, shows a message
                    // for the error code and sends a warning.
                    @Override
                    public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = STATUS.NONE;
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

                    // Logs the result code and the time since recording began, then hands
                    // everything to recordResult.
                    @Override
                    public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                        LogUtil.w("语音resultCode==" + resultCode + "  耗时：" + (System.currentTimeMillis() - startTimeSetTarget));
                        try {

                            LogUtil.i(jsonResult.toString() + "====");
                            // Any exception from result handling is caught and logged here, and
                            // the view returns to idle unless it came from a volume sample.
                            recordResult(jsonResult, recordFile, resultCode);
                        } catch (Exception e) {
                            LogUtil.w(e.toString());
                            // A failure while handling a volume sample (code 3) leaves the state
                            // alone, since recording is still running. Failures on any other code
                            // return the view to NONE.
                            if (3 != resultCode) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStatus = STATUS.NONE;
                                        reset();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 结束录音
     *
     * @return 0成功
     */
    protected int stopRecord() {
        // Returns 0 only when the engine is running and accepts the stop. It returns -1 when the
        // engine is idle or the call throws, for example when no engine was added.
        try {
            // 是否运行中
            if (mEngine.isRunning()) {
                // 录音停止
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
        // Logs the replay click, then plays through the student player if one exists, or else
        // replays the stored engine recording file.
        GSLogUtil.collectClickLog(
                ((VoiceCenterActivity) mContext).getPageId(),
                "as1012_clk_tingluyin",
                "");
        if (mStudentAnswerPlayer != null) {
            mStudentAnswerPlayer.play();
        } else {
            File file = mRecordFile.getRecordFile();
            LogUtil.w(file.getAbsolutePath() + "=====");
            // Engine replay reports the end or an error here; both return the view to NONE, and an
            // error also shows a message.
            CoreService.getInstance().replayStart(getContext(), file,
                    // 开始播放 回调
                    new OnReplayListener() {
                        @Override
                        public void onBeforeReplay(long duration) {
                        }

                        @Override
                        public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                            LogUtil.w("arg0==" + errorCode + "==ErrorMsg==" + errorMsg.toString());
                            mStatus = STATUS.NONE;
                            reset();
                            MessageUtil.getInstance().showMessageOfErrorCode(errorCode);
                        }

                        @Override
                        public void onAfterReplay(int resultCode) {
                            mStatus = STATUS.NONE;
                            reset();
                        }

                    });
        }
    }

    /**
     * 停止播放
     *
     * @return 0成功
     */
    private int stopPlayNav() {
        // Returns 0 when the student player stops, the engine's own code when the engine replay
        // stops, and -1 if either call throws.
        try {
            if (mStudentAnswerPlayer != null) {
                mStudentAnswerPlayer.stop();
                return 0;
            } else {
                return CoreService.getInstance().replayStop();
            }
        } catch (Exception e) {
            LogUtil.w("stopPlayNav===报错");
        }
        return -1;
    }


    /**
     * 结果解析
     *
     * @param jsonResult 结果
     * @param resultCode 错误码
     */
    private void recordResult(JsonResult jsonResult, RecordFile recordFile, int resultCode) {

        // Codes 1 and 0 are treated as failures: a message is shown, the view is reset to NONE,
        // and the JSON is logged if present. These codes match neither branch below, so nothing
        // else happens.
        if (1 == resultCode) {
            LogUtil.w("驰声网络异常");
            MessageUtil.getInstance().showMessageOfErrorCode("-2");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = STATUS.NONE;
                    reset();
                }
            });
            if (jsonResult != null) {
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
            }
        } else if (resultCode == 0) {
            LogUtil.w("服务器繁忙");
            MessageUtil.getInstance().showMessageOfErrorCode("-1");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatus = STATUS.NONE;
                    reset();
                }
            });
            if (jsonResult != null) {
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
            }
        }
        // Every later branch parses jsonResult, so a null result ends handling here.
        if (jsonResult == null) {
            return;
        }

        // 根据测评不同的模式不同的显示方式
        if (4 == resultCode
                || 5 == resultCode) {

            mRecordFile = recordFile;

            VoiceSdkBean voiceSdkBean = JSON.parseObject(jsonResult.toString(), VoiceSdkBean.class);
            // A missing result block, empty details, or (for a single word) a first detail without
            // phone data counts as invalid. Each case resets to NONE, shows message "-5", logs,
            // warns and skips the upload.
            if (null == voiceSdkBean.getResult()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = STATUS.NONE;
                        reset();
                    }
                });
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                MessageUtil.getInstance().showMessageOfErrorCode("-5");
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                return;
            }


            if (LangUtil.isEmpty(voiceSdkBean.getResult().getDetails())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = STATUS.NONE;
                        reset();
                    }
                });
                GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                MessageUtil.getInstance().showMessageOfErrorCode("-5");
                HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                return;
            } else if (mContentView.getType() == TYPE.WORD) {
                //单词  无音标信息为异常数据
                if (LangUtil.isEmpty(voiceSdkBean.getResult().getDetails().get(0).getPhone())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStatus = STATUS.NONE;
                            reset();
                        }
                    });
                    GSLogUtil.collectPerformanceLog("110", "", jsonResult.toString());
                    MessageUtil.getInstance().showMessageOfErrorCode("-5");
                    HGoWarningUtil.INSTANCE.sendWarn(106, "驰声测评失败", resultCode, jsonResult.toString());
                    return;
                }
            }

            // 窗口提示
            MessageUtil.getInstance().showMessageOfErrorCode(voiceSdkBean.getResult().getInfo().getTipId());
            // 开始进行上传
            uploadQiNiu(jsonResult);
        } else if (3 == resultCode) {
            // Volume sample. optDouble returns NaN when the key is missing, and the cast turns NaN
            // into 0. Example: 42.7 is shown as volume 42.
            try {
                final double soundIntensity = new JSONObject(jsonResult.toString()).optDouble("sound_intensity");
                // 更新音量显示
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vsvSize.setVoice((int) soundIntensity);

                    }
                });

            } catch (JSONException e) {
                LOGGER.log("context", e);
            }
        }


    }

    /**
     * 上传七牛
     */
    private void uploadQiNiu(final JsonResult jsonResult) {
        LogUtil.w("开始上传七牛：" + mUploadToken);
        // Uploads the stored recording with the current token. On success, the first returned
        // string is used as the answer URL for the submit.
        Upload.upload(0, mUploadToken, mRecordFile.toString(), false, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... strings) {
                LogUtil.w("上传成功" + strings[0]);
                requestResultToNet(jsonResult, strings[0]);
            }

            @Override
            public void uploadError() {
                LogUtil.w("上传失败");

                // The first upload failure triggers exactly one retry on the handler thread.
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
     * 重试上传七牛
     */
    private void retryUploadQiNiu(final JsonResult jsonResult) {
        LogUtil.w("开始尝试二次上传七牛：" + mUploadToken);
        // Same upload as above. A second failure shows a retry toast and returns the view to NONE,
        // so the score is not submitted.
        Upload.upload(0, mUploadToken, mRecordFile.toString(), false, false, new Upload.UploadListener() {
            @Override
            public void uploadSuccess(String... strings) {
                LogUtil.w("二次上传成功" + strings[0]);
                requestResultToNet(jsonResult, strings[0]);
            }

            @Override
            public void uploadError() {
                LogUtil.w("二次上传失败");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("录音上传失败，请重试！");
                        mStatus = STATUS.NONE;
                        reset();
                    }
                });
            }
        });
    }

    /**
     * 评测结果和参数
     */
    private void requestResultToNet(JsonResult result, String downUrl) {
        LogUtil.w("开始数据上传至后台");
        // Builds the submit form from the ids set by the host, the uploaded URL and fields of the
        // current question.
        Map params = new HashMap<String, String>();
        params.put("studentId", STBaseConstants.userId);
        params.put("lessonId", mLessonId);
        params.put("classId", mClassId);
        params.put("paperId", "" + mPagerId);
        params.put("flag", TextUtils.isEmpty(mFlag) ? "" : mFlag);
        params.put("version", mVersion);
        params.put("answer", downUrl);
        params.put("topicId", "" + mContentView.getEnglishVoiceQuestionsBean().getTopicId());
        params.put("questionIndex", "" + mContentView.getEnglishVoiceQuestionsBean().getQuestionsIndex());
        // "corrected" is "1" when the activity reports that the last item is being committed,
        // otherwise "0".
        if (VoiceCenterActivity.Companion.getCommitLastOne()) {
            params.put("corrected", "1");
        } else {
            params.put("corrected", "0");
        }
        // Only the "result" object of the engine JSON is sent, serialized again as a string.
        params.put("chiShengParams", JSON.toJSONString(JSON.parseObject(result.toString()).get("result")));
        // 扩展参数
        params.put("topicType", "" + mContentView.getEnglishVoiceQuestionsBean().getTopicType());
        // 重读需要参数（音标+驰声refText）
        params.put("phoneticSymbol", mContentView.getEnglishVoiceQuestionsBean().getPhoneticSymbol());
        params.put("refText", mContentView.getEnglishVoiceQuestionsBean().getContentText());
        // Topic type 10 carries child-topic fields. Every other type sends a child count of "1".
        if (mContentView.getEnglishVoiceQuestionsBean().getTopicType() == 10) {
            params.put("childTopicId", "" + mContentView.getEnglishVoiceQuestionsBean().getChildTopicId());
            params.put("childType", "" + mContentView.getEnglishVoiceQuestionsBean().getChildType());
            params.put("childTopicIndex", "" + mContentView.getEnglishVoiceQuestionsBean().getChildTopicIndex());
            params.put("childTopicCount", "" + mContentView.getEnglishVoiceQuestionsBean().getChildTopicCount());
        } else {
            params.put("childTopicCount", "1");
        }


        GSRequest.startRequest(EnglishHomeworkApi.INSTANCE.getSubmitEnglishStudentHomewrok(), params, new GSJsonCallback<SubmitEnglishStudentHomewrokDataBean>() {
            @Override
            public void onResponseSuccess(Response response, int actionId, GSHttpResponse<SubmitEnglishStudentHomewrokDataBean> httpResponse) {
                // Any response leaves the view in NONE. Only a response with a body is passed to
                // the content view and the listener.
                if (httpResponse == null || httpResponse.body == null) {
                    mStatus = STATUS.NONE;
                    reset();
                    LogUtil.w("参数异常");
                    ToastUtil.showToast("服务器异常，英语语音评测失败！");
                } else {
                    SubmitEnglishStudentHomewrokDataBean data = httpResponse.body;
                    if (mContentView != null) {
                        mContentView.setResult(data);
                    }
                    if (mIControlListener != null) {
                        mIControlListener.onResult(data);
                    }
                    mStatus = STATUS.NONE;
                    reset();
                    LogUtil.w("数据上传成功");
                }
            }

            @Override
            public void onResponseError(Response response, int actionId, String error) {
                LogUtil.w("数据上传失败");
                mStatus = STATUS.NONE;
                reset();
                ToastUtil.showToast("" + error);
            }
        });
    }

    /**
     * 测试中
     */
    private Runnable createTestingRunnable() {
        // Fired one second after a successful stopRecord to show the scoring spinner.
        return new Runnable() {
            @Override
            public void run() {
                mStatus = STATUS.TESTING;
                reset();
            }
        };
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Restores default backgrounds, hides the volume meter and hides both record icons. The play
     * and replay icons are not hidden, because every state draws them again through adjustSize.
     */
    private void resetStatus() {
        rlPlay.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_default);
        rlRecord.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_ellipse_default);
        rlPlayNav.setBackgroundResource(R.drawable.englishhomework_icon_voice_control_circle_default);
        vsvSize.setVisibility(INVISIBLE);
        ivRecording.setVisibility(GONE);
        ivRecord.setVisibility(GONE);
    }


    /**
     * Applies each entry's size and drawable and makes the view visible. The cast requires each
     * icon to sit inside a RelativeLayout.
     */
    private void adjustSize(BtnStatus... btnStatuses) {
        for (BtnStatus bs : btnStatuses) {
            if (bs.getmImageView() == null) {
                throw new RuntimeException("adjust size view == null");
            }
            bs.getmImageView().setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bs.getmImageView().getLayoutParams();
            lp.width = bs.getmWidth();
            lp.height = bs.getmHeight();
            bs.getmImageView().setLayoutParams(lp);
            bs.getmImageView().setImageResource(bs.getmImageRes());
        }
    }

    @Override
    public void setControlListener(IControlListener listener) {
        this.mIControlListener = listener;
    }

    /**
     * Must be called before adding either player, and before reset can draw anything. It also
     * passes the question type to the progress bar.
     */
    @Override
    public void setupWithContentView(IContentView contentView) {
        this.mContentView = contentView;
        vpvTime.setType(mContentView.getType());
    }

    /**
     * Registers this view as the player's status listener, so onPrepared and onCompletion from
     * this player arrive here with TAG_ANSWER_PLAYER.
     */
    @Override
    public void addAnswerPlayer(IPlayerView answerPlayer) {
        if (mContentView == null) {
            throw new RuntimeException("please first set IContentView");
        }
        this.mAnswerPlayer = answerPlayer;
        this.mAnswerPlayer.setOnPlayerStatusListener(this);
        LogUtil.w("addAnswerPlayer完成");
    }

    /**
     * Loads the first answer-parsing text into the answer player, if the list is not empty and
     * that text is not empty. Otherwise the player is left as it is.
     */
    private void configAnswerPlayer() {
        if (LangUtil.isEmpty(mContentView.getEnglishVoiceQuestionsBean().getAnswerParsing())){
            return;
        }
        if (!TextUtils.isEmpty(mContentView.getEnglishVoiceQuestionsBean()
                .getAnswerParsing().get(0).getContentText())) {
            mAnswerPlayer.reCreate(mContentView.getEnglishVoiceQuestionsBean().getAnswerParsing().get(0).getContentText());
        }
    }

    /**
     * Same contract as addAnswerPlayer; a student player lets replay work before any new recording
     * exists.
     */
    @Override
    public void addStudentAnswerPlayer(IPlayerView studentAnswerPlayer) {
        if (mContentView == null) {
            throw new RuntimeException("please first set IContentView");
        }
        this.mStudentAnswerPlayer = studentAnswerPlayer;
        this.mStudentAnswerPlayer.setOnPlayerStatusListener(this);
        LogUtil.w("addStudentAnswerPlayer完成");
    }

    /**
     * Loads the student's stored answer into the student player.
     */
    private void configStudentAnswerPlayer() {
        mStudentAnswerPlayer.reCreate(mContentView.getEnglishVoiceQuestionsBean().getStudentAnswerParsing());
    }

    @Override
    public void addEngine(Engine engine) {
        this.mEngine = engine;
    }

    /**
     * Sets one of the MODE values that isCanDo uses to enable recording.
     */
    @Override
    public void setOptMode(int opt) {
        mMode = opt;
    }

    @Override
    public void setToken(String token) {
        mUploadToken = token;
    }

    @Override
    public void setPagerId(int id) {
        mPagerId = id;
    }

    @Override
    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void setLessonId(String lessonid) {
        mLessonId = lessonid;
    }

    @Override
    public void setClassId(String classid) {
        mClassId = classid;
    }

    @Override
    public void setDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    @Override
    public void setFlag(String flag) {
        mFlag = flag;
    }

    /**
     * One-shot listener: onCompletion forwards a single event to it and then clears it, and any
     * accepted click also clears it.
     */
    public void setOnPlayListener(OnPlayerStatusListener statusListener) {
        mOnPlayerStatusListener = statusListener;
    }

    /**
     * 根据当前点击模式,分别做不同的处理
     */
    private boolean isCanDo() {
        if (mMode == MODE.PRACTICE_MODE) {
            //跟读模式
            return true;
        } else if (mMode == MODE.REVISING_MODE) {
            //重读模式 是否评测过
            return mContentView.getEnglishVoiceQuestionsBean().getAnswerResult() == RESULT.BAD
                    || mContentView.getEnglishVoiceQuestionsBean().getAnswerResult() == RESULT.UN_RESULR;
        } else if (mMode == MODE.OPEN_REVISING_MODE) {
            //预测模式
            return true;
        }
        return false;
    }

    /**
     * 体现上游数据修改 当前语音停止播放或录音,并使用新数据
     */
    public void notifyDataSetChanged() {
        stop();
    }

    /**
     * 当前语音停止播放或录音,并释放语音资源
     */
    public void stop() {
        if (mStatus == STATUS.PLAYING) {
            stopPlay();
            mStatus = STATUS.NONE;
        } else if (mStatus == STATUS.NAV_PLAYING) {
            stopPlayNav();
            mStatus = STATUS.NONE;
        }
        try {
            reset();
            voiceRelease();
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }

    }

    /**
     * 恢复资源
     */
    public void resumeVoice() {
        configAnswerPlayer();
        if (mStudentAnswerPlayer != null) {
            configStudentAnswerPlayer();
        }
        LogUtil.i("语音资源已经恢复");


    }

    /**
     * Prepared flags are cleared first, so taps cannot reach a destroyed player even if a destroy
     * call throws.
     */
    private void voiceRelease() {
        try {
            isAnswerPrepared = false;
            isStudentAnswerPrepared = false;
            if (mAnswerPlayer != null) {
                mAnswerPlayer.destroy();
            }
            if (mStudentAnswerPlayer != null) {
                mStudentAnswerPlayer.destroy();
            }
            LogUtil.i("语音资源已经释放");
        } catch (Exception e) {

        }
    }

    /**
     * True for the whole record-and-score cycle, from RECORDING through PRE_TESTING to TESTING.
     */
    public boolean isTesting() {
        return mStatus == STATUS.TESTING || mStatus == STATUS.PRE_TESTING || mStatus == STATUS.RECORDING;
    }

    /**
     * Stops only playback; recording and scoring continue. Any delayed-play request is dropped.
     */
    public void onPause() {
        if (mStatus == STATUS.PLAYING) {
            stopPlay();
            mStatus = STATUS.NONE;
            try {
                reset();
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        } else if (mStatus == STATUS.NAV_PLAYING) {
            stopPlayNav();
            mStatus = STATUS.NONE;
            try {
                reset();
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }

        isStartDelayedPlay = false;

    }

    /**
     * Final teardown. After this, mContentView is null, so reset, onClick and other entry points
     * return early.
     */
    public void destory() {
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
        if (mBtnStatus != null) {
            mBtnStatus.clear();
            mBtnStatus = null;
        }
        isAnswerPrepared = false;
        isStudentAnswerPrepared = false;
        mIControlListener = null;


        LogUtil.w("已经销毁");
    }

    @Override
    public void onPrepared(int playerTag) {
        // For the answer player, a pending delayed play starts as soon as the player is prepared.
        if (playerTag == IPlayerView.TAG_ANSWER_PLAYER) {
            isAnswerPrepared = true;
            if (isStartDelayedPlay) {
                isStartDelayedPlay = false;
                startPlay();
                mStatus = STATUS.PLAYING;
                reset();
            }
        } else if (playerTag == IPlayerView.TAG_STUDENT_ANSWER_PLAYER) {
            isStudentAnswerPrepared = true;
        }
        LogUtil.w("onPrepared准备完成");
    }

    @Override
    public void onCompletion(int playerTag) {
        // Completion resets to NONE only if the state still matches that player. A late completion
        // from a player that was stopped in favour of another action does not override the new
        // state.
        if (playerTag == IPlayerView.TAG_ANSWER_PLAYER) {
            if (mStatus == STATUS.PLAYING) {
                mStatus = STATUS.NONE;
                reset();
            }
        } else if (playerTag == IPlayerView.TAG_STUDENT_ANSWER_PLAYER) {
            if (mStatus == STATUS.NAV_PLAYING) {
                mStatus = STATUS.NONE;
                reset();
            }
        }
        if (mOnPlayerStatusListener != null) {
            mOnPlayerStatusListener.onCompletion(playerTag);
            mOnPlayerStatusListener = null;
        }
        LogUtil.w("onCompletion播放完成");
    }
}
