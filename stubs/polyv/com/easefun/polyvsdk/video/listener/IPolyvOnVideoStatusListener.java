// Stand-in for the Polyv VOD player SDK listener IPolyvOnVideoStatusListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoStatusListener {
    void onStatus(int status);
}
