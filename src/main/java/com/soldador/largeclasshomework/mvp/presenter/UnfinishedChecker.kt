package com.soldador.largeclasshomework.mvp.presenter

internal class UnfinishedChecker(
    private val presenter: QuestionsPresenter
) {
    // True if any cached answer is incomplete; questions without a cache entry are skipped.
    fun hasUnfinished(): Boolean {
        var anyUnfinished = false
        // No early exit; every id is converted, so a non-numeric id throws even after a hit.
        for (id in presenter.mIds) {
            val qId = id.toLong()
            val cacheEntity = presenter.mAnswerMap[qId.toString() + ""]
            cacheEntity?.let {
                if (!it.isAnswerFull()) {
                    anyUnfinished = true
                }
            }
        }
        return anyUnfinished
    }
}
