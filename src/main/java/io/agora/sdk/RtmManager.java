package io.agora.sdk;

import android.content.Context;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/**
 * The one RTM client of the live room: init(context, appId), login, then one joined channel whose messages
 * sendMessage() sends. Peer messages to this user go to the peer listener a channel strategy sets.
 */
public class RtmManager {
    private static RtmManager instance;

    private RtmClient rtmClient;
    private RtmChannel rtmChannel;
    private RtmClientListener peerListener;

    private RtmManager() {
    }

    public static synchronized RtmManager instance() {
        if (instance == null) {
            instance = new RtmManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        if (rtmClient == null) {
            rtmClient = new RtmClient(context, appId, (text, peerId) -> {
                if (peerListener != null) {
                    peerListener.onMessageReceived(text, peerId);
                }
            });
        }
    }

    public void setPeerListener(RtmClientListener listener) {
        this.peerListener = listener;
    }

    public void login(String token, int uid, Callback<Void> callback) {
        if (rtmClient == null) {
            callback.onFailure(new IllegalStateException("rtm not initialised"));
            return;
        }
        rtmClient.login(token, String.valueOf(uid), wrap(callback));
    }

    public void joinChannel(String channelId, RtmChannelListener listener, Callback<Void> callback) {
        if (rtmClient == null) {
            callback.onFailure(new IllegalStateException("rtm not initialised"));
            return;
        }
        rtmChannel = rtmClient.createChannel(channelId, listener);
        rtmChannel.join(wrap(callback));
    }

    public void leaveChannel() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel = null;
        }
    }

    /**
     * Sends to the joined channel; nothing goes out before a channel is joined.
     */
    public void sendMessage(String message) {
        if (rtmChannel != null) {
            rtmChannel.sendMessage(message, null);
        }
    }

    public void sendMessageToPeer(String peerId, String message) {
        if (rtmClient != null) {
            rtmClient.sendMessageToPeer(peerId, message, null);
        }
    }

    public void release() {
        leaveChannel();
        if (rtmClient != null) {
            rtmClient.logout();
            rtmClient.release();
            rtmClient = null;
        }
        peerListener = null;
    }

    private static <T> ResultCallback<T> wrap(Callback<T> callback) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(new Exception(errorInfo.getErrorCode() + " " + errorInfo.getErrorDescription()));
            }
        };
    }
}
