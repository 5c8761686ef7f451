// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk.room.RoomClient): keeps the join parameters and
// the app's callbacks. A join asks the room's server (webServer, over the app's HTTP client, so the
// mock-server setting points it at the server replacement) for the room by its serial: a live join with
// the password given, a playback join for the recorded room. The server's code comes back as the join's
// (0 joined; else the refusal, e.g. 4008 no password, 4110 a wrong one, 4007 no such room; -1 unreachable);
// a joined room's type and switches go to RoomInfo and RoomControler, and a room whose class has begun
// says so (MeetingNotify.onClassBegin) after the join.
package com.eduhdsdk.room;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.eduhdsdk.interfaces.JoinmeetingCallBack;
import com.eduhdsdk.interfaces.MeetingNotify;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

public class RoomClient {
    public static String webServer = "talkcloud.example";

    private static final RoomClient INSTANCE = new RoomClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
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
        Object serial = params == null ? null : params.get("serial");
        Object password = params == null ? null : params.get("password");
        checkRoom(Uri.parse("https://" + webServer + "/talkcloud/room/check").buildUpon()
                .appendQueryParameter("serial", serial == null ? "" : serial.toString())
                .appendQueryParameter("password", password == null ? "" : password.toString()).build());
    }

    public void joinPlayBackRoom(Context context, String params) {
        playBackParams = params;
        joinParams = null;
        exit = false;
        String serial = Uri.parse("tk://room?" + params).getQueryParameter("serial");
        checkRoom(Uri.parse("https://" + webServer + "/talkcloud/room/check").buildUpon()
                .appendQueryParameter("serial", serial == null ? "" : serial)
                .appendQueryParameter("playback", "1").build());
    }

    /** Asks the room's server; its answer is reported on the main thread to the callbacks of this join. */
    private void checkRoom(Uri url) {
        final JoinmeetingCallBack callBack = joinCallBack;
        final MeetingNotify notify = meetingNotify;
        io.execute(() -> {
            JsonObject answer;
            try (Response response = OkGo.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url.toString()).build()).execute()) {
                answer = JsonParser.parseString(response.body() == null ? "" : response.body().string()).getAsJsonObject();
            } catch (Exception e) {
                answer = new JsonObject();
                answer.addProperty("result", -1);
            }
            int code = answer.has("result") ? answer.get("result").getAsInt() : -1;
            JsonObject room = code == 0 ? answer.getAsJsonObject("room") : null;
            handler.post(() -> {
                if (room != null) {
                    RoomInfo.getInstance().setRoomType(room.get("roomType").getAsInt());
                    RoomControler.setShowAssistantAV(room.get("showAssistantAV").getAsBoolean());
                }
                if (callBack != null) {
                    callBack.callBack(code);
                }
                if (room != null && notify != null && room.get("classBegin").getAsBoolean()) {
                    notify.onClassBegin();
                }
            });
        });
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
