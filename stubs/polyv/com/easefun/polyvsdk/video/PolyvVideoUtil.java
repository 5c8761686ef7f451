// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk.video.PolyvVideoUtil): nothing is ever
// downloaded by this stand-in, so no video is found locally.
package com.easefun.polyvsdk.video;

public class PolyvVideoUtil {

    public static LocalVideo validateLocalVideo(String vid) {
        return new LocalVideo();
    }

    public static LocalVideo validateLocalVideo(String vid, int bitRate) {
        return new LocalVideo();
    }

    public static class LocalVideo {
        public boolean hasLocalVideo() {
            return false;
        }
    }
}
