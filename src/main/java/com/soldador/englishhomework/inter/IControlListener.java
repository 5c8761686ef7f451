package com.soldador.englishhomework.inter;

import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean;

/**
 * 控制监听
 */
public interface IControlListener {
    /**
     * 默认什麽操作都没有
     */
    void onNone();

    /**
     * 正在播放
     */
    void onPlaying();

    /**
     * 正在导航播放
     */
    void onPlayNaving();


    /**
     * 正在录音
     */
    void onRecording();


    /**
     * 预测试
     */
    void onPreTesting();

    /**
     * 正在评测
     */
    void onTesting();

    /**
     * 测评的返回结果
     *
     * @param data
     */
    void onResult(SubmitEnglishStudentHomewrokDataBean data);

}
