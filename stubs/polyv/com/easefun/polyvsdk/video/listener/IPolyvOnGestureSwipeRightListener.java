// Stand-in for the Polyv VOD player SDK listener IPolyvOnGestureSwipeRightListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, int times, boolean end);
}
