package io.agora.sdk.strategy;

import io.agora.sdk.Callback;

/**
 * 一个频道的进出与消息分发；事件交给 setChannelEventListener 设下的监听。
 */
public abstract class ChannelStrategy {
    protected final String channelName;
    protected ChannelEventListener channelEventListener;

    protected ChannelStrategy(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelEventListener(ChannelEventListener listener) {
        this.channelEventListener = listener;
    }

    public abstract void joinChannel(String rtcToken);

    public abstract void leaveChannel();

    public abstract void clearLocalAttribute(Callback<Void> callback);

    public abstract void release();
}
