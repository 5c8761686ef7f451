package com.callerex.gsl.service.live.interfaces;

import com.callerex.gsl.manager.live.GslLiveNetQuality;
import com.callerex.gsl.manager.live.entity.GslVolumeInfo;
import com.callerex.gsl.service.live.entity.GslStatistics;
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType;

import java.util.List;

/**
 * 直播引擎事件回调；每个回调都有空的默认实现
 */
public interface IGslLiveEngineEventHandler {
    /** 加入频道结果，失败时 errCode 为错误码 */
    default void onJoin(boolean isSuccess, long errCode) {}
    /** 加入频道成功：频道号与耗时 */
    default void onJoinRoomSuccess(String roomId, int elapsed) {}

    default void onLeave() {}

    default void onUserJoined(String userId) {}

    default void onUserOffline(String userId) {}

    default void onClientRoleChanged(int code, String msg) {}

    default void onWaring(int errorCode, String msg) {}

    default void onError(int errorCode, String msg) {}

    default void onFirstVideoFrame(String userId, int streamType, int width, int height) {}

    default void onUserVideoAvailable(String userId, boolean available) {}

    default void onUserAudioAvailable(String userId, boolean available) {}

    default void onUserSubStreamAvailable(String userId, boolean available) {}

    default void onConnectionStateChanged(GslLiveConnectionStateType connectionStateType) {}

    default void onNetworkQuality(GslLiveNetQuality localQuality, List<GslLiveNetQuality> remoteQuality) {}

    default void onStatistics(GslStatistics statistics) {}

    default void onUserVoiceVolume(List<GslVolumeInfo> userVolumes) {}
}
