/*
 * Shows and hides a top and a bottom bar with slide animations, toggling on each showBar call and
 * hiding itself five seconds after a show. isShow holds the state: showBar sets it at once, but it
 * is cleared only when the bottom bar's exit animation ends, so a showBar call during the hide
 * still takes the dismiss branch. The delayed hide travels as message 101 through a Handler bound
 * to the constructing thread's looper, and destory cancels it and drops the Context. No bar
 * changes unless the Context is an Activity that is not finishing.
 */
package com.velnevio.videolibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.blankj.utilcode.util.BarUtils;
import com.velnevio.baselibrary.R;

public class BarAnim {
    /**
     * True from a successful show until the bottom bar's exit animation ends.
     */
    private boolean isShow = false;
    private Context mContext;
    private View mTopBar;
    private View mBottomBar;
    /**
     * Last value passed to showBar; dismissBar reads it to decide whether to hide the status bar.
     */
    private boolean hasStatus = false;

    /**
     * Any message it receives hides the bars; 101 is the auto-hide message that showBar queues and
     * removes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissBar();
        }
    };

    /**
     * When run, sends the same 101 hide message through the handler.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(101).sendToTarget();
        }
    };

    public BarAnim(Context context, View topBar, View bottomBar) {
        mContext = context;
        mTopBar = topBar;
        mBottomBar = bottomBar;
    }

    public void showBar() {
        showBar(false);
    }

    /**
     * When hidden, shows both bars and queues the auto-hide; when shown, cancels the queued
     * auto-hide and hides at once.
     */
    public void showBar(boolean hasStatus) {
        // Stored even on the hide branch, so calling showBar(false) while the bars are shown
        // leaves the status bar untouched during that hide.
        this.hasStatus = hasStatus;
        if (!isShow) {
            if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                if (hasStatus) {
                    BarUtils.setStatusBarVisibility((Activity) mContext, true);
                    BarUtils.setStatusBarColor((Activity) mContext, Color.parseColor("#000000"));
                }
                Animation topDownAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_enter_from_top);
                Animation bottomUpAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_enter_from_bottom);
                if (mTopBar != null) {
                    mTopBar.setVisibility(View.VISIBLE);
                    mTopBar.startAnimation(topDownAnim);
                }
                if (mBottomBar != null) {
                    mBottomBar.setVisibility(View.VISIBLE);
                    mBottomBar.startAnimation(bottomUpAnim);
                }
                // 5秒后自动隐藏
                mHandler.sendEmptyMessageDelayed(101, 5000);
                // Set only after the Activity check passes, so a failed show leaves the state
                // hidden and the next call tries to show again.
                isShow = true;
            }
        } else {
            // Removing the pending 101 stops an old five-second timer from hiding bars that a
            // later call shows again.
            mHandler.removeMessages(101);
            dismissBar();
        }

    }

    /**
     * Does nothing unless isShow is true, so a repeated call after the exit has finished is a
     * no-op.
     */
    public void dismissBar() {
        if (isShow) {
            if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                if (hasStatus) {
                    BarUtils.setStatusBarVisibility((Activity) mContext, false);
                    BarUtils.setStatusBarColor((Activity) mContext, Color.parseColor("#000000"));
                }
                Animation topUpAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_exit_from_top);
                Animation bottomDownAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_exit_from_bottom);
                if (mTopBar != null) {
                    // Cancels any enter animation still running before the exit animation starts.
                    mTopBar.clearAnimation();
                    topUpAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is made GONE only after its exit slide finishes, so it stays
                            // visible while animating out.
                            mTopBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mTopBar.startAnimation(topUpAnim);
                }
                if (mBottomBar != null) {
                    mBottomBar.clearAnimation();
                    bottomDownAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBottomBar.setVisibility(View.GONE);
                            // isShow is reset here rather than when dismissBar returns, so calls
                            // made during the exit animation still see the bars as shown.
                            isShow = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mBottomBar.startAnimation(bottomDownAnim);
                }
            }
        }
    }

    /**
     * Removes every pending message, including the auto-hide, and drops the Context so later show
     * or dismiss calls leave the bars unchanged.
     */
    public void destory() {
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }
}
