/*
 * Joins a web (JS) replay player with native video views so they play one lesson together.
 * startPrepare sets up WebPlayerManager; when the web side reports prepared, transData turns its
 * JSON into NativePlayerInfo and NativePlayerManager is set up on the UI thread. Its
 * onNativePrepared callback runs prepared(), which sets isPlaying and starts the web player. From
 * then on each web time tick goes through drive() to the native manager, so the web player is the
 * clock for every stream. start, pause and seekTo call both managers and GSPloyVsdkManager, and
 * initPlayer must run before startPrepare because the views it stores are handed to the native
 * init.
 */
package com.callerex.gaosil.recordplayer.player.hybridplayer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easefun.gspolyvsdk.GSPloyVsdkManager;
import com.callerex.gaosil.player.view.GslVideoView;
import com.callerex.gaosil.recordplayer.GslHybridPlayerLog;
import com.callerex.gaosil.recordplayer.player.nativeplayer.NativePlayerEventListener;
import com.callerex.gaosil.recordplayer.player.nativeplayer.NativePlayerManager;
import com.callerex.gaosil.recordplayer.player.nativeplayer.StuTrophyManager;
import com.callerex.gaosil.recordplayer.player.webplayer.NativePlayerInfo;
import com.callerex.gaosil.recordplayer.player.webplayer.PlayerInfo;
import com.callerex.gaosil.recordplayer.player.webplayer.WebPlayerEventListener;
import com.callerex.gaosil.recordplayer.player.webplayer.WebPlayerManager;
import com.callerex.gaosil.recordplayer.view.model.GslHybridDataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 回放播放器，整合网页播放器与原生播放器
 */
public class GslHybridPlayer {

    /**
     * Set by transData to the mqttTime of the record just before the first record after an optType
     * 1 record. It stays 0 if no such record exists, and it is added to web positions to give
     * absolute timestamps.
     */
    private long startTime = 0;
    /**
     * Stays 0 until the web player reports prepared and transData has parsed the record list.
     */
    private long duration;
    /**
     * Last web position forwarded to the native manager; ticks that arrive while not playing leave
     * it unchanged.
     */
    public long currentPosition;
    /**
     * Gates drive(): it is set true by start() and prepared(), and false by pause().
     */
    private boolean isPlaying;

    //播放器的view
    GslVideoView mTeaArea;
    GslVideoView mSubArea;
    ViewGroup mStuAreas;
    LinearLayout mWebContainer;

    //播放监听
    private GslHybridPlayerEventListener mEventListener;
    Activity mActivity;

    /**
     * Only sendSpeedChange changes this; the native manager's speed is set through the web
     * onSpeedChanged callback instead.
     */
    float currentSpeed=1.0f;

    public GslHybridPlayer(){
        isPlaying = false;
    }

    public void initPlayer(GslVideoView teaArea, ViewGroup stuArea, GslVideoView subArea, LinearLayout mWebContainer){
        this.mTeaArea = teaArea;
        this.mStuAreas = stuArea;
        this.mSubArea = subArea;
        this.mWebContainer = mWebContainer;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void start() {
        isPlaying = true;
        WebPlayerManager.getInstance().start();
        NativePlayerManager.getInstance().start();
        GSPloyVsdkManager.getInstance().startInPlay();
    }

    public void pause() {
        isPlaying = false;
        WebPlayerManager.getInstance().pause();
        NativePlayerManager.getInstance().pause();
        GSPloyVsdkManager.getInstance().pause(true);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlayerEventListener(GslHybridPlayerEventListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Reached from the native manager's onNativePrepared, on the UI thread; mActivity was stored
     * by startPrepare, and setting isPlaying here lets the following web ticks drive the native
     * views.
     */
    public void prepared() {
        isPlaying = true;
        if(mEventListener != null){
            mEventListener.onPrepared();
        }
        StuTrophyManager.getInstance().init(mActivity);
        WebPlayerManager.getInstance().start();
    }

    /**
     * The native views realign on later ticks, because checkSpeed seeks any view that is more than
     * 5 s behind or 7 s ahead.
     */
    public void seekTo(long currentPosition) {
        WebPlayerManager.getInstance().seekTo(currentPosition);
        NativePlayerManager.getInstance().seekTo(currentPosition);
        GSPloyVsdkManager.getInstance().pause(true);
    }

    public void startPrepare(GslHybridDataSource dataSource, Activity activity) {
        mActivity = activity;
        //初始化网页播放器
        WebPlayerManager.getInstance().init(dataSource, activity, mWebContainer, new WebPlayerEventListener() {

            @Override
            public void onWebPrepared(JSONObject json) {
                GslHybridPlayerLog.d("---.onWebPrepared json:" + json.toString());
                // A null result means the parse failed and onError has already been sent, so
                // native setup is skipped.
                final NativePlayerInfo model = transData(json);
                if (model == null) {
                    return;
                }
                //获取数据后，初始化原生播放器并准备播放视频
                duration = model.duration;
                // Native setup touches views, and this callback is not assumed to run on the UI
                // thread, so the work is posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativePlayerManager.getInstance().init(activity, model, mTeaArea, mStuAreas, mSubArea, new NativePlayerEventListener() {
                            @Override
                            public void onNativePrepared() {
                                prepared();
                            }
                        });
                    }
                });
            }

            @Override
            public void onWebStateChanged(String status) {
                //js播放状态监听，这里主要处理出错以及播放完毕
                mEventListener.onPlayStateChanged(status);
                switch (status){
                    case "error":
                        mEventListener.onError(0, "js发生错误");
                        break;
                    case "pause":
                        break;
                    case "play":
                        break;
                    case "playing":
                        break;
                    case "seeking":
                        break;
                    // When the web replay ends, native views and the SDK are paused on the UI
                    // thread so they stop with it.
                    case "stop":
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //网页播放结束，原生播放器也需要暂停
                                    NativePlayerManager.getInstance().pause();
                                    GSPloyVsdkManager.getInstance().pause(true);
                                }
                            });
                        }
                        break;
                    case "waiting":
                        break;
                }
            }

            @Override
            public void onTimeChanged(long curPos) {
                if (mEventListener != null) {
                    //时间戳监听，这里是时间戳，所以加上了起始时间
                    mEventListener.onTimestampChanged(startTime + curPos);
                }
                // drive gets the relative position, because PlayerInfo start and end times are
                // stored relative to startTime.
                drive(curPos);
            }

            @Override
            public void onSpeedChanged(Float aFloat) {
                // This becomes the base speed that checkSpeed doubles or halves when a native view
                // drifts.
                NativePlayerManager.getInstance().setSpeed(aFloat);
            }
        });
    }

    public void release() {
        WebPlayerManager.getInstance().release();
        NativePlayerManager.getInstance().release();
    }

    public float getCurSpeed() {
        return currentSpeed;
    }

    /**
     * 外部设置倍速播放
     * @param speed
     */
    public void sendSpeedChange(float speed) {
        currentSpeed = speed;
        // Only the web player is told here; the native speed follows through onSpeedChanged.
        WebPlayerManager.getInstance().setSpeed(speed);
    }

    /**
     * 驱动原生播放器
     * @param curPos
     */
    private void drive(long curPos) {
        GslHybridPlayerLog.d("onTimeChanged#drive curPos:" + curPos + "---->isPlay:" + isPlaying);
        // Ticks that arrive before prepared() or after pause() are dropped, so native views are
        // not started while paused.
        if (!isPlaying) {
            return;
        }

        currentPosition = curPos;
        NativePlayerManager.getInstance().drive(currentPosition);
    }

    /**
     * json数据转bean对象，为了native播放器方便处理逻辑
     */
    private NativePlayerInfo transData(JSONObject json) {
        // Any parse exception is logged and reported to the listener through onError, and null is
        // returned so the native player is not initialised with partial data.
        NativePlayerInfo model = new NativePlayerInfo();
        try {
            //1、获取时间数据，主要需要总时长和起始时间
            JSONArray liveRecordList = json.getJSONArray("liveRecordList");
            boolean find = false;
            boolean startTimeFlag = false;
            long duration = 0L;
            // Example: records [optType 1 at 100, optType 2 at 150, optType 3 at 900]. At t=0 find
            // is set; at t=1 startTime becomes record 0's 100; at t=2 duration = 900 - 100 = 800,
            // and the loop stops.
            for (int t = 0; t < liveRecordList.length(); t++) {
                int optType = liveRecordList.getJSONObject(t).optInt("optType");
                long mqttTime = liveRecordList.getJSONObject(t).optLong("mqttTime");
                //若已找到起始时间，则不再查找
                if(!startTimeFlag){
                    //直播开始时间
                    if(optType == 1){
                        find = true;
                    }else{
                        //确保直播开始以后的数据
                        if(find){
                            //取前一条记录的时间作为起始时间
                            this.startTime = liveRecordList.getJSONObject(t - 1).optLong("mqttTime");
                            startTimeFlag = true;
                        }
                    }
                }
                //直播结束时间
                if(optType == 3){
                    // This uses startTime as set so far, so an optType 3 record seen before the
                    // start is found measures from the old field value.
                    duration = mqttTime - this.startTime;
                    break;
                }
            }
            model.duration = duration;
            GslHybridPlayerLog.e("回放总长度=" + duration);
            //2、获取媒体数据
            JSONObject mediaList = json.getJSONObject("mediaList");
            // Each key of mediaList is a user id that maps to an array of that user's resources.
            Iterator<String> iterator = mediaList.keys();
            //临时变量，用于组装playerInfo需要一个startTime
            long tempStartTime;
            List<PlayerInfo> playerInfoList = new ArrayList<>();
            while(iterator.hasNext()){
                //用户id
                String userId = iterator.next().toString();

                //根据用户Id获取对应的媒体数据
                JSONArray userAllResource = mediaList.optJSONArray(userId);

                for (int j = 0; j < userAllResource.length(); j++) {
                    JSONObject userResource = userAllResource.getJSONObject(j);
                    //time字段必须存在，否则解析失败
                    userResource.getLong("time");
                    long curTime = this.startTime;

                    String role = userResource.getString("role");
                    String streamType = userResource.getString("streamType");

                    //组装媒体信息集合
                    JSONArray videos = userResource.getJSONArray("videos");
                    for (int k = 0; k < videos.length(); k++) {
                        JSONObject temp = videos.getJSONObject(k);
                        long duration1 = temp.getLong("duration");
                        long endTime = temp.getLong("endTime");
                        // Example: startTime 100000, endTime 160000 and duration 30 give a
                        // relative endTime of 60000 and a start of 30000. Duration is multiplied
                        // by 1000, so it is read as seconds while endTime is read in milliseconds.
                        endTime -= this.startTime;
                        //开始时间=结束时间 - 时长
                        tempStartTime = endTime - duration1 * 1000;
                        List<String> mediaUrls = new ArrayList<>();
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.startTime = tempStartTime;
                        playerInfo.role = role;
                        playerInfo.streamType = streamType;
                        playerInfo.userId = userId;
                        // A video without "url" still adds a PlayerInfo, with an empty URL list.
                        if (temp.has("url")) {
                            String url = temp.getString("url");
                            mediaUrls.add(url);
                        }
                        playerInfo.endTime = endTime;
                        playerInfo.mediaUrls = mediaUrls;

                        playerInfoList.add(playerInfo);
                    }
                }
            }
            model.playerInfoList = playerInfoList;

            //消息聊天
            JSONArray imMsg = json.optJSONArray("imMsg");
            // Chat messages are sent during parsing, so listeners get them before the native
            // player is set up.
            if(mEventListener != null && imMsg != null){
                mEventListener.onChatMessageLoaded(imMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            GslHybridPlayerLog.e("解析数据出错：" + e.toString());
            if (mEventListener != null) {
                mEventListener.onError(0, "解析数据出错");
            }
            return null;
        }
        GslHybridPlayerLog.e("媒体信息=" + model);
        return model;
    }

}
