package com.cyratra.frameanimation;

/**
 * A frame-by-frame animation: pictures played one after the other. Its scale types and the
 * listener that hears its start, each frame and its end.
 */
public class FrameAnimation {

    public enum ScaleType {
        FIT_XY, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public interface FrameAnimationListener {
        void onAnimationStart();

        /** progress is frameIndex / totalFrames. */
        void onProgress(float progress, int frameIndex, int totalFrames);

        void onAnimationEnd();
    }
}
