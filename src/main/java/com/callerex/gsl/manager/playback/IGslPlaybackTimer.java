package com.callerex.gsl.manager.playback;

import com.callerex.gsl.common.GslCallback;
import com.callerex.gsl.manager.im.IGslImMessageHandler;
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler;

import java.util.List;

/**
 * 回放计时器：按回放位置重放录下的信令
 */
public interface IGslPlaybackTimer {
    IGslPlayback getPlayback();

    void setPlayback(IGslPlayback playback);

    /** 设置回放并加载它的信令，加载完成后回调 */
    void setPlayback(IGslPlayback playback, GslCallback callback);

    /** 以这路媒体为时间基准 */
    void setMainMedia(IGslPlaybackMedia media);

    /** 设置回放，并与其他回放合并（它们的媒体按同一时间轴出现），加载完成后回调 */
    void setPlayback(IGslPlayback playback, List<GslPlaybackMerge> merges, GslCallback callback);

    /** 播放状态：就绪、播放、暂停、跳转、结束、异常 */
    interface IEventHandler {
        default void onReady() {}
        default void onPlaying() {}
        default void onPaused() {}
        default void onSeeking(long targetTime) {}
        default void onCompleted() {}
        default void onException(int code, String message) {}
    }

    void registerEventHandler(IEventHandler handler);

    void start();

    void stop();

    void suspend();

    void seek(long position);

    /** 用播放器的位置校正计时 */
    void correct(long position);

    default void recycle() {
        recycle(null);
    }

    void recycle(GslCallback callback);

    void registerSignalMessageHandler(int type, IGslSignalMessageHandler<?> handler);

    void unregisterSignalMessageHandler(int type, IGslSignalMessageHandler<?> handler);

    void registerImMessageHandler(IGslImMessageHandler handler);

    void registerEventHandler(IGslPlaybackTimerEventHandler handler);
}
