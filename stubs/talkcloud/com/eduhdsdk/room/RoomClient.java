// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk.room.RoomClient): keeps the join parameters and
// the app's callbacks; with no TalkCloud media server here, a join is reported as joined (code 0).
package com.eduhdsdk.room;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;

import java.util.HashMap;
import java.util.Map;

public class RoomClient {
    public static String webServer = "talkcloud.example";

    private static final RoomClient INSTANCE = new RoomClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingNotify meetingNotify;
    private JoinmeetingCallBack joinCallBack;
    private Map<String, Object> joinParams;
    private String playBackParams;
    private boolean exit;

    public static RoomClient getInstance() {
        return INSTANCE;
    }

    public void regiestInterface(MeetingNotify notify, JoinmeetingCallBack callBack) {
        this.meetingNotify = notify;
        this.joinCallBack = callBack;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        joinParams = params == null ? null : new HashMap<>(params);
        playBackParams = null;
        exit = false;
        reportJoined();
    }

    public void joinPlayBackRoom(Context context, String params) {
        playBackParams = params;
        joinParams = null;
        exit = false;
        reportJoined();
    }

    private void reportJoined() {
        final JoinmeetingCallBack callBack = joinCallBack;
        if (callBack != null) {
            handler.post(() -> callBack.callBack(0));
        }
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    /** The user was put out of the room: forget the join. */
    public void kickout(int reason) {
        joinParams = null;
        playBackParams = null;
    }
}
