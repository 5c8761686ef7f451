/*
 * Runs a second live session on a TRTC sub-cloud, created from the process-wide main cloud, behind
 * the GslLiveBaseEngine interface, with one instance per sub-engine index kept by getInstance and
 * rebuilt after destroy. App calls are translated into calls on mClient, and most of them also
 * report through the base class's postPointBy helpers. SDK callbacks are reported the same way,
 * converted into the app's entity types and relayed to the registered IGslLiveEngineEventHandler
 * through runOnListenerThread. Local mute changes also schedule a debounced server sync in
 * reqSynAPI. Captured microphone frames are handed to a listener on a dedicated handler thread.
 */
package com.callerex.gsl.service.live.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.callerex.gsl.api.API;
import com.callerex.gsl.common.config.GslGlobalConfigurator;
import com.callerex.gsl.common.config.GslGlobalInfo;
import com.callerex.gsl.common.express.GslBuriedPointExpress;
import com.callerex.gsl.common.util.GslSDKLog;
import com.callerex.gsl.common.utils.GsonKt;
import com.callerex.gsl.manager.live.GslLiveAPI;
import com.callerex.gsl.manager.live.GslLiveNetQuality;
import com.callerex.gsl.manager.live.entity.GslVolumeInfo;
import com.callerex.gsl.service.live.GslLiveBaseEngine;
import com.callerex.gsl.service.live.entity.GSLAudioFrame;
import com.callerex.gsl.service.live.entity.GsLiveSnapshot;
import com.callerex.gsl.service.live.entity.GslAudioEncoderConfiguration;
import com.callerex.gsl.service.live.entity.GslLiveInitParam;
import com.callerex.gsl.service.live.entity.GslLiveJoinParam;
import com.callerex.gsl.service.live.entity.GslLiveNetworkConfiguration;
import com.callerex.gsl.service.live.entity.GslStatistics;
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration;
import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType;
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType;
import com.callerex.gsl.service.live.enums.GslLiveEngineType;
import com.callerex.gsl.service.live.enums.GslLiveProfileType;
import com.callerex.gsl.service.live.enums.GslLiveRoleType;
import com.callerex.gsl.service.live.enums.GslLiveVideoResolution;
import com.callerex.gsl.service.live.enums.GslLiveViewMode;
import com.callerex.gsl.service.live.enums.GslVideoResolutionMode;
import com.callerex.gsl.service.live.interfaces.GSLAudioFrameListener;
import com.callerex.gsl.service.live.interfaces.GsLiveSnapshotCallBack;
import com.callerex.gsl.service.live.interfaces.IGslLiveDeviceManager;
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler;
import com.tencent.liteav.trtc.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Every method that calls the SDK first checks mClient, so if sub-cloud creation failed in the
 * constructor the engine stays inert: calls still reach the postPointBy helpers where those come
 * first, but nothing reaches the SDK.
 */
public class GslLiveSubEngineTrtcImpl extends GslLiveBaseEngine {
    private static final String TAG = "GslLiveEngineTrtcImpl#Sub";
    /**
     * Only join reads this, to pick the room scene, so setLiveProfile has to be called before join
     * to take effect; destroy resets it to LIVE.
     */
    private           GslLiveProfileType   mLiveType             = GslLiveProfileType.LIVE_PROFILE_LIVE;
    private final     String               ROLE_AUDIENCE         = "audience"; //观众
    private final     String               ROLE_ANCHOR           = "anchor";//主播
    /**
     * Always one of the two constants above. join uses it to pick the TRTC role, onSwitchRole
     * reports from it, and destroy resets it to audience.
     */
    private           String               userRole              = ROLE_AUDIENCE; //当前身份
    /**
     * Kept only to create the sub-cloud in the constructor and to release it again in
     * destroyClient.
     */
    private TRTCCloudImpl      mainCloud;
    /**
     * May be null. Each relayed callback checks it inside the runnable, at run time, because
     * destroy can clear it after a callback was already queued.
     */
    private IGslLiveEngineEventHandler mHandler;
    /**
     * Last bucket (0 to 3) computed in onNetworkQuality. It starts at 0, so the first non-zero
     * reading is reported as a change from 0.
     */
    private int currentNetworkQuality;
    /**
     * The sub-cloud that every call goes to. It is null if creation failed and after
     * destroyClient.
     */
    private TRTCCloudImpl mClient;
    /**
     * 1 means unmuted and 2 means muted, as written by muteLocalVideoStream; mAudioStatus follows
     * the same scheme. Both are read when the delayed sync runs, not when it is scheduled.
     */
    int mVideoStatus = 1;
    int mAudioStatus = 1;

    /**
     * Subscription of the outstanding synMediaStatus request. It is disposed by leave, by the
     * request's own success or error, or when a new sync is scheduled while no request is in
     * flight.
     */
    private Disposable mDis;

    // 防抖标记，mIsReqSynAPI=true 表示同步请求正在进行
    boolean mIsReqSynAPI = false;
    /**
     * Created lazily by the first reqSynAPI call with Handler's no-argument constructor. That
     * binds it to the calling thread's Looper (and throws if that thread has none), so every
     * delayed sync runs on that thread.
     */
    private Handler mMuteHandler ;

    // 实例已销毁，getInstance 时需重新创建
    private boolean destroy = false;

    /**
     * Private; instances come from getInstance. If sharedInstance or createSubCloud throws, the
     * exception is only printed and mClient stays null, so neither listener below is installed.
     */
    private GslLiveSubEngineTrtcImpl(Context context) {
        super(context);

        try {
            mainCloud = (TRTCCloudImpl) TRTCCloudImpl.sharedInstance(context);
            mClient = (TRTCCloudImpl) mainCloud.createSubCloud();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mClient != null) {
            mClient.setListener(new TRTCCloudListener() {

                // Reports the error, then relays only the code and message to the handler; the
                // Bundle is not passed on.
                @Override
                public void onError(final int errorCode, final String message, Bundle bundle) {
                    super.onError(errorCode, message, bundle);
                    postPointByError(errorCode, message);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onError(errorCode, message);
                        }
                    });
                }

                // Only the one warning code is reported as a frozen-video event, but every warning
                // is relayed to mHandler.onWaring.
                @Override
                public void onWarning(final int warningCode, final String message, Bundle bundle) {
                    super.onWarning(warningCode, message, bundle);
                    if (warningCode == 2105) { //视频画面被冻结了
                        postPointByFrozen(message);
                    }
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onWaring(warningCode, message);
                        }
                    });
                }

                // This and the local video first-frame override only call super; neither is
                // reported or relayed.
                @Override
                public void onSendFirstLocalAudioFrame() {
                    super.onSendFirstLocalAudioFrame();
                }

                //本地首帧
                @Override
                public void onSendFirstLocalVideoFrame(int streamType) {
                    super.onSendFirstLocalVideoFrame(streamType);
                }

                // A positive result counts as success and the handler receives 1 instead of the
                // raw value; zero or negative is a failure and the raw result is passed through.
                // Example: 420 gives onJoin(true, 1), while -100 gives onJoin(false, -100).
                @Override
                public void onEnterRoom(final long result) {
                    super.onEnterRoom(result);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            if (result > 0) {
                                postPointByJoinSuccess(result);
                                mHandler.onJoin(true,1L);
                            } else {
                                postPointByJoinFail(result, "进房失败");
                                mHandler.onJoin(false, result);
                            }
                        }
                    });
                }

                // The exit reason is dropped; the handler only learns that the room was left.
                @Override
                public void onExitRoom(int reason) {
                    super.onExitRoom(reason);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onLeave();
                        }
                    });
                }

                // The reported role comes from userRole, which setRole writes before calling
                // switchRole, not from this callback's role argument. The handler still receives
                // the callback's own role and roleName.
                @Override
                public void onSwitchRole(final int role, final String roleName) {
                    super.onSwitchRole(role, roleName);
                    if (userRole.equals(ROLE_ANCHOR)) {
                        postPointByOnRoleChanged(1); // role = 1 主播
                    } else {
                        postPointByOnRoleChanged(2); // role == 2 观众
                    }
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onClientRoleChanged(role, roleName);
                        }
                    });
                }

                // Remote join and leave are reported with the userId before being relayed; the
                // leave reason is dropped in the next callback.
                @Override
                public void onRemoteUserEnterRoom(final String userId) {
                    super.onRemoteUserEnterRoom(userId);
                    postPointByOnUserJoined(userId);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserJoined(userId);
                        }
                    });
                }

                @Override
                public void onRemoteUserLeaveRoom(final String userId, int reason) {
                    super.onRemoteUserLeaveRoom(userId, reason);
                    postPointByOnUserOffline(userId);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserOffline(userId);
                        }
                    });
                }

                // Availability is reported as 1 or 0, while the handler receives the boolean. The
                // sub-stream and audio callbacks below follow the same pattern.
                @Override
                public void onUserVideoAvailable(final String userId, final boolean available) {
                    super.onUserVideoAvailable(userId, available);
                    postPointByOnRemoteVideoStateChanged(userId, available?1:0);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserVideoAvailable(userId, available);
                        }
                    });
                }

                @Override
                public void onUserSubStreamAvailable(final String userId, final boolean available) {
                    super.onUserSubStreamAvailable(userId, available);
                    postPointByOnRemoteSubVideoStateChanged(userId, available?1:0);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserSubStreamAvailable(userId, available);
                        }
                    });
                }

                @Override
                public void onUserAudioAvailable(final String userId, final boolean available) {
                    super.onUserAudioAvailable(userId, available);
                    postPointByOnRemoteAudioStateChanged(userId, available?1:0);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserAudioAvailable(userId, available);
                        }
                    });
                }

                // The SDK's stream type is passed through unchanged to both the report and the
                // handler, along with the frame size.
                @Override
                public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
                    super.onFirstVideoFrame(userId, streamType, width, height);
                    postPointByPlay(userId,streamType);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onFirstVideoFrame(userId,streamType,width,height);
                        }
                    });
                }


                // The conversion runs inside the runnable, so trtcStatistics is read on the
                // listener thread and is skipped entirely when no handler is registered.
                @Override
                public void onStatistics(final TRTCStatistics trtcStatistics) {
                    super.onStatistics(trtcStatistics);
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            GslStatistics statistics = new GslStatistics();
                            statistics.appCpu = trtcStatistics.appCpu;
                            statistics.downLoss = trtcStatistics.downLoss;
                            statistics.receiveBytes = trtcStatistics.receiveBytes;
                            statistics.rtt = trtcStatistics.rtt;
                            statistics.sendBytes = trtcStatistics.sendBytes;
                            statistics.systemCpu = trtcStatistics.systemCpu;
                            statistics.upLoss = trtcStatistics.upLoss;

                            // Both lists are created before the loops, so the handler gets
                            // non-null, possibly empty lists even when the SDK arrays are empty.
                            statistics.localArray = new ArrayList<>();
                            statistics.remoteArray = new ArrayList<>();

                            for (int i = 0; i < trtcStatistics.localArray.size(); i++) {
                                TRTCStatistics.TRTCLocalStatistics localStatistics = trtcStatistics.localArray.get(i);
                                GslStatistics.GslLocalStatistics gslLocalStatistics = new GslStatistics.GslLocalStatistics();

                                gslLocalStatistics.audioBitrate = localStatistics.audioBitrate;
                                gslLocalStatistics.audioSampleRate = localStatistics.audioSampleRate;
                                gslLocalStatistics.frameRate = localStatistics.frameRate;
                                gslLocalStatistics.height = localStatistics.height;
                                gslLocalStatistics.streamType = localStatistics.streamType;
                                gslLocalStatistics.videoBitrate = localStatistics.videoBitrate;
                                gslLocalStatistics.width = localStatistics.width;
                                statistics.localArray.add(gslLocalStatistics);
                            }

                            for (int i = 0; i < trtcStatistics.remoteArray.size(); i++) {
                                TRTCStatistics.TRTCRemoteStatistics remoteStatistics = trtcStatistics.remoteArray.get(i);
                                GslStatistics.GslRemoteStatistics gslRemoteStatistics = new GslStatistics.GslRemoteStatistics();

                                gslRemoteStatistics.audioBitrate = remoteStatistics.audioBitrate;
                                gslRemoteStatistics.audioSampleRate = remoteStatistics.audioSampleRate;
                                gslRemoteStatistics.frameRate = remoteStatistics.frameRate;
                                gslRemoteStatistics.height = remoteStatistics.height;
                                gslRemoteStatistics.streamType = remoteStatistics.streamType;
                                gslRemoteStatistics.videoBitrate = remoteStatistics.videoBitrate;
                                gslRemoteStatistics.width = remoteStatistics.width;
                                // finalLoss exists only on remote entries, so local entries carry
                                // no equivalent field.
                                gslRemoteStatistics.finalLoss = remoteStatistics.finalLoss;
                                statistics.remoteArray.add(gslRemoteStatistics);
                            }

                            mHandler.onStatistics(statistics);
                        }
                    });
                }

                //网络断开提醒
                @Override
                public void onConnectionLost() {
                    // The report records DISCONNECTED while the handler is told FAILED, so the two
                    // sides see different state values for the same event.
                    super.onConnectionLost();
                    postPointByOnConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_DISCONNECTED.value());
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_FAILED);
                        }
                    });
                }

                //重连回调
                @Override
                public void onTryToReconnect() {
                    // Reconnecting is reported with the same state value on both sides.
                    super.onTryToReconnect();
                    postPointByOnConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_RECONNECTING.value());
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_RECONNECTING);
                        }
                    });
                }

                //网络连接恢复
                @Override
                public void onConnectionRecovery() {
                    // Recovery maps to CONNECTED for both the report and the handler.
                    super.onConnectionRecovery();
                    postPointByOnConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_CONNECTED.value());
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onConnectionStateChanged(GslLiveConnectionStateType.LIVE_CONNECTION_STATE_CONNECTED);
                        }
                    });
                }

                @Override
                public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                    // The SDK list is copied into a new list on the callback thread before the
                    // hop, so the queued runnable never reads the SDK's list. totalVolume is not
                    // passed on, and an empty input still relays an empty list.
                    super.onUserVoiceVolume(userVolumes, totalVolume);
                    final List<GslVolumeInfo> gslVolumeInfoList = new ArrayList<>();
                    for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes) {
                        GslVolumeInfo gslVolumeInfo = new GslVolumeInfo();
                        gslVolumeInfo.userId = volumeInfo.userId;
                        gslVolumeInfo.volume = volumeInfo.volume;
                        gslVolumeInfoList.add(gslVolumeInfo);
                    }
                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onUserVoiceVolume(gslVolumeInfoList);
                        }
                    });
                }
                @Override
                public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                    // The handler receives the raw SDK quality values for local and remote users;
                    // only the report below uses the coarser buckets.
                    super.onNetworkQuality(localQuality, remoteQuality);

                    final GslLiveNetQuality local = new GslLiveNetQuality();
                    local.setUserId(localQuality.userId);
                    local.setQuality(localQuality.quality);

                    final List<GslLiveNetQuality> remoteList = new ArrayList<>();

                    for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
                        GslLiveNetQuality remote = new GslLiveNetQuality();
                        remote.setQuality(quality.quality);
                        remote.setUserId(quality.userId);
                        remoteList.add(remote);
                    }

                    runOnListenerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler == null) {
                                return;
                            }
                            mHandler.onNetworkQuality(local,remoteList);
                        }
                    });

                    /*
                       0 网络未知
                       1 网络极好
                       2 用户主观感觉和 Good 差不多，但码率可能略低于 Good
                       3 带宽和延迟表现一般，用户主观感觉勉强能接受
                       4 网络质量较差
                       5 网络非常差，基本不可用
                       6 网络连接已断开
                    */
                    int networkQuality = 0;
                    // Buckets: 1 maps to 1, 2 and 3 map to 2, 4 to 6 map to 3, and 0 or any
                    // unknown value maps to 0.
                    switch (localQuality.quality){
                        case 1:
                            networkQuality = 1;
                            break;
                        case 2:
                        case 3:
                            networkQuality = 2;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            networkQuality = 3;
                            break;
                        case 0:
                        default:
                            networkQuality = 0;
                            break;
                    }

                    // Only bucket changes are reported. Example: current 1 and a reading of 5 give
                    // bucket 3, so (1, 3) is reported and 3 is stored; a following reading of 4 is
                    // also bucket 3 and reports nothing.
                    if (networkQuality != currentNetworkQuality){
                        postPointByOnLocalNetworkQualityChange(currentNetworkQuality,networkQuality);
                        currentNetworkQuality = networkQuality;
                    }
                }
            });


            // Only captured (microphone) frames are forwarded; the other frame callbacks are left
            // empty.
            mClient.setAudioFrameListener(new TRTCCloudListener.TRTCAudioFrameListener() {
                @Override
                public void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                    // Both fields are set by registerAudioFrameListener. The frame's data array is
                    // handed over by reference, not copied. Message.obtain reuses a pooled Message
                    // instead of allocating one per frame.
                    if (gslAudioFrameListener != null && audioProcessHandle != null) {
                        GSLAudioFrame gslAudioFrame = new GSLAudioFrame();
                        gslAudioFrame.channel = trtcAudioFrame.channel;
                        gslAudioFrame.data = trtcAudioFrame.data;
                        gslAudioFrame.sampleRate = trtcAudioFrame.sampleRate;
                        gslAudioFrame.timestamp = trtcAudioFrame.timestamp;
                        Message message = Message.obtain();
                        message.obj = gslAudioFrame;
                        // Queuing the frame on audioProcessHandle moves the listener call off the
                        // SDK's audio callback thread.
                        audioProcessHandle.sendMessage(message);
                    }

                }

                @Override
                public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                }

                @Override
                public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String userId) {
                }

                @Override
                public void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                }

                @Override
                public void onVoiceEarMonitorAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                }

                @Override
                public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
                }
            });

        }
    }

    @Override
    public void registerEventHandler(IGslLiveEngineEventHandler handler) {
        // Replaces any earlier handler. Passing null stops all relaying, because every runnable
        // checks this field.
        this.mHandler = handler;
    }

    @Override
    public void setNetworkConfiguration(GslLiveNetworkConfiguration liveNetworkConfiguration) {
        if (mClient != null) {
            TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
            // controlMode is fixed. Preference is set only for SMOOTH and CLEAR; any other mode
            // leaves the param's default preference in place.
            param.controlMode = 1;
            switch (liveNetworkConfiguration.getQosMode()) {
                case SMOOTH:
                    param.preference = 1;
                    break;
                case CLEAR:
                    param.preference = 2;
                    break;
            }
            mClient.setNetworkQosParam(param);
        }
    }

    @Override
    public void join(GslLiveJoinParam gslLiveJoinParam) {
        // A null param is ignored silently, with no report and no callback.
        if (gslLiveJoinParam == null) {
            return;
        }
        setChannelId("" + gslLiveJoinParam.roomId);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // appId and roomId must be decimal integer strings; otherwise parseInt throws
        // NumberFormatException before enterRoom is reached.
        params.sdkAppId = Integer.parseInt(gslLiveJoinParam.appId);
        params.roomId = Integer.parseInt(gslLiveJoinParam.roomId);
        params.userId = gslLiveJoinParam.userId;
        params.userSig = gslLiveJoinParam.userSig;
        // The role comes from userRole and the scene below from mLiveType, so setRole and
        // setLiveProfile must come first. Example: anchor with COMMUNICATION enters as
        // TRTCRoleAnchor in the video-call scene.
        params.role = ROLE_ANCHOR.equals(userRole) ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        // Reported even when mClient is null and no room is actually entered.
        postPointByJoin(userRole);
        if (mClient != null) {
            switch (mLiveType) {
                case LIVE_PROFILE_LIVE:
                    mClient.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
                    break;
                case LIVE_PROFILE_COMMUNICATION:
                    mClient.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                    break;
            }
        }
    }

    @Override
    public void leave() {
        // Order matters here: the flag is cleared, pending delayed syncs are removed and the
        // in-flight request is disposed before exitRoom. Mute changes made within the last two
        // seconds before leave therefore never reach the server.
        mIsReqSynAPI = false;
        postPointByOnlyEvent("leave");
        if (mMuteHandler != null){
            mMuteHandler.removeCallbacksAndMessages(null);
        }
        if (mDis != null && !mDis.isDisposed()){
            mDis.dispose();
        }
        if (mClient != null) {
            mClient.exitRoom();
        }

    }

    /**
     * 0 means big and 1 means small. It is set by setupRemoteVideoStreamType and reset to 0 by
     * setupRemoteView.
     */
    private int localStreamType = 0;//本地默认画面，大画面

    @Override
    public void setupRemoteView(String userId, View view) {
        postPointBySetupRemoteVideoView(userId);
        localStreamType = 0;
        if (mClient != null) {
            // The view must be a GslTrtcLiveview, such as one from newLiveviewInstance; any other
            // View throws ClassCastException here. The same cast applies in the sub-stream and
            // local preview methods.
            mClient.startRemoteView(userId, (GslTrtcLiveview) view);
        }
    }

    @Override
    public void stopRemoteView(String userId) {
        postPointByStopRemoteView(userId);
        if (mClient != null) {
            mClient.stopRemoteView(userId);
        }
    }

    @Override
    public void stopAllRemoteView() {
        postPointByStopAllRemoteView();
        if (mClient != null) {
            mClient.stopAllRemoteView();
        }
    }

    @Override
    public void setupRemoteSubStreamView(String userId, View view) {
        postPointBySetupRemoteSubStreamView(userId);
        if (mClient != null) {
            mClient.startRemoteSubStreamView(userId, (GslTrtcLiveview) view);
        }
    }

    @Override
    public void stopRemoteSubStreamView(String userId) {
        postPointByStopRemoteSubStreamView(userId);
        if (mClient != null) {
            mClient.stopRemoteSubStreamView(userId);
        }
    }

    /**
     * Handler on the "audioSubProcess" thread. It is replaced on each registerAudioFrameListener
     * call, and its looper is quit on re-registration and on destroy.
     */
    private Handler audioProcessHandle;
    /**
     * The capture callback checks this field to decide whether to queue frames at all.
     */
    private GSLAudioFrameListener gslAudioFrameListener;

    /**
     * Each call starts a new HandlerThread and quits the previous looper, which drops frames still
     * queued there. handleMessage checks the final parameter, which shadows the field, so each
     * thread delivers to the listener it was created with. Passing null stops the capture callback
     * from queuing but still starts a thread.
     */
    @Override
    public void registerAudioFrameListener(final GSLAudioFrameListener gslAudioFrameListener) {
        this.gslAudioFrameListener = gslAudioFrameListener;
        if (audioProcessHandle != null) {
            audioProcessHandle.getLooper().quit();
        }
        HandlerThread audioHandleThread = new HandlerThread("audioSubProcess");
        audioHandleThread.start();
        audioProcessHandle = new Handler(audioHandleThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (gslAudioFrameListener != null) {
                    GSLAudioFrame gslAudioFrame = (GSLAudioFrame) msg.obj;
                    gslAudioFrameListener.onCapturedRawAudioFrame(gslAudioFrame);
                }
            }
        };
    }


    @Override
    public void setRole(GslLiveRoleType roleType) {
        // userRole is updated even when mClient is null, so a later join still uses it. Any other
        // enum value changes nothing but still reports the current role.
        switch (roleType) {
            case LIVE_ROLE_AUDIENCE:
                userRole = ROLE_AUDIENCE;
                if (mClient != null)
                    mClient.switchRole(TRTCCloudDef.TRTCRoleAudience);
                break;
            case LIVE_ROLE_BROADCASTER:
                userRole = ROLE_ANCHOR;
                if (mClient != null)
                    mClient.switchRole(TRTCCloudDef.TRTCRoleAnchor);
                break;
        }
        postPointBySwitchRole(userRole);
    }

    @Override
    public void enableAudioVolumeEvaluation(int mPeriodInMs) {
        // The period is passed through unchanged; results arrive via onUserVoiceVolume.
        if (mClient != null) {
            mClient.enableAudioVolumeEvaluation(mPeriodInMs);
        }
    }

    @Override
    public void setLiveProfile(GslLiveProfileType gslLiveProfileType) {
        // Stored only; it takes effect at the next join.
        this.mLiveType = gslLiveProfileType;
    }


    @Override
    public void setVideoEncoderConfiguration(GslVideoEncoderConfiguration gslVideoEncoderConfiguration) {
        if (mClient != null) {

            // Bitrate, fps and minimum bitrate are copied unchanged, and setResolution writes the
            // resolution constant into param. A resolution mode other than landscape or portrait
            // leaves the param's default.
            TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
            param.videoBitrate = gslVideoEncoderConfiguration.bitrate;
            param.videoFps = gslVideoEncoderConfiguration.fps;
            param.minVideoBitrate = gslVideoEncoderConfiguration.miniBitrate;
            setResolution(param, gslVideoEncoderConfiguration.resolution);

            if (gslVideoEncoderConfiguration.resolutionMode == GslVideoResolutionMode.VIDEO_RESOLUTION_LANDSCAPE) {
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            } else if (gslVideoEncoderConfiguration.resolutionMode == GslVideoResolutionMode.VIDEO_RESOLUTION_PORTRAIT) {

                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            }

            // The encoder param is applied before mirroring. Mirror modes AUTO, ENABLED and
            // DISABLED map to 0, 1 and 2 in that order; nothing is reported when mClient is null.
            mClient.setVideoEncoderParam(param);

            switch (gslVideoEncoderConfiguration.mirrorModeType) {
                case LIVE_VIDEO_MIRROR_MODE_AUTO:
                    mClient.setLocalViewMirror(0);
                    break;
                case LIVE_VIDEO_MIRROR_MODE_ENABLED:
                    mClient.setLocalViewMirror(1);
                    break;
                case LIVE_VIDEO_MIRROR_MODE_DISABLED:
                    mClient.setLocalViewMirror(2);
                    break;
            }

            postPointByOther("setVideoEncoderConfiguration", new Pair<>("params", GsonKt.json(gslVideoEncoderConfiguration)));
        }
    }

    /**
     * Immutable width and height pair returned by setResolution.
     */
    private static class Size {
        final int width;
        final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Writes the matching TRTC constant into param and returns the same dimensions; for example
     * VIDEO_RESOLUTION_640_360 sets the 640x360 constant and returns Size(640, 360). An unlisted
     * value leaves param untouched and returns Size(-1, -1). A null resolution throws
     * NullPointerException at the enum switch.
     */
    private Size setResolution(TRTCCloudDef.TRTCVideoEncParam param, GslLiveVideoResolution resolution) {

        switch (resolution) {
            case VIDEO_RESOLUTION_120_120:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120;
                return new Size(120, 120);
            case VIDEO_RESOLUTION_160_90:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
                return new Size(160, 90);
            case VIDEO_RESOLUTION_160_120:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120;
                return new Size(160, 120);
            case VIDEO_RESOLUTION_160_160:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160;
                return new Size(160, 160);
            case VIDEO_RESOLUTION_240_180:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180;
                return new Size(240, 180);
            case VIDEO_RESOLUTION_256_144:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144;
                return new Size(256, 144);
            case VIDEO_RESOLUTION_270_270:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270;
                return new Size(270, 270);
            case VIDEO_RESOLUTION_280_210:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210;
                return new Size(280, 210);
            case VIDEO_RESOLUTION_320_180:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180;
                return new Size(320, 180);
            case VIDEO_RESOLUTION_320_240:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
                return new Size(320, 240);
            case VIDEO_RESOLUTION_400_300:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300;
                return new Size(400, 300);
            case VIDEO_RESOLUTION_480_270:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
                return new Size(480, 270);
            case VIDEO_RESOLUTION_480_360:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360;
                return new Size(480, 360);
            case VIDEO_RESOLUTION_480_480:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480;
                return new Size(480, 480);
            case VIDEO_RESOLUTION_640_360:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
                return new Size(640, 360);
            case VIDEO_RESOLUTION_640_480:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
                return new Size(640, 480);
            case VIDEO_RESOLUTION_960_540:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
                return new Size(960, 540);
            case VIDEO_RESOLUTION_960_720:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720;
                return new Size(960, 720);
            case VIDEO_RESOLUTION_1280_720:
                param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
                return new Size(1280, 720);
        }
        return new Size(-1, -1);
    }

    @Override
    public void setAudioEncoderConfiguration(GslAudioEncoderConfiguration config) {
        // Only reports the call; the config argument is not read.
        postPointByOnlyEvent("setAudioEncoderConfiguration");
    }

    @Override
    public void startPreview(boolean mirror, View view) {
        postPointByOnlyEvent("startPreview");
        if (mClient != null) {
            mClient.muteLocalVideo(true);   //第一次告诉对方 不显示当前view，真正推流在 startLocalPreview方法
            // After this the local video stays muted until muteLocalVideoStream(false) unmutes it,
            // which also schedules a sync.
            mClient.startLocalPreview(mirror, (GslTrtcLiveview) view);
        }
    }

    @Override
    public void stopPreview() {
        postPointByOnlyEvent("stopPreview");
        if (mClient != null) {
            mClient.stopLocalPreview();
        }
    }

    @Override
    public void muteLocalVideoStream(boolean isMute) {
        // The SDK mute below takes effect at once, while the server learns of it through reqSynAPI
        // at least two seconds later. The status is set to 2 when muted and 1 when not.
        GslSDKLog.d(TAG + "  # muteLocalVideoStream #isMute:" + isMute);
        mVideoStatus = isMute?2:1;
        reqSynAPI();
        postPointByMuteLocalVideoStream(isMute);
        if (mClient != null) {
            mClient.muteLocalVideo(isMute);
        }
    }

    @Override
    public void muteLocalAudioStream(boolean isMute) {
        GslSDKLog.d(TAG + "  # muteLocalAudioStream #isMute:" + isMute);
        // Same flow as video: the status field, then the debounced sync, the report and the
        // immediate SDK mute.
        mAudioStatus = isMute?2:1;
        reqSynAPI();
        postPointByMuteLocalAudioStream(isMute);
        if (mClient != null) {
            mClient.muteLocalAudio(isMute);
        }
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        postPointByEnableLocalAudio(enabled);
        if (mClient != null) {
            if (enabled) {
                // Starts capture at default quality, or stops it; unlike muting, this schedules no
                // server sync.
                mClient.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            } else {
                mClient.stopLocalAudio();
            }
        }
    }

    @Override
    public void enableLocalVideo(boolean enabled, View view) {
        postPointByEnableLocalVideo(enabled);
        if (mClient != null) {
            if (enabled) {
                // Always mirrors the preview and does not pre-mute video, unlike startPreview.
                mClient.startLocalPreview(true, (GslTrtcLiveview) view);
            } else {
                mClient.stopLocalPreview();
            }
        }
    }



    /**
     * The sub-cloud is released through mainCloud before its listeners are cleared. Once mClient
     * is null, every guarded method becomes a no-op.
     */
    private void destroyClient() {
        if (mainCloud != null) {
            mainCloud.destroySubCloud(mClient);
        }
        if (mClient != null) {
            mClient.setListener(null);
            mClient.setAudioFrameListener(null);
            mClient = null;
        }
    }

    @Override
    public void publish(View localView) {
        // Only reports; the view argument is not used. unPublish below likewise only reports.
        postPointByPublish();
    }

    @Override
    public void unPublish() {
        postPointByUnPublish();
    }


    @Override
    public View newLiveviewInstance(Context context) {
        // Creates the view type that the casts in the view methods require.
        return new GslTrtcLiveview(context);
    }

    @Override
    public void setRemoteViewFillMode(String userId, GslLiveViewMode mode) {
        // The report carries only the mode, not the userId. Modes other than FILL and FIT leave
        // the SDK unchanged; the two methods below follow the same rule.
        postPointBySetRemoteViewFillMode(mode);
        if (mClient != null) {
            switch (mode) {
                case GSL_LIVE_VIEW_MODE_FILL:
                    mClient.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    break;
                case GSL_LIVE_VIEW_MODE_FIT:
                    mClient.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    break;
            }
        }
    }

    @Override
    public void setRemoteSubStreamViewFillMode(String userId, GslLiveViewMode mode) {
        postPointBySetRemoteSubStreamViewFillMode(mode);
        if (mClient != null) {
            switch (mode) {
                case GSL_LIVE_VIEW_MODE_FILL:
                    mClient.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    break;
                case GSL_LIVE_VIEW_MODE_FIT:
                    mClient.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    break;
            }
        }
    }

    @Override
    public void setLocalViewFillMode(GslLiveViewMode mode) {
        postPointBySetLocalViewFillMode(mode);
        if (mClient != null) {
            switch (mode) {
                case GSL_LIVE_VIEW_MODE_FILL:
                    mClient.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    break;
                case GSL_LIVE_VIEW_MODE_FIT:
                    mClient.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    break;
            }
        }
    }

    @Override
    public void muteRemoteAudio(String userId, boolean isMute) {
        postPointByMuteRemoteAudio(userId, isMute);
        if (mClient != null) {
            mClient.muteRemoteAudio(userId, isMute);
        }
    }

    @Override
    public void muteRemoteVideo(String userId, boolean isMute) {
        postPointByMuteRemoteVideo(userId, isMute);
        if (mClient != null) {
            mClient.muteRemoteVideoStream(userId, isMute);
        }
    }

    @Override
    public void setupRemoteVideoStreamType(String userId, GSlLiveVideoStramType streamType) {
        // No report is made here. An unlisted stream type leaves both the SDK and localStreamType
        // unchanged.
        if (mClient != null) {
            if (streamType == GSlLiveVideoStramType.VIDEO_STREAM_TYPE_BIG) {
                mClient.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                localStreamType = 0;
            } else if (streamType == GSlLiveVideoStramType.VIDEO_STREAM_TYPE_SMALL) {
                mClient.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
                localStreamType = 1;
            }
        }
    }

    @Override
    public void muteAllRemoteVideoStream(boolean isMute) {
        postPointByMuteAllRemoteVideo(isMute);
        if (mClient != null) {
            mClient.muteAllRemoteVideoStreams(isMute);
        }

    }

    @Override
    public void muteAllRemoteAudioStream(boolean isMute) {
        postPointByMuteAllRemoteAudio(isMute);
        if (mClient != null) {
            mClient.muteAllRemoteAudio(isMute);
        }
    }

    @Override
    public void snapshotVideo(GsLiveSnapshot gsLiveSnapshot, GsLiveSnapshotCallBack callBack) {
        if (mClient != null) {
            int streamType;
            // Any type other than BIG, including SMALL, is captured from the SUB stream.
            if (gsLiveSnapshot.streamType == GSlLiveVideoStramType.VIDEO_STREAM_TYPE_BIG) {
                streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
            } else {
                streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
            }
            postPointBySnapshotVideo(gsLiveSnapshot.userId, streamType);
            // The callback is invoked directly from the SDK's listener, not via
            // runOnListenerThread. It is never called when mClient is null.
            mClient.snapshotVideo(gsLiveSnapshot.userId, streamType, new TRTCCloudListener.TRTCSnapshotListener() {
                @Override
                public void onSnapshotComplete(Bitmap bitmap) {
                    callBack.onSnapshotComplete(bitmap);
                }
            });
        }
    }

    public void setSubEngineIndex(int subEngineIndex){
        // The label is getEngineType plus the index, so index 2 gives "TRTC-SUB2"; it is passed to
        // the shared GslBuriedPointExpress.INSTANCE.
        GslBuriedPointExpress.INSTANCE.setEngineType(getEngineType() + subEngineIndex);
    }

    /**
     * Keyed by sub-engine index and accessed only inside the synchronized getInstance. Destroyed
     * engines stay in the map until they are replaced.
     */
    private static Map<Integer, GslLiveSubEngineTrtcImpl> instances = new HashMap<>();

    public static synchronized GslLiveSubEngineTrtcImpl getInstance(GslLiveInitParam param,int subEngineIndex) {
        // A new engine, with its own sub-cloud, is built when the index has no entry or its entry
        // was destroyed; otherwise the existing one is returned and param is ignored. Example: two
        // calls with index 1 return the same engine, and after destroy the next call builds a
        // fresh one.
        if (instances.get(subEngineIndex) == null || instances.get(subEngineIndex).destroy == true) {
            GslLiveSubEngineTrtcImpl engine = new GslLiveSubEngineTrtcImpl(param.context);
            engine.setSubEngineIndex(subEngineIndex);
            instances.put(subEngineIndex, engine);
        }
        return instances.get(subEngineIndex);
    }

    /**
     * Debounces mute syncs. With no request in flight, the previous subscription is disposed and
     * pending runnables are removed before a new one is posted. Example: mute video, then audio
     * 500 ms later, gives a single request about two seconds after the second call, carrying both
     * new statuses.
     */
    private void reqSynAPI(){
        if (!mIsReqSynAPI) {
            if (mDis != null && !mDis.isDisposed()){
                mDis.dispose();
            }

            if (mMuteHandler != null){
                mMuteHandler.removeCallbacksAndMessages(null);
            }
        }

        if (mMuteHandler == null) {
            // Created on whichever thread first calls a mute method, which must have a Looper.
            mMuteHandler = new Handler();
        }
        mMuteHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the request starts, so a mute call made while it is
                // running keeps the runnables already posted.
                mIsReqSynAPI = true;
                GslGlobalInfo globalInfo = GslGlobalConfigurator.getInstance().getGlobalInfo();
                if (globalInfo != null){
                    // Global info fields and both status fields are read now, at run time, so the
                    // values sent are the latest ones.
                    API.INSTANCE.create(GslLiveAPI.class)
                            .synMediaStatus(globalInfo.appId, globalInfo.requestId, globalInfo.roomId, globalInfo.parentRoomId,
                                    mVideoStatus, mAudioStatus, globalInfo.userId, globalInfo.token)
                            .subscribe(new SingleObserver<HashMap<String, Object>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Stored so that leave or the next sync can cancel the
                                    // request.
                                    mDis = d;
                                }

                                @Override
                                public void onSuccess(HashMap<String, Object> objectHashMap) {
                                    // Success and error both clear the flag and dispose the
                                    // subscription; the response body is ignored.
                                    mIsReqSynAPI = false;
                                    if (mDis != null && !mDis.isDisposed()){
                                        GslSDKLog.d("reqSynAPI: onSuccess mDis.dispose()");
                                        mDis.dispose();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mIsReqSynAPI = false;
                                    if (mDis != null && !mDis.isDisposed()){
                                        GslSDKLog.d("reqSynAPI: onSuccess mDis.dispose()");
                                        mDis.dispose();
                                    }
                                }
                            });
                }
            }
        },2000);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the flag that makes getInstance rebuild, then the
        // sub-cloud release and the audio thread shutdown. The field resets and the handler
        // removal come last, so queued callbacks find no handler.
        super.destroy();
        destroy = true;
        destroyClient();
        if (audioProcessHandle != null) {
            audioProcessHandle.getLooper().quit();
        }
        userRole = ROLE_AUDIENCE;
        mLiveType = GslLiveProfileType.LIVE_PROFILE_LIVE;
        mHandler = null;
    }

    @Override
    public String getEngineType() {
        // Gives "TRTC-SUB", the enum constant's name plus a suffix.
        return GslLiveEngineType.TRTC.name()+"-SUB";
    }


    @Override
    public IGslLiveDeviceManager getDeviceManager(Context context) {
        // This engine provides no device manager, so callers must handle a null result.
        return null;
    }

}
