package com.soldador.largeclasshomework.mvp.model.event

/**
 * 通知scrollview 在上一次操作之后往下拉一下
 *
 */
class EventAnalysisCorrect
