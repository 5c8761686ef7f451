// Stand-in for the Polyv VOD player SDK listener IPolyvOnSeekCompleteListener2 (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnSeekCompleteListener2 {
    void onSeekComplete();
}
