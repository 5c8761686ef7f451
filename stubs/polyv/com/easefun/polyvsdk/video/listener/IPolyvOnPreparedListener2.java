// Stand-in for the Polyv VOD player SDK listener IPolyvOnPreparedListener2 (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
