package com.cyratra.frameanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Plays the pictures of an assets folder as a frame animation (in name order, 25 frames a second),
 * telling its listener of each frame. Paused with the page, its frames dropped on release.
 */
public class FrameAnimationView extends ImageView {

    private static final long FRAME_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameAnimation.FrameAnimationListener listener;
    private boolean supportInBitmap;
    private String folder;
    private String[] frames;
    private int index;
    private boolean paused;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showFrame();
        }
    };

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a frame's bitmap is decoded into the one shown before (fewer allocations). */
    public void setSupportInBitmap(boolean supportInBitmap) {
        this.supportInBitmap = supportInBitmap;
    }

    public void setScaleType(FrameAnimation.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                setScaleType(ScaleType.FIT_XY);
                break;
            case CENTER:
                setScaleType(ScaleType.CENTER);
                break;
            case CENTER_INSIDE:
                setScaleType(ScaleType.CENTER_INSIDE);
                break;
            default:
                setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public void setAnimationListener(FrameAnimation.FrameAnimationListener listener) {
        this.listener = listener;
    }

    public void playAnimationFromAssets(String assetFolder) {
        handler.removeCallbacks(nextFrame);
        folder = assetFolder;
        try {
            frames = getContext().getAssets().list(assetFolder);
        } catch (IOException e) {
            frames = null;
        }
        if (frames == null) {
            frames = new String[0];
        }
        Arrays.sort(frames);
        index = 0;
        if (listener != null) {
            listener.onAnimationStart();
        }
        showFrame();
    }

    private void showFrame() {
        if (paused || frames == null) {
            return;
        }
        if (index >= frames.length) {
            frames = null;
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        try (InputStream in = getContext().getAssets().open(folder + "/" + frames[index])) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (supportInBitmap && getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                Bitmap shown = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
                if (shown != null && shown.isMutable()) {
                    options.inBitmap = shown;
                }
            }
            options.inMutable = true;
            setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException | IllegalArgumentException e) {
            setImageBitmap(null);
        }
        index++;
        if (listener != null) {
            listener.onProgress(index / (float) frames.length, index, frames.length);
        }
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    public void onResume() {
        if (paused) {
            paused = false;
            showFrame();
        }
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(nextFrame);
    }

    public void release() {
        handler.removeCallbacks(nextFrame);
        frames = null;
        setImageDrawable(null);
    }
}
