package com.callerex.gsl.manager.playback;

import com.callerex.gsl.common.GslCallback;
import com.callerex.gsl.manager.im.IGslImMessageHandler;
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler;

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
