package com.soldador.largeclasshomework.mvp.model.event

/**
 * 自动播放→快速 nextStep() → 手写掉用 onPause、onStop → 结果播放器真的暂停了
 * 等换页之后， 再播放
 *
 */
class EventPreviewPlay
