package io.agora.sdk;

import android.content.Context;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The one RTC engine of the live room: created by init(context, appId), its events handed to every registered
 * RtcEventListener. Calls before init() or after release() do nothing.
 */
public class RtcManager {
    private static RtcManager instance;

    private RtcEngine rtcEngine;
    private final List<RtcEventListener> listeners = new CopyOnWriteArrayList<>();

    private RtcManager() {
    }

    public static synchronized RtcManager instance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, appId, eventHandler);
        }
    }

    public void registerListener(RtcEventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(RtcEventListener listener) {
        listeners.remove(listener);
    }

    public void joinChannel(String token, String channel, int uid) {
        if (rtcEngine != null) {
            rtcEngine.joinChannel(token, channel, null, uid);
        }
    }

    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * 1 = broadcaster (on stage), 2 = audience.
     */
    public void setClientRole(int role) {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
    }

    public void muteLocalAudioStream(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public void muteLocalVideoStream(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(mute);
        }
    }

    public void muteRemoteStream(int uid, boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    /**
     * A null surface detaches the local preview.
     */
    public void setupLocalVideo(SurfaceView surfaceView, int uid) {
        if (rtcEngine != null) {
            rtcEngine.setupLocalVideo(surfaceView == null ? null : new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void setupRemoteVideo(SurfaceView surfaceView, int uid) {
        if (rtcEngine != null) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void release() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEventListener l : listeners) l.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventListener l : listeners) l.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventListener l : listeners) l.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            for (RtcEventListener l : listeners) l.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (RtcEventListener l : listeners) l.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            for (RtcEventListener l : listeners) l.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (RtcEventListener l : listeners) l.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onError(int err) {
            for (RtcEventListener l : listeners) l.onError(err);
        }
    };
}
