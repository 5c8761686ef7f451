// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk): base class of the app's media controllers.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PolyvBaseMediaController extends FrameLayout {

    public PolyvBaseMediaController(Context context) {
        super(context);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvBaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setAnchorView(View view);

    public abstract void setMediaPlayer(IPolyvVideoView player);

    public abstract void show();

    public abstract void show(int timeout);

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void destroy();

    /** Called by the player when it is released; nothing to free here. */
    public void release() {
    }

    /** Asked before a drag-seek; every position is allowed. */
    public boolean canDragSeek(int seekPosition) {
        return true;
    }
}
