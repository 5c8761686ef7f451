package com.callerex.gsl.manager.live;

import com.callerex.gsl.common.GslException;
import com.callerex.gsl.manager.live.entity.GslStreamState;
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType;

/**
 * 直播管理器事件回调；每个回调都有空的默认实现
 */
public interface IGslLiveEventHandler {
    default void onInitialized() {}

    default void onError(GslException error) {}

    default void onStreamStateChanged(GslStreamState streamState, GslStreamStateChangeReasonType reasonType) {}

    default void onLiveStartChangeLivePlatform() {}

    default void onLiveStartChangeLivePlatformByYX() {}

    default void onLiveFinishChangeLivePlatform(int roomId, String userId) {}

    default void onLiveSubGroupResourceChanged() {}
}
