/*
 * Singleton that keeps the native video views and turns per-user streams on and off as the web
 * player's clock moves on. init stores the views and the parsed segment list, then reports
 * prepared at once. Each drive tick checks the relative time against every PlayerInfo window
 * (entered 2 s early). It starts new segments, resyncs running ones through checkTimeline and
 * checkSpeed, and removes expired ones, with playingList holding the active keys. All view work is
 * posted to the main thread: teacher "main" goes to mTeaArea, teacher "aux" to mSubArea, and
 * students to inflated tiles in mStuAreas tagged userId@startTime.
 */
package com.callerex.gaosil.recordplayer.player.nativeplayer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callerex.gaosil.model.media_resource.CommonMediaResource;
import com.callerex.gaosil.player.view.GslVideoView;
import com.callerex.gaosil.recordplayer.GslHybridPlayerLog;
import com.callerex.gaosil.recordplayer.R;
import com.callerex.gaosil.recordplayer.player.webplayer.NativePlayerInfo;
import com.callerex.gaosil.recordplayer.player.webplayer.PlayerInfo;
import com.callerex.gaosil.util.LogUtil;
import com.callerex.gaosil.util.PlayerUtils;
import com.callerex.gsl.common.utils.ThreadKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @Description 负责原生播放器的管理
 */
public class NativePlayerManager {

    /**
     * Matched against PlayerInfo.role and streamType; segments with any other value are tracked in
     * playingList but get no view.
     */
    public final String PLAY_ROLE_TYPE_STUDENT = "student";
    public final String PLAY_ROLE_TYPE_TEACHER = "teacher";
    public final String PLAY_TYPE_COMMON = "main";
    public final String PLAY_TYPE_SUB = "aux";

    /**
     * Last tick seen by drive; clearData and release reset it to 0.
     */
    private long mCurrentTime;
    /**
     * Keys are userId_streamType_startTime, which is a different format from the userId@startTime
     * tags on student tiles.
     */
    private List<String> playingList = new ArrayList<>();
    private final String SPLIT_TAG = "@";

    private GslVideoView mTeaArea;
    private GslVideoView mSubArea;
    private ViewGroup mStuAreas;
    private Activity mContext;
    private NativePlayerEventListener mNativePlayerEventListener;
    private NativePlayerInfo mInfo;

    /**
     * Base speed that checkSpeed doubles or halves and restores when a view is back in sync.
     */
    private float currentSpeed = 1f;

    private int playState = 0;
    private final int NATIVE_PLAY_STATE_IDLE = 0;
    private final int NATIVE_PLAY_STATE_PLAYING = 1;
    private final int NATIVE_PLAY_STATE_PAUSE = 2;

    /**
     * The holder idiom creates the instance when getInstance is first called, and class loading
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static NativePlayerManager instance = new NativePlayerManager();
    }

    public static NativePlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The listener is called at once, so GslHybridPlayer.prepared runs inside this call; the
     * listener must not be null.
     */
    public void init(Activity activity,
                     NativePlayerInfo mInfo,
                     GslVideoView teaArea,
                     ViewGroup stuArea,
                     GslVideoView subArea,
                     NativePlayerEventListener listener) {
        this.mTeaArea = teaArea;
        this.mStuAreas = stuArea;
        this.mSubArea = subArea;
        this.mNativePlayerEventListener = listener;
        this.mContext = activity;
        this.mInfo = mInfo;

        //通知播放器准备完成
        this.mNativePlayerEventListener.onNativePrepared();
    }

    public void start(){
        GslHybridPlayerLog.d("GslVideoViewForBack:   NativePlayerManager #mCurTime:" + mCurrentTime);
        Log.e("GslSaas_log","老师视频开始播放");
        startPlay();
    }

    /**
     * Runs on the caller's thread, and each child of mStuAreas is cast to LinearLayout, as the
     * tiles from addSingleStu are.
     */
    public void pause(){
        if(mTeaArea != null)
            mTeaArea.pause();
        if(mSubArea != null)
            mSubArea.pause();
        if(mStuAreas != null){
            //多个学生，直接循环
            GslVideoView temp;
            for (int i = 0; i < mStuAreas.getChildCount(); i++) {
                LinearLayout itemView = (LinearLayout) mStuAreas.getChildAt(i);
                temp = itemView.findViewById(R.id.stuGslVideoView);
                if(temp != null)
                    temp.pause();
            }
        }
    }

    public void setSpeed(float speed) {
        this.currentSpeed = speed;
    }

    /**
     * Unlike release, only the teacher view is released here; the aux view and student tiles are
     * kept.
     */
    public void clearData(){
        mCurrentTime = 0;
        if (playingList != null) {
            playingList.clear();
        }
        if (mTeaArea != null) {
            mTeaArea.release();
        }
    }

    /**
     * Emptying playingList makes the next drive re-add every segment whose window holds the
     * current time.
     */
    public void release() {
        mCurrentTime = 0;
        if (playingList != null) {
            playingList.clear();
        }
        if (mTeaArea != null) {
            mTeaArea.release();
            Log.e("GslSaas_log","老师视频销毁了");
        }
        if(mSubArea != null){
            mSubArea.release();
        }

        if(mStuAreas != null){

            GslVideoView temp;
            for (int i = 0; i < mStuAreas.getChildCount(); i++) {
                LinearLayout itemView = (LinearLayout) mStuAreas.getChildAt(i);
                temp = itemView.findViewById(R.id.stuGslVideoView);
                if(temp != null)
                    temp.release();
            }
            mStuAreas.removeAllViews();
        }
    }

    public void seekTo(long curPos) {
    }

    /**
     * 根据时间戳来驱动播放
     * @param curTime 当前后台时间戳
     */
    public void drive(long curTime) {

        // init must have run first, since mInfo is read here without a null check.
        for(int i=0;i<mInfo.playerInfoList.size();i++){
            PlayerInfo playerInfoItem = mInfo.playerInfoList.get(i);
            String key = playerInfoItem.userId + "_" + playerInfoItem.streamType + "_" + playerInfoItem.startTime;
            // Example: startTime 30000 and endTime 60000 are active for curTime 28000 up to 59999.
            // At 28500, addPlay gets offset -1500; at 60000 the segment is removed.
            if (curTime >= (playerInfoItem.startTime - 2000) &&
                    curTime < playerInfoItem.endTime) {
                // The first tick inside the window starts playback, and later ticks only resync
                // the running view.
                if (!playingList.contains(key)) {
                    playingList.add(key);
                    addPlay(playerInfoItem, (int) (curTime - playerInfoItem.startTime));
                } else {
                    checkTimeline(curTime, playerInfoItem);
                }
            } else {
                // remove returns true only for an active key, so removePlay runs once per exit and
                // not on every tick outside the window.
                if(playingList.remove(key)){
                    removePlay(playerInfoItem);
                }
            }
        }

        mCurrentTime = curTime;
    }

    /**
     * Only views whose play state passes isSeekOver are speed-checked; student and teacher main
     * views are also restarted.
     */
    private void checkTimeline(long curTime, PlayerInfo playerInfo) {
        //为了解决报错：Only the original thread that created a view hierarchy can touch its views
        ThreadKt.runOnMain(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (PLAY_ROLE_TYPE_STUDENT.equals(playerInfo.role)) {
                    GslVideoView temp;
                    LinearLayout item;
                    //遍历根据用户id查找对应的播放界面判断是否是暂停
                    for (int i = 0; i < mStuAreas.getChildCount(); i++) {
                        String keyStr = playerInfo.userId + SPLIT_TAG + playerInfo.startTime;
                        item = (LinearLayout) mStuAreas.getChildAt(i);
                        temp = item.findViewById(R.id.stuGslVideoView);

                        // Student tiles are matched by their userId@startTime tag, so several
                        // tiles can exist for one user with different segments.
                        if (keyStr.equals(item.getTag()) &&
                                isSeekOver(temp)) {
                            //调速
                            checkSpeed(curTime, temp, playerInfo);
                            temp.start();
                        }
                    }

                } else if (PLAY_ROLE_TYPE_TEACHER.equals(playerInfo.role)) {
                    if (PLAY_TYPE_COMMON.equals(playerInfo.streamType)) {
                        // The teacher main view is restarted only while its activity is not
                        // finishing.
                        if (isSeekOver(mTeaArea)) {
                            Activity act = PlayerUtils.scanForActivity(mContext);
                            if(act != null && !act.isFinishing()){
                                checkSpeed(curTime, mTeaArea, playerInfo);
                                mTeaArea.start();
                            }
                        }
                    } else if (PLAY_TYPE_SUB.equals(playerInfo.streamType)) {
                        // The aux view only gets a speed or seek correction; start() is not called
                        // on it here.
                        if (isSeekOver(mSubArea)) {
                            checkSpeed(curTime, mSubArea, playerInfo);
                        }
                    }
                }
                return null;
            }
        });

    }

    private void checkSpeed(long curTime, GslVideoView playerView, PlayerInfo playerInfo){
        //按播放器进度与真实进度的差值调整速度或直接seek
        long viewCurPos = playerView.getCurrentPosition() + playerInfo.startTime;
        if(viewCurPos < curTime - 5000){
            // The target is 3 s past the true position, so right after a seek the view falls in
            // the half-speed band until it drifts back within 500 ms.
            playerView.seekTo(curTime - playerInfo.startTime + 3000);
            LogUtil.d("checkSpeed|慢于真实进度5s直接seek");
        }else if(viewCurPos >= curTime - 5000 && viewCurPos < curTime - 500){
            // Between 500 ms and 5 s behind, the view plays at twice the base speed. Example: base
            // 1.0 gives 2.0.
            playerView.setSpeed(currentSpeed * 2);
            LogUtil.d("checkSpeed|慢于真实进度500毫秒-5s开启"+currentSpeed * 2 +"追帧");
        }else if(viewCurPos > curTime + 500 && viewCurPos <= curTime + 2000){
            playerView.setSpeed(currentSpeed / 2);
            LogUtil.d("checkSpeed|快于真实进度500毫秒-2s慢速" + currentSpeed / 2 +"播放");
        }else if(viewCurPos > curTime + 2000 && viewCurPos <= curTime + 7000){
            playerView.setSpeed(currentSpeed / 2);
            LogUtil.d("checkSpeed|快于真实进度2s-7s慢速" + currentSpeed / 2 +"播放");
        }else if(viewCurPos > curTime + 7000){
            playerView.seekTo(curTime - playerInfo.startTime + 3000);
            LogUtil.d("checkSpeed|快于真实进度7s直接seek");
        }else{

            // Within ±500 ms, the base speed is restored only if the view's speed differs, which
            // avoids calling setSpeed on every tick.
            if(currentSpeed != playerView.getSpeed()){
                LogUtil.d("checkSpeed|正常" + currentSpeed + "倍速播放|");
                playerView.setSpeed(currentSpeed);
            }
        }
    }

    //播放器处于状态 7、0、5、3 时视为可继续驱动
    private boolean isSeekOver(GslVideoView temp) {
        return temp.getCurrentPlayState() == 7 ||
                temp.getCurrentPlayState() == 0 ||
                temp.getCurrentPlayState() == 5 ||
                temp.getCurrentPlayState() == 3;
    }

    /**
     * Assumes all three views are set; the teacher view has parallel play disabled, and the aux
     * view has it enabled.
     */
    private void startPlay(){
        //为了解决报错：Only the original thread that created a view hierarchy can touch its views
        ThreadKt.runOnMain(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                //老师
                mTeaArea.setEnableParallelPlay(false);
                mTeaArea.start();
                //辅助
                mSubArea.setEnableParallelPlay(true);
                mSubArea.start();
                //多个学生，直接循环
                GslVideoView temp;
                LinearLayout item;
                //依次启动每个学生的播放器
                for (int i = 0; i < mStuAreas.getChildCount(); i++) {
                    item = (LinearLayout) mStuAreas.getChildAt(i);
                    temp = item.findViewById(R.id.stuGslVideoView);
                    temp.start();
                }
                return null;
            }
        });
    }

    /**
     * curPos is the offset into the segment; drive passes it as an int, and it can be negative up
     * to -2000 during the early window.
     */
    private void addPlay(PlayerInfo playerInfoItem, int curPos){
        //为了解决报错：Only the original thread that created a view hierarchy can touch its views
        ThreadKt.runOnMain(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (PLAY_ROLE_TYPE_STUDENT.equals(playerInfoItem.role)) {
                    addSingleStu(playerInfoItem,curPos);
                } else if (PLAY_ROLE_TYPE_TEACHER.equals(playerInfoItem.role)) {
                    if (PLAY_TYPE_COMMON.equals(playerInfoItem.streamType)) {
                        singlePlay(mTeaArea,playerInfoItem, curPos);
                    } else if (PLAY_TYPE_SUB.equals(playerInfoItem.streamType)) {
                        singlePlay(mSubArea,playerInfoItem, curPos);
                        mSubArea.setVisibility(View.VISIBLE);
                    }
                }
                return null;
            }
        });
    }


    private void addSingleStu(PlayerInfo playerInfoItem, int curPos) {
        // The tile is inflated without a parent, so its layout params exist only after addView and
        // are set in a posted runnable.
        final LinearLayout llStu = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.gsl_record_player_stu_layout, null);
        final GslVideoView temp = llStu.findViewById(R.id.stuGslVideoView);
        String keyStr = playerInfoItem.userId + SPLIT_TAG + playerInfoItem.startTime;
        llStu.setTag(keyStr);
        singlePlay(temp, playerInfoItem, curPos);
        // post queues this until after the addView below. Example: a parent 1200 px wide gives
        // tiles 200×150 (one sixth of the width, 3:4 ratio).
        mStuAreas.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = llStu.getLayoutParams();
                LinearLayout.LayoutParams lp_linear = (LinearLayout.LayoutParams) lp;
                int parentWidth = mStuAreas.getMeasuredWidth();
                lp_linear.width = parentWidth / 6;
                lp_linear.height = lp_linear.width * 3 / 4;
                llStu.setLayoutParams(lp_linear);
            }
        });
        mStuAreas.addView(llStu);
        mStuAreas.setVisibility(View.VISIBLE);
    }

    private void removeSingleStu(PlayerInfo playerInfoItem) {
        //多个学生
        GslVideoView temp;
        LinearLayout item;
        //遍历根据用户id查找对应的播放界面并移除
        for (int i = 0; i < mStuAreas.getChildCount(); i++) {
            // Each matching tile has its player released before the tile is removed from the
            // container.
            String keyStr = playerInfoItem.userId + SPLIT_TAG + playerInfoItem.startTime;
            item = (LinearLayout) mStuAreas.getChildAt(i);
            if (keyStr.equals(item.getTag())) {
                temp = item.findViewById(R.id.stuGslVideoView);
                temp.release();
                mStuAreas.removeView(item);
            }
        }
    }

    /**
     * Each media URL becomes one CommonMediaResource; the skip offset is set before start so
     * playback begins at that point.
     */
    private void singlePlay(GslVideoView playerView, PlayerInfo playerInfoItem, int curPos) {

        List<CommonMediaResource> dataSource = new ArrayList<>();
        for(String url:playerInfoItem.mediaUrls){
            dataSource.add(new CommonMediaResource(url));
        }

        playerView.setDataSource(dataSource);
        playerView.skipPositionWhenPlay(curPos);
        playerView.setEnableParallelPlay(true);
        playerView.setEnableAudioFocus(false);
        //从跳过的位置开始播放
        playerView.start();
    }

    private void removePlay(PlayerInfo playerInfoItem){

        //为了解决报错：Only the original thread that created a view hierarchy can touch its views
        ThreadKt.runOnMain(0, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (PLAY_ROLE_TYPE_STUDENT.equals(playerInfoItem.role)) {
                    removeSingleStu(playerInfoItem);
                } else if (PLAY_ROLE_TYPE_TEACHER.equals(playerInfoItem.role)) {
                    // The teacher main view is released but stays visible, while the aux view is
                    // also hidden.
                    if (PLAY_TYPE_COMMON.equals(playerInfoItem.streamType)) {
                        mTeaArea.release();
                    } else if (PLAY_TYPE_SUB.equals(playerInfoItem.streamType)) {
                        mSubArea.release();
                        mSubArea.setVisibility(View.GONE);
                    }
                }
                return null;
            }
        });
    }
}
