package com.callerex.gsl.manager.playback;

import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.IGslEventHandler;

/**
 * 回放计时器事件；每个回调都有空的默认实现
 */
public interface IGslPlaybackTimerEventHandler extends IGslEventHandler {
    /** 计时器拿到回放的信令（在 onLoaded 之前）；Java 的默认实现，Kotlin 的实现者不必覆写 */
    @Override
    default void onInitialized() {}

    @Override
    default void onError(GslException e) {}

    /** 回放的信令已加载 */
    default void onLoaded() {}

    default void onPlaybackChanged(IGslPlayback oldPlayback, IGslPlayback newPlayback) {}

    default void onStart() {}

    default void onStop() {}

    default void onSuspend(long position) {}

    default void onWaiting() {}

    default void onSeeking() {}

    default void onSeeked() {}

    /** 每一跳：相对位置与对应的绝对时间（毫秒） */
    default void onTimer(long relative, long absolute) {}

    default void onMediaAdd(IGslPlaybackMedia media) {}

    default void onMediaRemove(IGslPlaybackMedia media) {}

    default void onSceneChanged(String data) {}

    default void onEnd() {}
}
