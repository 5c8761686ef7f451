package io.agora.sdk.strategy;

import io.agora.sdk.bean.msg.ChannelMsg;
import io.agora.sdk.bean.msg.PeerMsg;

/**
 * 频道（RTM）事件：频道消息、点对点消息、人数变化、全员禁言与错误。
 */
public interface ChannelEventListener {
    void onMemberCountUpdated(int count);

    void onChannelMsgReceived(ChannelMsg msg);

    void onPeerMsgReceived(PeerMsg msg);

    void onMuteAllUser(boolean isMute);

    void onError(int code, String msg);
}
