/*
 * Manages a fixed pool of student video tiles inside a container: it gives a free tile to each
 * member who goes on stage and frees the tile when they leave. It also tracks each member's camera
 * and microphone status and the trophy counts for the lesson. Each child of the container must be
 * a LinearLayout holding a GsLiveView whose tag carries the member id, and that tag is how every
 * method finds a member's tile. init supplies the container and bindLiveImp supplies the live
 * interface; onMemberEnter needs both to claim a tile. For the local member, tapping the tile
 * opens a popup that toggles camera and microphone, and status callbacks refresh the tile overlays
 * and the open popup.
 */
package com.callerex.gsl.gslsaascore.live.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ScreenUtils;
import com.callerex.gaosil.live.interfaces.GslLive;
import com.callerex.gsl.common.express.GslBuriedPointExpress;
import com.callerex.gsl.common.utils.ThreadKt;
import com.callerex.gsl.gsl_saas.utils.GslShortMusicPlayManager;
import com.callerex.gsl.gslsaascore.R;
import com.callerex.gsl.gslsaascore.common.GslUtils;
import com.callerex.gsl.gslsaascore.live.base.view.GsLiveView;
import com.callerex.gsl.gslsaascore.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class StuVideoManager {
    /**
     * One shared instance, reached through getInstance; destory only drops this reference, so the
     * next getInstance builds a new manager with empty maps and no container.
     */
    private static StuVideoManager instance;
    private ViewGroup mContainer;
    GslLive mGslLive;
    private Activity mActivity;
    /**
     * Popup width in pixels; it stays 200 until the runnable posted in init replaces it with a
     * measured value.
     */
    private int popwidth = 200;
    /**
     * Audio and video status per member id on stage; onMemberEnter adds an entry and onMemberLeave
     * removes it. The notify methods update only ids present here, and initPopup opens only for
     * them.
     */
    private Map<String,LiveAvStatus> map = new HashMap<>();
    /**
     * At most one control popup is held at a time; initPopup replaces it and refreshPopPosition
     * closes it.
     */
    private PopupWindow popupWindow;
    private String selfId;
    //存储老师为这节课的各学生奖励的奖杯数
    private Map<String,Integer> stuTrophyNums = new HashMap<>();
    /**
     * Time the local member last claimed a tile; onMemberLeave uses it as the start of the
     * reported duration for whichever id leaves.
     */
    private long onConnectMills = 0;

    public static StuVideoManager getInstance(){
        if (instance == null){
            synchronized (StuVideoManager.class){
                if (instance == null){
                    instance = new StuVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The width is read in a posted runnable because the container has no measured size until
     * after layout. Example: a 600 px wide container gives popwidth = (int)(600 * 2.65 / 6.0) =
     * 265.
     */
    public void init(ViewGroup container, Activity activity) {
        mContainer = container;
        mActivity = activity;
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                popwidth = (int) (mContainer.getMeasuredWidth() * 2.65/6.0);
            }
        });
    }

    public void destory(){
        instance = null;
    }

    /**
     * Records the new camera state for a member and toggles the camera-off overlay
     * ll_stu_video_mute, which shows when status is false and hides when it is true. Unlike the
     * audio version, this runs at once and returns early when there is no container.
     */
    public void notifyVideoStatusChanged(String id,boolean status){
        if (mContainer == null){
            return;
        }
        if (map.containsKey(id)) {
            LiveAvStatus liveAvStatus = map.get(id);
            if (liveAvStatus != null){
                liveAvStatus.isVideoAvilable = status;
                map.put(id,liveAvStatus);
                updatePopwinStatus(id,liveAvStatus);
            }
        }

        // A tile is touched when its tag string equals id, when its tag is the empty string, or
        // when no member is mapped at all. A free tile has a null tag, which reads as "null"
        // rather than empty, so free tiles are touched only in the last case.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            if (map.keySet().isEmpty()||TextUtils.isEmpty(""+ll.findViewById(R.id.gsLiveview).getTag())||
                    (""+ll.findViewById(R.id.gsLiveview).getTag()).equals(id)) {
                ll.findViewById(R.id.ll_stu_video_mute).setVisibility(status ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Same matching rules as notifyVideoStatusChanged, but the microphone icon iv_stu_sound shows
     * when status is true. All work happens inside the block given to ThreadKt.runOnMain with 800,
     * so the map and views change when that block runs, not when this method returns.
     */
    public void notifyAudioStatusChanged(String id, boolean status){
        ThreadKt.runOnMain(800,new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (map.containsKey(id)) {
                    LiveAvStatus liveAvStatus = map.get(id);
                    if (liveAvStatus != null){
                        liveAvStatus.isAudioAvilable = status;
                        map.put(id,liveAvStatus);
                        updatePopwinStatus(id,liveAvStatus);
                    }
                }
                // The container check sits inside the block, so a missing container skips only the
                // tile update, while the map has already been updated.
                if (mContainer != null){
                    for (int i = 0; i < mContainer.getChildCount(); i++) {
                        LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);

                        if (map.keySet().isEmpty()||TextUtils.isEmpty(""+ll.findViewById(R.id.gsLiveview).getTag())||
                                (""+ll.findViewById(R.id.gsLiveview).getTag()).equals(id)){
                            ll.findViewById(R.id.iv_stu_sound).setVisibility(status ? View.VISIBLE : View.GONE);
                        }
                    }
                }

                return null;
            }
        });
    }

    public void bindLiveImp(GslLive gslLive) {
        this.mGslLive = gslLive;
    }

    /**
     * Clears the stored counts only; tile texts keep their values until something sets them again.
     */
    public void clearTrophy(){
        stuTrophyNums.clear();
    }

    /**
     * Adds one trophy to the running total and shows it on the member's visible tile, if there is
     * one. Example: a student with 2 trophies goes to 3; in the normal layout the fly-in animation
     * writes "3" when it ends, while in full screen the text is set at once. Counts above 999
     * display as "999+".
     */
    public void addTrophyNum(String stuId){
        if (TextUtils.isEmpty(stuId)){
            return;
        }
        //总奖杯数量+1
        int nums = stuTrophyNums.containsKey(stuId) ? stuTrophyNums.get(stuId) : 0;
        nums += 1;
        stuTrophyNums.put(stuId,nums);

        // The count is stored even without a container, so a tile claimed later in onMemberEnter
        // still shows the total.
        if (mContainer == null){
            return;
        }
        //视图是否可见
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            // Only visible tiles can match, and the loop stops at the first match.
            if (ll.getVisibility() == View.VISIBLE && stuId.equals(ll.findViewById(R.id.gsLiveview).getTag())){
                if (!isFullScreen()){
                    showTrophyAnim(ll.findViewById(R.id.rl_stu_live_view), nums);
                }else {
                    TextView tvTrophy = ll.findViewById(R.id.tvTrophyNum);
                    if (nums > 999) {
                        tvTrophy.setText("999+");
                    } else {
                        tvTrophy.setText(nums + "");
                    }
                }
                return;
            }
        }
    }

    /**
     * Shows a given count on the member's visible tile, with the same animation or direct text as
     * addTrophyNum. It leaves stuTrophyNums unchanged, so a later onMemberEnter for this id shows
     * the stored total, not this value.
     */
    public void setTrophyNum(String stuId, int spriteNum){
        if (TextUtils.isEmpty(stuId) || mContainer == null){
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            if (ll.getVisibility() == View.VISIBLE && stuId.equals(ll.findViewById(R.id.gsLiveview).getTag())){
                if (!isFullScreen()){
                    showTrophyAnim(ll.findViewById(R.id.rl_stu_live_view), spriteNum);
                }else {
                    TextView tvTrophy = ll.findViewById(R.id.tvTrophyNum);
                    if (spriteNum > 999) {
                        tvTrophy.setText("999+");
                    } else {
                        tvTrophy.setText(String.valueOf(spriteNum));
                    }
                }
                return;
            }
        }


    }

    /**
     * 同步奖杯数量
     * @param sprites 学生id对应的奖杯数
     */
    public void syncTrophyNum(Map<String,Integer> sprites){
        // Writes counts straight into every tile whose tag string has an entry in sprites,
        // regardless of visibility and with no animation. stuTrophyNums is not touched, and tiles
        // with no entry keep their text.
        if (mContainer == null){
            return;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            Integer nums = sprites.get(""+ll.findViewById(R.id.gsLiveview).getTag());

            if (nums == null){
                continue;
            }

            TextView tvTrophy = ll.findViewById(R.id.tvTrophyNum);

            if (nums > 999) {
                tvTrophy.setText("999+");
            } else {
                tvTrophy.setText(nums+"");
            }
        }
    }

    /**
     * Claims the first tile with a null tag for id and returns its GsLiveView. It returns null if
     * no tile is free or if mGslLive or mContainer is missing. For a repeated enter with the same
     * id, it first stops that id's remote view and frees its old tile through onMemberLeave, so
     * the old tile does not stay tagged. The status entry is stored before the null checks, so it
     * exists even when null is returned.
     */
    public GsLiveView onMemberEnter(final String id) {
        if (map.containsKey(id)){
            //已经存在，需要取消上一次映入
            if (mGslLive != null){
                GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","onMemberEnter",new Pair("info","重复的上麦优先取消订阅远端流"),new Pair("userId",id));
                mGslLive.stopRemoteView(id);
            }

            // onMemberLeave also removes the map entry; the next line puts in a new one.
            onMemberLeave(id);
        }
        map.put(id,new LiveAvStatus());

        GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","onMemberEnter",new Pair<String, Object>("userId", id));
        GsLiveView gsLiveView = null;
        if (mGslLive == null || mContainer == null) {
            GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","error",new Pair<String, Object>("userId", id),new Pair("gslLive",mGslLive!=null?"gslLive":"null"),new Pair("container",mContainer!=null?"container":"null"));

            return null;
        }

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            final LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            GsLiveView liveView = ll.findViewById(R.id.gsLiveview);
            ImageView ivStuOperate = ll.findViewById(R.id.iv_stu_operate);
            View viewSelfStroke = ll.findViewById(R.id.view_self_stroke);
            // A null tag marks a free tile, and onMemberLeave sets the tag back to null when the
            // member leaves.
            if (liveView.getTag() == null) {
                ll.setVisibility(View.VISIBLE);

                liveView.setTag(id);

                // Tiles are reused, so both branches reset the operate icon, the self stroke and
                // the click listener. The empty listener in the other branch replaces a popup
                // listener left from an earlier local member. The mute and sound overlays are not
                // reset here.
                if (mGslLive.isSelf(id)) {
                    onConnectMills = System.currentTimeMillis();

                    GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","onConnect",new Pair("info","找到自己视图开始上台"));
                    ivStuOperate.setVisibility(View.VISIBLE);
                    viewSelfStroke.setVisibility(View.VISIBLE);
                    ll.findViewById(R.id.card_stu_live_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initPopup(id,ll);
                        }
                    });
                }else {
                    GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","onConnect",new Pair("info","找到其他人视图开始上台"));
                    ivStuOperate.setVisibility(View.GONE);
                    viewSelfStroke.setVisibility(View.GONE);
                    ll.findViewById(R.id.card_stu_live_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                //奖杯
                TextView tvTrophyNum = ll.findViewById(R.id.tvTrophyNum);
                // Restores the count that addTrophyNum kept for this id, so a student who
                // re-enters keeps the lesson's total; with no entry the tile shows 0.
                if (stuTrophyNums.containsKey(id)){
                    if (stuTrophyNums.get(id) > 999){
                        tvTrophyNum.setText("999+");
                    }else {
                        tvTrophyNum.setText(""+stuTrophyNums.get(id));
                    }
                }else {
                    tvTrophyNum.setText("0");
                }

                gsLiveView = liveView;
                break;
            }
        }
        // Claiming a tile closes any open control popup, and the popup is not reopened.
        if (gsLiveView != null){
            refreshPopPosition();
        }
        return gsLiveView;
    }

    /**
     * Builds and shows the camera and microphone popup for the local member's tile, or closes it
     * if it is already showing, so a second tap acts as a toggle. Sizes are given for a 202 dp
     * wide popup and scaled to popwidth. Example: popwidth 265, with 202 dp equal to 404 px, gives
     * a scale of about 0.656, so the 24 dp padding (48 px) becomes 31 px.
     */
    private void initPopup(String id, LinearLayout ll) {
        LiveAvStatus liveAvStatus = map.get(id);
        // With no status entry, for example after the member left, no popup opens.
        if (liveAvStatus == null){
            return;
        }
        // These values are captured when the popup is built and the click handlers use them. Each
        // click dismisses the popup, and the next tap rebuilds it from the current map values.
        boolean isVideoAvilable = liveAvStatus.isVideoAvilable;
        boolean isAudioAvilable = liveAvStatus.isAudioAvilable;
        float scale = popwidth * 1.0f / (GslUtils.dp2px(mActivity,202) * 1.0f);
        if (popupWindow != null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
                return;
            }
        }
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.gsl_sass_core_live_stu_a_v,
                null, false);
        LinearLayout containerView = (LinearLayout) view;
        int padding = (int) (GslUtils.dp2px(mActivity,24) * scale);
        containerView.setPadding(padding,padding,padding,padding);
        ImageView imgVideoIcon = view.findViewById(R.id.iv_video_status);

        LinearLayout.LayoutParams videoParams = ((LinearLayout.LayoutParams) imgVideoIcon.getLayoutParams());
        videoParams.width = (int) (GslUtils.dp2px(mActivity,40) * scale);
        videoParams.height = (int) (GslUtils.dp2px(mActivity,24) * scale);
        videoParams.leftMargin = (int) (GslUtils.dp2px(mActivity,24) * scale);
        imgVideoIcon.setImageResource(isVideoAvilable ? R.mipmap.gsl_sass_core_stream_control_open : R.mipmap.gsl_sass_core_stream_control_close);
        // Reports, through GslBuriedPointExpress, which camera state the popup opened with.
        if (isVideoAvilable) {
            GslBuriedPointExpress.INSTANCE.post("ui","cameraOpenAction");
        } else {
            GslBuriedPointExpress.INSTANCE.post("ui","cameraCloseAction");
        }
        TextView tvVideoTips = view.findViewById(R.id.tv_video_status);
        tvVideoTips.getPaint().setTextSize(GslUtils.dp2px(mActivity,18) * scale);

        LinearLayout llVideoControl = view.findViewById(R.id.ll_video_status);

        LinearLayout.LayoutParams llVideoParams = ((LinearLayout.LayoutParams) llVideoControl.getLayoutParams());
        llVideoParams.bottomMargin = (int) (GslUtils.dp2px(mActivity,24) * scale);
        llVideoControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current availability as the mute flag turns an open camera off and a
                // closed one on; the tile overlay and the stored state then take the inverse
                // value. Example: with the camera on (true), this calls muteLocalVideo(true) and
                // records false.
                mGslLive.muteLocalVideo(isVideoAvilable);
                notifyVideoStatusChanged(id,!isVideoAvilable);
                LiveAvStatus liveAvStatus = map.get(id);
                if (liveAvStatus != null){
                    liveAvStatus.isVideoAvilable = (!isVideoAvilable);
                    map.put(id,liveAvStatus);
                }
                popupWindow.dismiss();
            }
        });
        ImageView imgAudioIcon = view.findViewById(R.id.iv_audio_status);
        LinearLayout.LayoutParams audioParams = ((LinearLayout.LayoutParams) imgAudioIcon.getLayoutParams());
        audioParams.width = (int) (GslUtils.dp2px(mActivity,40) * scale);
        audioParams.height = (int) (GslUtils.dp2px(mActivity,24) * scale);
        audioParams.leftMargin = (int) (GslUtils.dp2px(mActivity,24) * scale);
        imgAudioIcon.setImageResource(isAudioAvilable ? R.mipmap.gsl_sass_core_stream_control_open : R.mipmap.gsl_sass_core_stream_control_close);
        TextView tvAudioTips = view.findViewById(R.id.tv_audio_status);
        tvAudioTips.getPaint().setTextSize(GslUtils.dp2px(mActivity,18) * scale);
        LinearLayout llAudioControl = view.findViewById(R.id.ll_audio_status);
        llAudioControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the microphone. The map is also set directly here because
                // notifyAudioStatusChanged defers its own update, so the new value is stored at
                // once.
                mGslLive.muteLocalAudio(isAudioAvilable);
                notifyAudioStatusChanged(id,!isAudioAvilable);
                LiveAvStatus liveAvStatus = map.get(id);
                if (liveAvStatus != null){
                    liveAvStatus.isAudioAvilable = (!isAudioAvilable);
                    map.put(id,liveAvStatus);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        // A touch outside the popup can dismiss it.
        popupWindow.setOutsideTouchable(true);
        showPopwin(ll, scale);

    }

    /**
     * Places the popup at the tile's left edge in window coordinates and lifts it above the tile
     * by 30 dp plus 90 dp times scale. Example: tile top at 700 px, density 2 and scale 0.656 give
     * 700 - 60 - 118.08, which truncates to 521.
     */
    private void showPopwin(LinearLayout ll, float scale) {
        int[] location = new int[2];
        ll.getLocationInWindow(location);
        popupWindow.showAtLocation(ll, Gravity.NO_GRAVITY,
                location[0], (int) (location[1]  - GslUtils.dp2px(mActivity,30)  - GslUtils.dp2px(mActivity,90) * scale));
        popupWindow.setFocusable(true);
    }

    /**
     * Refreshes the popup icons only while the popup is showing and only for the local member,
     * because only that member's tile opens the popup. Both notify methods call this after
     * changing the map.
     */
    private void updatePopwinStatus(String id, LiveAvStatus liveAvStatus) {
        if (liveAvStatus == null){
            return;
        }
        if (popupWindow == null){
            return;
        }
        if (!popupWindow.isShowing()){
            return;
        }
        if (mGslLive == null){
            return;
        }
        if (!mGslLive.isSelf(id)){
            return;
        }
        boolean isVideoAvilable = liveAvStatus.isVideoAvilable;
        boolean isAudioAvilable = liveAvStatus.isAudioAvilable;
        ImageView imgVideoIcon = popupWindow.getContentView().findViewById(R.id.iv_video_status);
        imgVideoIcon.setImageResource(isVideoAvilable ? R.mipmap.gsl_sass_core_stream_control_open : R.mipmap.gsl_sass_core_stream_control_close);
        ImageView imgAudioIcon = popupWindow.getContentView().findViewById(R.id.iv_audio_status);
        imgAudioIcon.setImageResource(isAudioAvilable ? R.mipmap.gsl_sass_core_stream_control_open : R.mipmap.gsl_sass_core_stream_control_close);
    }

    private boolean isActivityAlive() {
        return mActivity != null
        && !mActivity.isFinishing()
        && !mActivity.isDestroyed();
    }

    /**
     * Despite the name, this only dismisses an open popup, and only while the activity is neither
     * finishing nor destroyed; no new position is computed.
     */
    private void refreshPopPosition() {
        if (popupWindow != null && popupWindow.isShowing() & isActivityAlive()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Frees the tile tagged with id: it clears the tag so onMemberEnter can reuse the tile, hides
     * it, reports the stage duration and returns its GsLiveView. It returns null if no tile
     * carries that id. The status entry is removed before the container check, so it is dropped
     * even when no tile is touched. Trophy texts and overlays are left as they are.
     */
    public GsLiveView onMemberLeave(String id) {
        map.remove(id);
        GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","onMemberLeave",new Pair("userId",id));
        GsLiveView gsLiveView = null;
        if (mContainer == null) {
            GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity","error",new Pair("mContainer","null"),new Pair("userId",id));
            return null;
        }

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            GsLiveView liveView = ll.findViewById(R.id.gsLiveview);
            // Skips tiles whose tag is the empty string; a free tile's null tag reads as "null"
            // and simply fails the equals test.
            if (TextUtils.isEmpty(""+liveView.getTag())) continue;
            if (("" + liveView.getTag()).equals(id)) {
                liveView.setTag(null);
                ll.setVisibility(View.GONE);
                if (mGslLive != null) {
                    GslBuriedPointExpress.INSTANCE.post("GslLiveBaseActivity", "onDisconnect",
                            new Pair("info", mGslLive.isSelf(id) ? "找到自己视图开始下台" : "找到其他人视图开始下台"),
                            new Pair("duration", (System.currentTimeMillis() - onConnectMills)));
                }

                gsLiveView = liveView;
                break;
            }
        }
        if (gsLiveView != null){
            refreshPopPosition();
        }
        return gsLiveView;
    }

    /**
     * Reports whether a touch lands on the operate icon of any tile. Every child is checked
     * regardless of visibility, and Tools.INSTANCE.isInView does the hit test.
     */
    public boolean isInStuVideos(MotionEvent event) {
        if (mContainer == null){
            return false;
        }
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mContainer.getChildAt(i);
            ImageView ivStuOperate = ll.findViewById(R.id.iv_stu_operate);
            if (Tools.INSTANCE.isInView(event, ivStuOperate)){
                return true;
            }
        }
        return false;
    }

    /**
     * Plays a trophy that scales up in the middle of fl_base_left, holds, then flies to the centre
     * of targetView while shrinking. When it ends, it writes trophyNum into tvTrophyNum, which
     * must sit inside targetView because the final lookup searches only there.
     */
    private void showTrophyAnim(final View targetView,final int trophyNum) {
        FrameLayout rootView = getRootView();
        LottieAnimationView imgTrophy = new LottieAnimationView(mActivity);
        //初始化奖杯动画布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.getScreenWidth() * 0.39), (int) (ScreenUtils.getScreenHeight() * 0.56));
        // The trophy view is 39% of screen width by 56% of screen height and centred, so the
        // translations below start from the root's centre.
        layoutParams.gravity = Gravity.CENTER;
        imgTrophy.setAnimation("gsl_lottie_trophy.json");
        // The Lottie animation repeats forever; removing the view in onAnimationEnd is what takes
        // it off screen.
        imgTrophy.setRepeatCount(-1);
        imgTrophy.setLayoutParams(layoutParams);
        imgTrophy.playAnimation();

        rootView.addView(imgTrophy);

        //父容器中央位置
        final int centerX = rootView.getMeasuredWidth() / 2;
        final int centerY = rootView.getMeasuredHeight() / 2;

        // Each offset is the target's centre in window coordinates minus the root's centre from
        // its measured size. The trophy therefore ends on the target's centre when the root's
        // top-left sits at the window origin. Example: a root 1000 px wide and a target at x 800
        // that is 200 px wide give translationX = (800 + 100) - 500 = 400.
        int[] location = new int[2];
        targetView.getLocationInWindow(location);

        //1.中央缩放动画：奖杯显示
        ObjectAnimator scaleYHigh = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 0f, 1f);
        scaleYHigh.setDuration(500);
        ObjectAnimator scaleXHigh = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 0f, 1f);
        scaleXHigh.setDuration(500);
        //2.中央飞向目标视图所在位置
        ObjectAnimator transAnimeY = ObjectAnimator.ofFloat(imgTrophy,
                "translationY",
                0,
                (location[1] + targetView.getMeasuredHeight() / 2) - centerY);
        transAnimeY.setDuration(500);
        ObjectAnimator transAnimeX = ObjectAnimator.ofFloat(imgTrophy,
                "translationX",
                0,
                (location[0] + targetView.getMeasuredWidth() / 2) - centerX);
        transAnimeX.setDuration(500);
        ObjectAnimator scaleYLow = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 1f, 0.2f);
        scaleYLow.setDuration(500);
        ObjectAnimator scaleXLow = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 1f, 0.2f);
        scaleXLow.setDuration(500);
        AnimatorSet inAndOutAnimatorSet = new AnimatorSet();
        // The scale-in runs for the first 500 ms. The fly-out group starts 1500 ms after the set
        // starts and also lasts 500 ms, so the whole effect takes 2000 ms.
        inAndOutAnimatorSet.play(scaleYHigh)
                .with(scaleXHigh);
        inAndOutAnimatorSet.play(transAnimeY)
                .with(transAnimeX)
                .with(scaleYLow)
                .with(scaleXLow)
                .after(1500);
        //播放声音
        GslShortMusicPlayManager.getInstance().playSound(mActivity,"music/receive_trophy.ogg");
        inAndOutAnimatorSet.start();
        // The listener is added right after start, which still catches the end because that comes
        // 2000 ms later.
        inAndOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same "999+" cap as the other trophy texts.
                TextView tvTrophy = targetView.findViewById(R.id.tvTrophyNum);
                if (trophyNum > 999) {
                    tvTrophy.setText("999+");
                } else {
                    tvTrophy.setText(trophyNum+"");
                }
                imgTrophy.clearAnimation();
                rootView.removeView(imgTrophy);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Host for the trophy animation; the view with this id must be a FrameLayout, or the cast
     * fails.
     */
    private FrameLayout getRootView(){
        return (FrameLayout) mActivity.findViewById(R.id.fl_base_left);
    }
    /**
     * True when fl_video_area is GONE; in that state trophy counts are written directly without
     * the animation.
     */
    private boolean isFullScreen(){
        return !(mActivity.findViewById(R.id.fl_video_area).getVisibility() != View.GONE);
    }
}
