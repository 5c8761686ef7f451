// Stand-in for the Polyv VOD player SDK listener IPolyvOnPlayPauseListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {
    void onPlay();

    void onPause();

    void onCompletion();
}
