/*
 * Callbacks for a web courseware player: state changes, readiness with a JSON object, playback
 * time updates and speed updates.
 */
package com.callerex.gaosil.recordplayer.player.webplayer;

import org.json.JSONObject;

public interface WebPlayerEventListener {


    /**
     * 课件状态变化
     */
    void onWebStateChanged(String state);


    /**
     * 课件准备就绪
     * */
    void onWebPrepared(JSONObject jsonObject);

    /**
     * 收到时间变化的事件
     */
    void onTimeChanged(long time);


    /**
     * 收到速度变化的事件
     */
    void onSpeedChanged(Float speed);

}
