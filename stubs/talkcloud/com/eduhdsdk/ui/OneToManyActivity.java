// Stand-in for the TalkCloud classroom SDK's one-to-many room screen (com.eduhdsdk.ui.OneToManyActivity),
// the base of the app's TkActivity. No TalkCloud media server is here: creating the talk reports the room
// as joined, and no stream, whiteboard or kick-out ever arrives.
package com.eduhdsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.eduhdsdk.tools.SendGiftPopUtils;
import com.eduhdsdk.ui.holder.RootHolder;
import com.eduhdsdk.ui.holder.TKLiveBarHolder;
import com.eduhdsdk.ui.holder.TKPlaybackBarHolder;

public class OneToManyActivity extends Activity {
    /** Set before the room is opened: true for a recorded class, false for a live one. */
    public static boolean isPlayBack;

    protected Activity mActivity;
    protected View mContentView;
    protected View view;
    protected TKLiveBarHolder mLiveBarHolder;
    protected TKPlaybackBarHolder mPlaybackBarHolder;
    protected RootHolder mRootHolder = new RootHolder();
    protected SendGiftPopUtils sendGiftPopUtils = new SendGiftPopUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object liveCallback;
    private boolean talkCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /** Starts the room's talk; with nothing to connect to, the room is reported joined. */
    protected void createTalk() {
        talkCreated = true;
        handler.post(() -> {
            if (!isFinishing()) {
                onRoomJoin();
            }
        });
    }

    /** Keeps the app's callback for the room's end; nothing ends the room here. */
    public void setLiveCallback(Object callback) {
        this.liveCallback = callback;
    }

    /** A tap on the bottom toolbar ("input_txt", "input_face"): no chat is connected. */
    public void onToolbarClick(String name) {
    }

    public void onRoomJoin() {
    }

    public void onKickOut(int reason) {
    }

    public boolean onEnablePlayAudio() {
        return true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        liveCallback = null;
        talkCreated = false;
        super.onDestroy();
    }
}
