/*
 * Bridges a channel strategy's messaging events and RtcManager's media events to one class-event
 * listener, turning command strings and uids into typed callbacks. The constructor registers this
 * object with the strategy and registers the inner RTC listener with RtcManager; release undoes
 * both and then releases both managers. joinChannel runs the subclass's preConfig hook before the
 * strategy joins. Every listener call goes through runListener, which posts it to the UI thread
 * only when a listener is set and the context is an Activity; otherwise the event is dropped.
 */
package io.agora.sdk.strategy.context;

import android.app.Activity;
import android.content.Context;

import com.soldador.axxdtlive.utils.LogUtil;
import com.solvadex.utils.ToastUtil;

import io.agora.sdk.Callback;
import io.agora.sdk.RtcEventListener;
import io.agora.sdk.RtcManager;
import io.agora.sdk.RtmManager;
import io.agora.sdk.UserManager;
import io.agora.sdk.bean.msg.ChannelMsg;
import io.agora.sdk.bean.msg.PeerMsg;
import io.agora.sdk.strategy.ChannelEventListener;
import io.agora.sdk.strategy.ChannelStrategy;

public abstract class ClassContext implements ChannelEventListener {
    /**
     * Remote uid that the RTC callbacks below treat as the screen-share stream rather than as a
     * regular user.
     */
    private final int SHARE_UID = 7;

    private Context context;
    ChannelStrategy channelStrategy;
    /**
     * Receives all translated events; while it is null, runListener drops everything.
     */
    ClassContextImp.LargeClassEventListener classEventListener;

    /**
     * The rtcEventListener field initializer has already run when this body executes, so the RTC
     * listener registered here is non-null.
     */
    ClassContext(Context context, ChannelStrategy strategy) {
        this.context = context;
        this.channelStrategy = strategy;
        this.channelStrategy.setChannelEventListener(this);
        RtcManager.instance().registerListener(rtcEventListener);
    }


    public void setClassEventListener(ClassContextImp.LargeClassEventListener listener) {
        this.classEventListener = listener;
    }

    public void joinChannel(String channelName) {
        // The subclass hook runs first so its configuration is in place before the strategy joins.
        preConfig();
        channelStrategy.joinChannel(channelName);
    }

    public abstract void checkChannelEnterable(Callback<Boolean> callback);

    abstract void preConfig();

    public void leaveChannel() {
        channelStrategy.leaveChannel();
    }

    public void release() {
        // Local attributes are cleared while the strategy is still live, then the strategy is
        // released; the RTC listener is removed before RtcManager itself is released.
        channelStrategy.clearLocalAttribute(null);
        channelStrategy.release();
       RtcManager.instance().unregisterListener(rtcEventListener);
        RtmManager.instance().release();
        RtcManager.instance().release();
    }

    /**
     * Posts the runnable to the UI thread; if no listener is set or the context is not an
     * Activity, the runnable is discarded, which is why the lambdas may dereference
     * classEventListener without a check.
     */
    void runListener(Runnable runnable) {
        if (classEventListener != null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runnable);
            }
        }
    }


    @Override
    public void onMemberCountUpdated(int count) {

    }

    @Override
    public void onChannelMsgReceived(ChannelMsg msg) {
        // CMD messages are broadcast controls: OFF_CHAT reports all chat muted and UP_CHAT
        // unmuted, OFF_ALL_MIC reports true and ON_ALL_MIC false for all student mics; other CMD
        // texts are ignored.
        if ("CMD".equals(msg.type)) {
            if ("OFF_CHAT".equals(msg.msg) || "UP_CHAT".equals(msg.msg)) {
                runListener(() -> classEventListener.onMuteAllChat("OFF_CHAT".equals(msg.msg)));
            } else if ("OFF_ALL_MIC".equals(msg.msg)) {
                runListener(() -> classEventListener.onAllStudentMicStatus(true));
            } else if ("ON_ALL_MIC".equals(msg.msg)) {
                runListener(() -> classEventListener.onAllStudentMicStatus(false));
            }
        } else if (null == msg.type) {
            runListener(() -> classEventListener.onChannelMsgReceived(msg));
        } else {
            // Only the "inter" type is handled; any other type is dropped.
            switch (msg.type) {
                case "inter":
                    runListener(() -> classEventListener.onAppAnswer(msg.msg));
                    break;
            }
        }
    }

    @Override
    public void onPeerMsgReceived(PeerMsg msg) {
        // Both type and text must be present, since the switch below cannot take a null string.
        if (msg.getType() == null || msg.msg == null) {
            return;
        }
        if (classEventListener == null) {
            return;
        }
        // Each OFF_/ON_ pair maps to true for muted and false for unmuted on the local device.
        switch (msg.msg) {
            case "OFF_MIC":
                runListener(() -> classEventListener.onMuteLocalAudio(true));

                break;
            case "ON_MIC":
                runListener(() -> classEventListener.onMuteLocalAudio(false));

                break;
            case "OFF_IMG":
                runListener(() -> classEventListener.onMuteLocalVideo(true));

                break;
            case "ON_IMG":
                runListener(() -> classEventListener.onMuteLocalVideo(false));

                break;
            case "OFF_CHAT":
                runListener(() -> classEventListener.onMuteLocalChat(true));

                break;
            case "UP_CHAT":
                runListener(() -> classEventListener.onMuteLocalChat(false));
                break;
            case "GO_UP":
                // The local user id is turned into a string for comparison, e.g. userId 42 matches
                // studentId "42"; invites meant for other students are ignored.
                if (("" + UserManager.INSTANCE.getMLocalUser().getUserId()).equals(msg.getStudentId())) {
                    runListener(() -> classEventListener.onInvitedLink(true));
                }
                break;
            case "GO_OUT":
                // Unlike GO_UP, a null or empty studentId applies to everyone, so it also ends the
                // link.
                if ((msg.getStudentId() == null ) || (msg.getStudentId()).equals("") || ("" + UserManager.INSTANCE.getMLocalUser().getUserId()).equals(msg.getStudentId())) {
                    runListener(() -> classEventListener.onInvitedLink(false));
                }
                break;

            default:

                break;

        }
    }

    @Override
    public void onMuteAllUser(boolean isMute) {
        runListener(() -> classEventListener.onMuteAllChat(isMute));
    }

    @Override
    public void onError(int code, String msg) {
        runListener(() -> {
            LogUtil.e("agora===", "rtm 连接失败" + code + msg);
            ToastUtil.show(context, "rtm 连接失败code=" + code);
        });
    }

    private RtcEventListener rtcEventListener = new RtcEventListener() {

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Only uid 0 is reported, passing the larger of the send and receive values, e.g. tx 1
            // and rx 3 give 3.
            if (uid == 0) {
                runListener(() -> classEventListener.onNetworkQualityChanged(Math.max(txQuality, rxQuality)));
            }

        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            runListener(() -> classEventListener.onFirstRemoteVideoFrame(uid, width, height, elapsed));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Joins and departures of SHARE_UID go to the screen-share callbacks instead of the
            // user callbacks.
            if (uid == SHARE_UID) {
                runListener(() -> classEventListener.onScreenShareJoined(uid));
            } else {
                runListener(() -> classEventListener.onUserJoined(uid, elapsed));
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (uid == SHARE_UID) {
                runListener(() -> classEventListener.onScreenShareOffline(uid));
            } else {
                runListener(() -> classEventListener.onUserLeft(uid, reason));
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            LogUtil.i("agora===", "classContext  onRemoteVideoStateChanged" + state);
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runListener(() -> classEventListener.onRemoteVideoStateChanged(uid, state, reason, elapsed));
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            runListener(() -> classEventListener.onRemoteAudioStateChanged(uid, state, reason, elapsed));
        }


        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtil.i("agora===", "rtc join success uid = " + uid);
            runListener(() -> classEventListener.onRtcJoinSuccess());
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            // The toast is shown directly rather than through runListener, so it appears even when
            // no class listener is set.
            ToastUtil.show(context, "连接失败 rtc_err=" + err);
        }
    };
}
