// Stand-in for the Polyv VOD player SDK (com.easefun.polyvsdk): the player type media controllers receive.
package com.easefun.polyvsdk.video;

public interface IPolyvVideoView {
    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);
}
