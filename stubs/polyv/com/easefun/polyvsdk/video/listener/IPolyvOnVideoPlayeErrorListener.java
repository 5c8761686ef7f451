// Stand-in for the Polyv VOD player SDK listener IPolyvOnVideoPlayeErrorListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayeErrorListener {
    void onVideoPlayError(String tips, String tipsEn, String reason);
}
