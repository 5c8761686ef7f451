package io.agora.sdk.strategy.context;

import android.content.Context;

import io.agora.sdk.Callback;
import io.agora.sdk.RtcManager;
import io.agora.sdk.bean.msg.ChannelMsg;
import io.agora.sdk.bean.user.Teacher;
import io.agora.sdk.bean.user.User;
import io.agora.sdk.strategy.ChannelStrategy;

/**
 * The large-class session: everyone enters as audience; the room's listener gets the class's events.
 */
public class ClassContextImp extends ClassContext {

    ClassContextImp(Context context, ChannelStrategy strategy) {
        super(context, strategy);
    }

    @Override
    public void checkChannelEnterable(Callback<Boolean> callback) {
        callback.onSuccess(true);
    }

    @Override
    void preConfig() {
        // 2 = audience: a student goes on stage (role 1) only when invited
        RtcManager.instance().setClientRole(2);
    }

    public interface LargeClassEventListener {
        void onRtcJoinSuccess();

        void onClassStateChanged(boolean isStart);

        void onMuteAllChat(boolean muted);

        void onNetworkQualityChanged(int quality);

        void onAllStudentMicStatus(boolean allStudentMicStatus);

        void onLinkUidChanged(int uid);

        void onUserCountChanged(int count);

        void onLockWhiteboard(boolean locked);

        void onLinkMediaChanged(User user);

        void onHandUpCanceled();

        void onScreenShareJoined(int uid);

        void onTeacherInit(Teacher teacher);

        void onMuteLocalChat(boolean muted);

        void onWhiteboardIdChanged(String whiteboardId);

        void onChannelMsgReceived(ChannelMsg msg);

        void onUserJoined(int uid, int elapse);

        void onUserLeft(int uid, int elapse);

        void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

        void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

        void onScreenShareOffline(int uid);

        void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

        void onTeacherMediaChanged(Teacher user);

        void onAppAnswer(String msg);

        void onUserMemberJoined(int uid);

        void onUserMemberLefted(int uid);

        void onMuteLocalAudio(boolean mute);

        void onMuteLocalVideo(boolean mute);

        void onInvitedLink(boolean isLink);
    }
}
