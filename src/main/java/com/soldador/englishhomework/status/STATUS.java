package com.soldador.englishhomework.status;

/**
 * 常量控制参数
 */
public class STATUS {
    /**
     * 什么都不是
     */
    public static final int NONE = 0;
    /**
     * 录音
     */
    public static final int RECORDING = 1;
    /**
     * 播放
     */
    public static final int PLAYING = 1 << 1;
    /**
     * 正在导航语音播放
     */
    public static final int NAV_PLAYING = 1 << 1 | 1;

    /**
     * 评测
     */
    public static final int TESTING = 1 << 2;

    /**
     * 预测试
     */
    public static final int PRE_TESTING = 1 << 2 | 1;

}
