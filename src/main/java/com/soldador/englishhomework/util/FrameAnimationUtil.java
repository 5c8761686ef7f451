package com.soldador.englishhomework.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 逐帧动画：按顺序把每一帧图片设到 ImageView 上，每帧停留 duration 毫秒；
 * isRepeat 为 true 时循环播放。动画在下一次主线程循环开始，所以构造后设置的监听也能收到开始。
 */
public class FrameAnimationUtil {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final int[] frameRes;
    private final int duration;
    private final boolean isRepeat;
    private AnimationListener animationListener;

    public FrameAnimationUtil(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        this.imageView = imageView;
        this.frameRes = frameRes;
        this.duration = duration;
        this.isRepeat = isRepeat;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
                play(0);
            }
        });
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    private void play(final int index) {
        if (index >= frameRes.length) {
            if (isRepeat && frameRes.length > 0) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat();
                }
                play(0);
            } else if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
            return;
        }
        if (frameRes[index] != -1) {
            imageView.setImageResource(frameRes[index]);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(index + 1);
            }
        }, duration);
    }
}
