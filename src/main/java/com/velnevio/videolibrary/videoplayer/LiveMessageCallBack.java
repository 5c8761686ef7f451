package com.velnevio.videolibrary.videoplayer;

/**
 * Live-room actions: send text, praise, flower and the danmu toggle.
 */
public interface LiveMessageCallBack {
    void onSendMessage(String mess);
    void onPraise();
    void onFlower();
    void onDanmuToggle();
}
