/*
 * Delegates answer-cache clearing to AnswerCacheHelper.clearCurrentAllCache, with no arguments or
 * result.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper

/**
 * 清除缓存
 */
internal fun clearSubmitAnswerCache() {
    AnswerCacheHelper.clearCurrentAllCache()
}
