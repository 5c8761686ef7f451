/*
 * Drives a trophy-award animation and the trophy-count labels for a row of student views in an
 * activity layout. The single shared instance must be bound with init first; until then
 * startAnimation and notifyTrophyNum return without doing anything. Each child of the student
 * container carries a string tag whose part before "@" is the user id, and that id is how a
 * student is found. All view work is posted to the activity's UI thread. The animation adds a
 * temporary trophy image to the overlay container, plays a sound, and removes the image when the
 * animator set ends.
 */
package com.callerex.gaosil.recordplayer.player.nativeplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerex.gaosil.recordplayer.R;

import java.util.Map;

/**
 * 学生奖杯管理器
 */
public class StuTrophyManager {
    /**
     * 学生列表容器
     */
    private LinearLayout mStuContainer;
    /**
     * 奖杯动画所在的容器
     */
    private FrameLayout rootView;

    /**
     * Only the segment before the first "@" is used as the user id, so a tag "42@Ann" yields "42".
     */
    private final String SPLIT_TAG = "@";

    /**
     * Set by init and used as the UI thread target, the context for new image views and the
     * context for the sound.
     */
    private Activity mActivity;

    /**
     * Divisor applied to every phase duration, so a value of 2 halves them: 175 ms becomes 87 ms
     * after the long cast.
     */
    private float animSpeed = 1;

    /**
     * Holder idiom: the instance is created on the first getInstance call through class
     * initialization, which the JVM performs once and thread-safely.
     */
    private static class InstanceHolder {
        public static StuTrophyManager instance = new StuTrophyManager();
    }

    public static StuTrophyManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 设置动画播放速度
     */
    public void setSpeed(float speed) {
        // Durations are computed when each animation starts, so this only affects animations
        // started after the call.
        animSpeed = speed;
    }

    /**
     * Must run once the content view holds both ids; if a view is missing, findViewById returns
     * null and the later calls return early. Calling it again rebinds to a new activity.
     */
    public void init(Activity activity) {
        mStuContainer = activity.findViewById(R.id.ll_video_stu);
        rootView = activity.findViewById(R.id.ll_base_left);
        mActivity = activity;
    }


    /**
     * Matches the user id before the separator in the tag, and only the first visible child whose
     * id equals userId is animated.
     */
    public void startAnimation(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (mActivity == null || mStuContainer == null || rootView == null) {
            return;
        }

        //开启动画
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = mStuContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout childView = (LinearLayout) mStuContainer.getChildAt(i);
                    String tag = (String) childView.getTag();
                    //找到动画的目标学生视图
                    if (childView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(tag)
                            && userId.equals(tag.split(SPLIT_TAG)[0])) {
                        View stuView = childView.findViewById(R.id.rl_stu);
                        showTrophyAnim(stuView);
                        // Stops after the first match, so each call shows at most one trophy.
                        break;
                    }
                }
            }
        });
    }


    /**
     * 展示动画效果
     * 关于scale动画，scale 0-->1.3, 1.3-->1
     */
    private void showTrophyAnim(View startView) {
        // A new image is made for each call, so overlapping awards each animate their own view.
        final ImageView imgTrophy = new ImageView(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imgTrophy.setImageResource(R.drawable.gsl_record_player_ic_trophy_show);
        imgTrophy.setLayoutParams(params);
        rootView.addView(imgTrophy);
        //父布局中心位置
        int rootCenterX = rootView.getMeasuredWidth() / 2;
        int rootCenterY = rootView.getMeasuredHeight() / 2;
        //view的起点坐标加上view高度和宽度的一半就是view的中心点坐标
        int[] startCoordinates = new int[2];
        startView.getLocationInWindow(startCoordinates);

        // At speed 1 the phases take 175 ms to pop in, 150 ms to settle and 325 ms to fly, 650 ms
        // in total.
        long scaleTime1 = (long) (175.0 / animSpeed);
        long scaleTime2 = (long) (150.0 / animSpeed);
        long moveTime = (long) (325.0 / animSpeed);
        //初始位置缩放动画
        ObjectAnimator scaleYAnima1 = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 0f, 1.3f);
        scaleYAnima1.setDuration(scaleTime1);
        ObjectAnimator scaleXAnima1 = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 0f, 1.3f);
        scaleXAnima1.setDuration(scaleTime1);
        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(imgTrophy, "alpha", 0, 1);
        alphaAnima.setDuration(scaleTime1);
        ObjectAnimator scaleYAnima2 = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 1.3f, 1f);
        scaleYAnima2.setDuration(scaleTime2);
        ObjectAnimator scaleXAnima2 = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 1.3f, 1f);
        scaleXAnima2.setDuration(scaleTime2);

        //移动动画
        ObjectAnimator translateYAnima = ObjectAnimator.ofFloat(imgTrophy, "translationY", 0,
                startCoordinates[1] + startView.getMeasuredHeight() / 2 - rootCenterY);
        translateYAnima.setDuration(moveTime);
        ObjectAnimator translateXAnima = ObjectAnimator.ofFloat(imgTrophy, "translationX", 0,
                startCoordinates[0] + startView.getMeasuredWidth() / 2 - rootCenterX);
        translateXAnima.setDuration(moveTime);
        //结束位置缩放动画
        ObjectAnimator scaleYAnima = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 1f, 0.2f);
        scaleYAnima.setDuration(moveTime);
        ObjectAnimator scaleXAnima = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 1f, 0.2f);
        scaleXAnima.setDuration(moveTime);

        //组合动画
        AnimatorSet set = new AnimatorSet();
        // Phase one: grow to 1.3 while fading in.
        set.play(scaleYAnima1).with(scaleXAnima1).with(alphaAnima);
        // Phase two starts when phase one ends and settles the scale back to 1.
        set.play(scaleYAnima2).with(scaleXAnima2).after(scaleYAnima1);
        // Phase three starts after phase two and moves and shrinks the trophy together.
        set.play(translateYAnima).with(translateXAnima).with(scaleYAnima).with(scaleXAnima).after(scaleYAnima2);
        // The sound starts with the animation and is not tied to its length.
        GslShortMusicPlayManager.getInstance().playSound(mActivity, "gslRecordMusic/receive_trophy.ogg");
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the temporary image stops repeated awards from piling up views in the
                // overlay.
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
     * 设置学生的奖杯数量
     */
    public void notifyTrophyNum(final Map<String, Integer> trophyNumMap) {
        if (mActivity == null || mStuContainer == null || rootView == null) {
            return;
        }

        // An empty map leaves every label as it is, while a non-empty map resets the students it
        // lacks to 0.
        if (trophyNumMap == null || trophyNumMap.size() == 0) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = mStuContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout childView = (LinearLayout) mStuContainer.getChildAt(i);
                    String tag = (String) childView.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }

                    String[] split = tag.split(SPLIT_TAG);
                    String userId = split[0];
                    if (TextUtils.isEmpty(userId)) {
                        continue;
                    }

                    TextView trophyNumTv = childView.findViewById(R.id.tvTrophyNum);
                    // A student missing from the map gets "0" rather than keeping its old count.
                    if (trophyNumMap.get(userId) == null) {
                        trophyNumTv.setText("0");
                        continue;
                    }
                    // The count is written as decimal text, so 3 becomes "3".
                    trophyNumTv.setText("" + trophyNumMap.get(userId));
                }
            }
        });
    }


    /**
     * 清除学生奖励
     */
    public void clearData() {
        // Skips a closing activity so no UI work is posted to it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets every child's label, whatever its tag or visibility.
                int count = mStuContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout childView = (LinearLayout) mStuContainer.getChildAt(i);
                    TextView trophyNumTv = childView.findViewById(R.id.tvTrophyNum);
                    trophyNumTv.setText("0");
                }
            }
        });


    }
}
