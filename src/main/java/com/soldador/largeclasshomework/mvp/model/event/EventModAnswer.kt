package com.soldador.largeclasshomework.mvp.model.event

import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity

/**
 * 通知放音频的窗口， 要动态修改录音对象
 *
 */
class EventModAnswer(val answer: AnswerCacheEntity?)
