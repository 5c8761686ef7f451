/*
 * Contract for a control that drives the scoring of a bound IContentView. It takes a chivox Engine
 * and two IPlayerView players, one for the question audio and one for the student's answer. It
 * also takes request values (token, lesson, pager, class, flag and version, with pagerId an int
 * and the rest Strings), an IControlListener for state changes, a microphone mode and a delay in
 * milliseconds.
 */
package com.soldador.englishhomework.inter;

import com.chivox.core.Engine;
import com.brararel.player.IPlayerView;

public interface IVoiceControlView {
    /**
     * 绑定评测内容视图
     */
    void setupWithContentView(IContentView contentView);

    /**
     * 使用的评测引擎
     */
    void addEngine(Engine engine);

    /**
     * 使用题目的播放器
     *
     * @param player
     */
    void addAnswerPlayer(IPlayerView player);

    /**
     * 使用学生答案的播放器
     *
     * @param player
     */
    void addStudentAnswerPlayer(IPlayerView player);

    /**
     * 评测题目的参数token
     */
    void setToken(String token);

    /**
     * 评测题目的参数id
     */
    void setLessonId(String lessonId);

    /**
     * 评测题目的参数id
     */
    void setPagerId(int pagerId);

    /**
     * 评测题目的参数classid
     */
    void setClassId(String classId);

    /**
     * 评测题目的环境flag
     */
    void setFlag(String flag);

    /**
     * 评测题目的版本号
     */
    void setVersion(String version);

    /**
     * 控制动画监听
     */
    void setControlListener(IControlListener controlListener);

    /**
     * 设置的练习选项麦克风的模式
     */
    void setOptMode(int optMode);


    /**
     * 延时时间  ms
     *
     * @param delayMillis
     */
    void setDelayMillis(long delayMillis);
}
