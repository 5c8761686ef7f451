package com.soldador.largeclasshomework.mvp.model.event

/**
 * 通知解析页面小问点的状态发生了改变
 */
class EventAnalysisState
