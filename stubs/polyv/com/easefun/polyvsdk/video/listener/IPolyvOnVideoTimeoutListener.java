// Stand-in for the Polyv VOD player SDK listener IPolyvOnVideoTimeoutListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoTimeoutListener {
    void onBufferTimeout(int times, int seconds);
}
