// Stand-in for the Polyv player wrapper com.easefun.gspolyvsdk.GSPloyVsdkManager, which plays the
// courseware videos a live class's signals ask for in a holder view. No Polyv player is here: it keeps the
// settings and the last request it is given and logs the calls.
package com.easefun.gspolyvsdk;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

public class GSPloyVsdkManager {
    private static GSPloyVsdkManager instance;

    private Context context;
    private Application application;
    private String key;
    private String iv;
    private boolean debug;
    private FrameLayout videoHolder;
    private String lastVideoInfo;
    private String lastWidgetsInfo;
    private boolean playing;

    public GSPloyVsdkManager(Context context) {
        this.context = context;
    }

    public static synchronized GSPloyVsdkManager getInstance() {
        if (instance == null) {
            instance = new GSPloyVsdkManager(null);
        }
        return instance;
    }

    public void init(Application application, String key, String iv, boolean debug) {
        this.application = application;
        this.key = key;
        this.iv = iv;
        this.debug = debug;
    }

    public void setVideoHolder(FrameLayout holder) {
        this.videoHolder = holder;
    }

    public void goPage(String videoInfo) {
        lastVideoInfo = videoInfo;
        GSPolyVLog.d("goPage " + videoInfo);
    }

    public void seek(String videoInfo) {
        lastVideoInfo = videoInfo;
        GSPolyVLog.d("seek " + videoInfo);
    }

    public void playOrPause(String videoInfo) {
        lastVideoInfo = videoInfo;
        GSPolyVLog.d("playOrPause " + videoInfo);
    }

    public void checkTimeline(String widgetsInfo) {
        lastWidgetsInfo = widgetsInfo;
        GSPolyVLog.d("checkTimeline " + widgetsInfo);
    }

    public void startInPlay() {
        playing = true;
    }

    public void pause(boolean byUser) {
        playing = false;
    }

    public void release() {
        playing = false;
        lastVideoInfo = null;
        lastWidgetsInfo = null;
        if (videoHolder != null) {
            videoHolder.removeAllViews();
        }
    }
}
