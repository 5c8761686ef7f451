/*
 * Abstract fragment base whose hooks do nothing by default. The default tempResultBean getter
 * returns a new empty bean on each read, and its setter discards the value.
 */
package com.soldador.englishhomework.fragment

import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.IControlListener
import com.brararel.base.STBaseFragment

abstract class BaseVoiceCenterFragment : STBaseFragment(), IControlListener{
    open fun chagePage(){

    }
    open fun startDelayedPlay() {

    }

    open var tempResultBean: EnglishVoiceQuestionsBean
        get() = EnglishVoiceQuestionsBean()
        set(englishVoiceQuestionsBean) {}
}
