// Stand-in for the Polyv VOD player SDK listener IPolyvOnGestureSwipeLeftListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, int times, boolean end);
}
