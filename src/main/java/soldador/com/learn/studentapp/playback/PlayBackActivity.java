/*
 * Plays one replay video in the player's full-window mode and reports playback events. onCreate
 * reads the URL, title, class id and jc id from the launching Intent, then initPlayer builds the
 * player and starts it. Player callbacks and the back button each build a small JSON event with a
 * pad code; commonSendLog adds the previous code (rpad) and a second JSON of duration, position,
 * ids and URL, then hands both to AliSta.sendAli. The rpad field is the state shared between
 * events, and lifecycle callbacks forward pause, resume and release to whichever player view
 * getCurPlay returns.
 */
package soldador.com.learn.studentapp.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import soldador.com.learn.R;
import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.util.AliSta;

public class PlayBackActivity extends BaseActivity {

    private String videourl;
    /**
     * These defaults are overwritten in onCreate by the Intent extras, and getStringExtra gives
     * null for any extra that is absent.
     */
    private String title = "双师回放视频";
    private String classId = "0";
    private String jcId = "0";
    private String pad;

    private LandLayoutVideo detailPlayer;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private OrientationUtils orientationUtils;
    /**
     * Set once the player reports prepared; onDestroy releases the player only when this is true.
     */
    private boolean isPlay;
    private boolean isPause;
    private boolean isComplete = false;
    /**
     * Holds the code of the last start, stop or over event and is sent as rpad with the next
     * event; it starts equal to the code that sendEndLog sends.
     */
    private String rpad = "as306";
    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back);

        context = this;

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);

        Intent intent = this.getIntent();
        videourl = intent.getStringExtra("videourl");
        title = intent.getStringExtra("title");
        classId = intent.getStringExtra("classId");
        jcId = intent.getStringExtra("jcId");
        pad = intent.getStringExtra("pad");

        detailPlayer = this.findViewById(R.id.detail_player);

        // initPlayer passes videourl and title to the option builder, so the extras must be read
        // before this call.
        initPlayer();
    }

    private void initPlayer() {
        detailPlayer.setRotateViewAuto(false);
        // Switches into full-window mode before the options are built; getCurPlay later prefers
        // this full-window player when it exists.
        detailPlayer.startWindowFullscreen(context,true,true);

        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Turns on touch gestures, turns off auto-rotation and the landscape lock, sets seek ratio
        // 1 and caches while playing; the listener below turns player events into log events.
        gsyVideoOptionBuilder.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(false)
                .setSeekRatio(1)
                .setUrl(videourl)
                .setCacheWithPlay(true)
                .setVideoTitle(this.title)
                .setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Marks playback as started so that onDestroy will release the player, and
                        // clears the completed flag before the start event is sent.
                        isPlay = true;
                        isComplete = false;
                        sendStartLog();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        // A stop from the normal view and a stop from the full-window view send
                        // the same stop event with the current position.
                        sendStopLog();
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {
                        super.onClickStopFullscreen(url, objects);
                        sendStopLog();
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Completion sends the over event, and rpad becomes the over code for the
                        // next event.
                        isComplete = true;
                        sendOverLog();
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        // Resuming after a pause or after completion clears the completed flag and
                        // sends another start event.
                        isComplete = false;
                        sendStartLog();
                    }
                });
        gsyVideoOptionBuilder.build(detailPlayer);
        // The full-screen toggle is hidden because playback already runs in the full-window view.
        detailPlayer.getFullscreenButton().setVisibility(View.GONE);
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends an over event and then an end event before closing; the end event
                // carries as rpad the over code that was set just before.
                sendOverLog();
                sendEndLog();
                finish();
            }
        });
        detailPlayer.startPlayLogic();
    }

    /**
     * commonSendLog reads rpad before the assignment at the end. So if the last event was start,
     * this event carries the start code as rpad, and only later events see the over code.
     */
    private void sendOverLog() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pad","as317");
        this.commonSendLog(jsonObject);
        rpad = "as317";
    }

    /**
     * Sends the end code without changing rpad.
     */
    private void sendEndLog() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pad","as306");
        this.commonSendLog(jsonObject);
    }

    private void sendStopLog() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pad","as316");
        // Dividing by 1000 truncates, so a position of 65400 is sent as 65.
        jsonObject.put("currentTime",detailPlayer.getCurrentPositionWhenPlaying()/1000);
        this.commonSendLog(jsonObject);
        rpad = "as316";
    }

    private void sendStartLog() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pad","as315");
        jsonObject.put("currentTime",detailPlayer.getCurrentPositionWhenPlaying()/1000);
        this.commonSendLog(jsonObject);
        rpad = "as315";
    }

    /**
     * Adds rpad to the event JSON and builds a second JSON with duration and position (both
     * divided by 1000), classId, jcId and videourl. Both objects are sent as strings together with
     * the base class's studentInfo.
     */
    private void commonSendLog(JSONObject jsonObject) {
        jsonObject.put("rpad",rpad);

        JSONObject jsonObjecttwo = new JSONObject();
        jsonObjecttwo.put("duration", detailPlayer.getDuration()/1000);
        jsonObjecttwo.put("currentTime", detailPlayer.getCurrentPositionWhenPlaying()/1000);
        Log.i("currentTime",""+detailPlayer.getCurrentPositionWhenPlaying()/1000);
        jsonObjecttwo.put("classId", classId);
        jsonObjecttwo.put("jcId", jcId);
        jsonObjecttwo.put("url", videourl);

        AliSta.sendAli(this,studentInfo,jsonObject.toString(),jsonObjecttwo.toString());
    }

    @Override
    protected void onPause() {
        // Pauses the player that is actually playing (the full-window one if present) before the
        // base class handles the pause.
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        getCurPlay().onVideoResume();
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player only if it reached prepared.
        if (isPlay) {
            getCurPlay().release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isPlay && !isPause) {
        }
    }

    /**
     * 自动播放使用getCurPlay获取有可能不是播放的那个
     *
     * @return 当前真正播放的播放器
     */
    private GSYVideoPlayer getCurPlay() {
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

}
