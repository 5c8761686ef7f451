// Stand-in for the Polyv VOD player SDK listener IPolyvOnGetCurrentPositionListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGetCurrentPositionListener {
    void onGet(String vid, int position);
}
