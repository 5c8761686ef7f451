// Stand-in for the Polyv VOD player SDK listener IPolyvOnInfoListener2 (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
