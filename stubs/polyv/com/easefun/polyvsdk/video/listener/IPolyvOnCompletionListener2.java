// Stand-in for the Polyv VOD player SDK listener IPolyvOnCompletionListener2 (com.easefun.polyvsdk); only the callbacks the app implements.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
