package com.soldador.largeclasshomework.mvp.model.event

/**
 * 滑动小问之后， 通知手写做相关的操作
 *
 */
class EventPreviewHandle(val position: Int, val oldCount: Int)
