/*
 * The contract for small-group-class speaking-turn events; HandsUpSpeakController implements it
 * and forwards each call to its views.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

/**
 * 小班课上台发言
 */
interface IHandsUpSpeak {

    /**
     * 下发禁言
     */
    fun canRaiseHand(isShow: Boolean)

    /**
     * Accepts a callback receiver, and null is allowed.
     */
    fun setCallback(callback: IHandsupSpeakCallback?)


    /**
     * 自己上台发言结束
     */
    fun handsUpSpeakEnd()

    /**
     * 无人举手
     */
    fun noBodyRaiseHand()


    /**
     * 取消举手
     */
    fun cancelHandsUp()

    /**
     * 自己上台发言
     */
    fun selectedSelfSpeak()

    /**
     * 队友上台发言
     */
    fun selectedOtherSpeak()

    /**
     * 老师将学生麦克风禁麦
     */
    fun closeMicFromTeacher(flag: Int)

    /**
     * 上台发言学生掉线
     */
    fun onOffline()


    /**
     * 老师手动下台发言
     */
    fun handsUpSpeakEndFromTutor()

    /**
     * 麦克风状态发生改变
     */
    fun micStateChange()

    /**
     * 释放资源
     */
    fun release()

}
