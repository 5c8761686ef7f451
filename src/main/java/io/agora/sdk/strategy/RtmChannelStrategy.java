package io.agora.sdk.strategy;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.agora.rtm.RtmChannelListener;
import io.agora.sdk.Callback;
import io.agora.sdk.RtcManager;
import io.agora.sdk.RtmManager;
import io.agora.sdk.UserManager;
import io.agora.sdk.bean.msg.ChannelMsg;
import io.agora.sdk.bean.msg.PeerMsg;
import io.agora.sdk.bean.user.User;

/**
 * The class's RTM channel: joining enters the RTM channel, then the RTC channel of the same name with the RTC token.
 * Channel texts become ChannelMsg (a JSON {type, msg} or plain chat text), peer texts PeerMsg.
 */
public class RtmChannelStrategy extends ChannelStrategy {

    public RtmChannelStrategy(String channelName) {
        super(channelName);
    }

    @Override
    public void joinChannel(String rtcToken) {
        RtmManager.instance().setPeerListener((text, peerId) -> {
            if (channelEventListener == null) return;
            try {
                PeerMsg msg = new Gson().fromJson(text, PeerMsg.class);
                if (msg != null) channelEventListener.onPeerMsgReceived(msg);
            } catch (JsonSyntaxException ignored) {
                // not a command
            }
        });
        RtmManager.instance().joinChannel(channelName, channelListener, new Callback<Void>() {
            @Override
            public void onSuccess(Void response) {
                User local = UserManager.INSTANCE.getMLocalUser();
                RtcManager.instance().joinChannel(rtcToken, channelName, local == null ? 0 : local.getUserId());
            }

            @Override
            public void onFailure(Throwable t) {
                if (channelEventListener != null) channelEventListener.onError(-1, String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void leaveChannel() {
        RtmManager.instance().leaveChannel();
        RtcManager.instance().leaveChannel();
    }

    /**
     * This channel keeps no attributes of the local user.
     */
    @Override
    public void clearLocalAttribute(Callback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
    }

    @Override
    public void release() {
        RtmManager.instance().setPeerListener(null);
        channelEventListener = null;
    }

    private final RtmChannelListener channelListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(String text, String fromUserId) {
            if (channelEventListener != null) channelEventListener.onChannelMsgReceived(toChannelMsg(text, fromUserId));
        }

        @Override
        public void onMemberCountUpdated(int count) {
            if (channelEventListener != null) channelEventListener.onMemberCountUpdated(count);
        }
    };

    static ChannelMsg toChannelMsg(String text, String from) {
        ChannelMsg msg = new ChannelMsg();
        msg.account = from;
        msg.msg = text;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                JsonElement type = obj.get("type");
                JsonElement body = obj.get("msg");
                msg.type = type == null || type.isJsonNull() ? null : type.getAsString();
                msg.msg = body == null || body.isJsonNull() ? null
                        : body.isJsonPrimitive() ? body.getAsString() : body.toString();
            }
        } catch (JsonSyntaxException e) {
            // plain chat text
        }
        return msg;
    }
}
