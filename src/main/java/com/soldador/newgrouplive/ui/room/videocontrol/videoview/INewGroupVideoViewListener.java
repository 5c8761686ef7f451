/*
 * Declares the playback event hooks a video view offers, with one setter for each Polyv SDK
 * listener type. Together they cover loading and play state, readiness and preloading, seeking,
 * buffering and completion, and failures such as timeouts and errors. Each setter takes the SDK's
 * own listener interface, so the callback signatures come from the SDK and are not defined here.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.videoview;

import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreloadPlayListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoSizeChangedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener;

/**
 * This interface declares only setters; it has no matching getters and no methods for removing a
 * listener.
 */
public interface INewGroupVideoViewListener {

    /**
     * 设置视频加载状态监听，参见{@link IPolyvOnVideoStatusListener}
     */
    void setOnVideoStatusListener(IPolyvOnVideoStatusListener videoStatusListener);

    /**
     * 设置播放、暂停状态监听，参见{@link IPolyvOnPlayPauseListener}
     */
    void setOnPlayPauseListener(IPolyvOnPlayPauseListener playPauseListener);

    /**
     * Registers the handler for the SDK's timeout event; the shape of the callback comes from
     * IPolyvOnVideoTimeoutListener.
     */
    void setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener onVideoTimeoutListener);

    /**
     * 设置视频准备完成监听器，参见{@link IPolyvOnPreparedListener2}
     */
    void setOnPreparedListener(IPolyvOnPreparedListener2 onPreparedListener2);

    /**
     * 设置预加载监听器，参见{@link IPolyvOnPreloadPlayListener}
     */
    void setOnPreloadPlayListener(IPolyvOnPreloadPlayListener onPreloadPlayListener);

    /**
     * 发生trackinfo信息时的回调监听器
     */
    void setOnInfoListener(IPolyvOnInfoListener2 onInfoListener2);

    /**
     * 设置视频播放结束监听器，播放到文件尾的时候会回调 {@link IPolyvOnCompletionListener2}
     */
    void setOnCompletionListener(IPolyvOnCompletionListener2 onCompletionListener2);

    /**
     * 视频跳转操作 {@link IPolyvOnSeekCompleteListener2}
     */
    void setOnSeekCompleteListener(IPolyvOnSeekCompleteListener2 onSeekCompleteListener2);

    /**
     * 视频缓冲进度的回调 {@link IPolyvOnBufferingUpdateListener2}
     */
    void setOnBufferingUpdateListener(IPolyvOnBufferingUpdateListener2 onBufferingUpdateListener2);

    /**
     * 发生错误时的回调 {@link IPolyvOnVideoPlayErrorListener2}
     */
    void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener2);

    /**
     * 视频尺寸改变时的回调，切换视频线路时也会回调此方法 {@link IPolyvOnVideoSizeChangedListener2}
     */
    void setOnVideoSizeChangedListener(IPolyvOnVideoSizeChangedListener2 onVideoSizeChangedListener2);

}
