package com.soldador.largeclasshomework.mvp.model.event

import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity

/**
 * an event, mainly to notify save pictures，it generally called before save.
 */
data class EventSaveAnswer(var data: AnswerCacheEntity?)
