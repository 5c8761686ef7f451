/*
 * String names for courseware and recorded-lesson playback signals, kept as package-level
 * constants; only COURSEWARE_EVNET is final, and the others are plain static fields.
 */
package com.callerex.gaosil.recordplayer.player.webplayer;

//课件信号
public class GslRecordSignalType {

    //课件事件 内部使用
    final static String COURSEWARE_EVNET = "COURSEWARE_EVNET";

    //录制课事件信号
    static String RECORDING_START = "RECORDING_START";
    static String RECORDING_PAUSE = "RECORDING_PAUSE";
    //录制课播放事件信号
    static String RECORDING_SEEK = "RECORDING_SEEK";
    static String RECORDING_TIMER = "RECORDING_TIMER";
    static String RECORDING_INDEX = "RECORDING_INDEX";
    static String PLAY_STATUS_CHANGED = "PLAY_STATUS_CHANGED";
    static String RECORDING_PLAYBACK_RATE = "RECORDING_PLAYBACK_RATE";

}
