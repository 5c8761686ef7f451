/*
 * Saves one question's answer: it is optionally written through the model on Dispatchers.IO, then
 * stored in the presenter's in-memory map, and the bottom state is updated for the given index.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveAnswerLambda(
    private val presenter: QuestionsPresenter,
    private val answers: AnswerCacheEntity,
    private val currentIndex: Int
) {
    suspend fun run() {
        try {
            if (presenter.needSave2Local()) {
                withContext(Dispatchers.IO) {
                    presenter.mModel?.modLocalAnswer(answers)
                }
            }
            // A later save for the same questionId replaces the earlier map entry.
            presenter.mAnswerMap[answers.questionId.orEmpty()] = answers
            logD(
                presenter.TAG,
                "答案保存结束, answers = $answers ",
            )
            presenter.handleBottomSate(currentIndex, answers)
        } catch (e: Exception) {
            e.printStackTrace()
            logE(
                presenter.TAG,
                "答案保存失败, answers = $answers ",
            )
        }
    }
}
