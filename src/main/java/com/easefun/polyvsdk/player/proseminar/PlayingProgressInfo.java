/*
 * Mutable holder for playback progress handed to OnPlayingProgressListener: raw position and
 * duration plus text versions of each, which start as empty strings rather than null.
 */
package com.easefun.polyvsdk.player.proseminar;

public class PlayingProgressInfo {
    public int progress;
    //当前播放的位置
    public long position;
    public String positionFormat = "";
    //视频长度
    public long duration;
    public String durationFormat = "";

    @Override
    public String toString() {
        return "PlayingProgressInfo{" +
                "progress=" + progress +
                ", position=" + position +
                ", duration=" + duration +
                ", positionFormat='" + positionFormat + '\'' +
                ", durationFormat='" + durationFormat + '\'' +
                '}';
    }
}
