/*
 * Video tile that holds one SurfaceView inside layout_video, swaps it for a placeholder when video
 * is muted, shows a mic icon, and forwards local and remote mute requests to RtcManager. On
 * instances built with the code-only constructors, the child views are found only after init
 * inflates a layout, so init must run before the mute, surface and text methods. showLocal and
 * stopLocal pair around the isPushing flag, so local video is set up once until stopLocal clears
 * it.
 */
package io.agora.sdk.widget;

import android.app.ActionBar;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldador.axxdtlive.R;
import com.google.gson.Gson;

import io.agora.sdk.RtcManager;
import io.agora.sdk.RtmManager;
import io.agora.sdk.UserManager;
import io.agora.sdk.bean.msg.PeerMsg;
import io.agora.sdk.mediator.VideoMediator;

public class RtcVideoView extends ConstraintLayout {
    /**
     * Remote uid this tile represents; 0 when built without one.
     */
    private int userId = 0;
    /**
     * Set by showRemote to the uid last bound to this tile.
     */
    public int mAssistantTeacherId;
    protected FrameLayout layout_video;
    protected View layout_place_holder;
    protected ImageView ivMicStatus;
    protected TextView mTeacherTip;
    /**
     * True between showLocal and stopLocal; keeps local video from being set up twice.
     */
    private boolean isPushing = false;

    public RtcVideoView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        layout_video = (FrameLayout) this
                .findViewById(R.id.layout_video);
        layout_place_holder = this.findViewById(R.id.layout_place_holder);
        ivMicStatus = (ImageView) this.findViewById(R.id.ivMic);

    }
    /**
     * Inflates the given layout into this view and resolves the child views from it.
     */
    public void  init(int resourceId,boolean isAssistiontTeacher){
        LayoutInflater.from(getContext()).inflate(resourceId, this);
        layout_video = (FrameLayout) this
                .findViewById(R.id.layout_video);
        layout_place_holder = this.findViewById(R.id.layout_place_holder);
        ivMicStatus = (ImageView) this.findViewById(R.id.ivMic);
        ivMicStatus = (ImageView) this.findViewById(R.id.ivMic);
        mTeacherTip = (TextView) this.findViewById(R.id.teacherTip);

    }

    public RtcVideoView(Context context, int userId) {
        super(context);
        this.userId = userId;

    }

    public RtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setName(String name) {
    }

    public void muteLocalAudio(boolean mute) {
        // Updates the icon and the outgoing audio stream together, so the icon matches what is
        // sent.
        ivMicStatus.setImageResource(mute ? R.drawable.dtlive_ic_mic_off : R.drawable.dtlive_ic_mic_on);
        RtcManager.instance().muteLocalAudioStream(mute);
    }


    public void muteRemoteAudio(boolean mute) {
        // Remote mute only toggles the icon's selected state; no stream call is made here.
        ivMicStatus.setSelected(mute);
    }

    public void muteRemoteVideo(boolean mute) {
        layout_video.setVisibility(mute ? GONE : VISIBLE);
        layout_place_holder.setVisibility(mute ? VISIBLE : GONE);
    }

    public void muteLocalVideo(boolean mute) {

        layout_video.setVisibility(mute ? GONE : VISIBLE);
        layout_place_holder.setVisibility(mute ? VISIBLE : GONE);
        RtcManager.instance().muteLocalVideoStream(mute);

    }

    public boolean isVideoMuted() {
        return true;
    }

    public SurfaceView getSurfaceView() {
        SurfaceView surfaceView = null;
        // Returns null when no surface is attached, otherwise the first child, which
        // setSurfaceView keeps as the only one.
        if (layout_video.getChildCount() > 0) {
            surfaceView = (SurfaceView) layout_video.getChildAt(0);
        }
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // Existing children are removed first so the tile never holds two surfaces; a null
        // argument just clears it.
        layout_video.removeAllViews();
        if (null != surfaceView) {
            layout_video.addView(surfaceView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
    }

    public void showLocal() {
        // The assistant teacher, if any, is sent an UP_SUCCESS command as JSON on every call, even
        // when already pushing.
        if(UserManager.INSTANCE.getMAssistantTeacher()!=null){
            PeerMsg peerMsg = new PeerMsg();
            peerMsg.msg = "UP_SUCCESS";
            peerMsg.setType("CMD");
            RtmManager.instance().sendMessageToPeer("" + UserManager.INSTANCE.getMAssistantTeacher().getUserId(), new Gson().toJson(peerMsg));
        }
        if(isPushing){
            return;
        }
        isPushing=true;
        VideoMediator.setupLocalVideo(this);
    }

    public void stopLocal() {
         // Mutes both outgoing streams and passes a null view to setupLocalVideo, then clears
         // isPushing so a later showLocal sets up again.
         RtcManager.instance().muteLocalAudioStream(true);
          RtcManager.instance().muteLocalVideoStream(true);
        RtcManager.instance().setupLocalVideo(null, 0);
        isPushing=false;
    }

    public void setTextSize(int textSize) {
        // mTeacherTip is null unless init inflated a layout containing teacherTip; the size is in
        // dip.
        if (null != mTeacherTip) {

            this.mTeacherTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

    }

    public void showRemote(int userId) {
        mAssistantTeacherId = userId;
        VideoMediator.setupRemoteVideo(this, userId);
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void muteRemoteVideoStream(int userId, boolean shouldMute) {
        // A uid of 0 is ignored, so a tile with the default userId never mutes a stream.
        if (userId != 0)
            RtcManager.instance().muteRemoteStream(userId, shouldMute);
    }
}
