// Stand-in for the Polyv VOD player SDK listener IPolyvOnGestureDoubleClickListener (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureDoubleClickListener {
    void callback();
}
