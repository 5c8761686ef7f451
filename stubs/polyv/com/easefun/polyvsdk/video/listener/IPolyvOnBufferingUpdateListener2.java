// Stand-in for the Polyv VOD player SDK listener IPolyvOnBufferingUpdateListener2 (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnBufferingUpdateListener2 {
    void onBufferingUpdate(int percent);
}
