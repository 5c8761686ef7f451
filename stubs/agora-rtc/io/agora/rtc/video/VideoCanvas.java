/*
 * Stand-in for Agora RTC's VideoCanvas (io.agora.rtc full-sdk, native engine; see stubs/agora-rtc/io/agora/rtc/RtcEngine):
 * the view a user's video is drawn into, with its render mode and uid.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
