/*
 * Submits the presenter's answers: the completeness check and JSON building run on
 * Dispatchers.Default, then the view is told submission started and the model gets mode, similar
 * flag and array with a SubmitCallback.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QuestionsSubmitter(
    private val presenter: QuestionsPresenter
) {
    suspend fun submit() {
        val hasUnfinished = withContext(Dispatchers.Default) {
            UnfinishedChecker(presenter).hasUnfinished()
        }
        // Questions with no cached answer are skipped by the checker, so only partly answered ones
        // block submission here.
        if (hasUnfinished) {
            logE(presenter.tag, "题目未答完, 不能提交, 请完成所有大题或者小题")
            presenter.mRootView?.showMessage("请先完成所有的题目再提交答案")
            return
        }
        val jsonArray = withContext(Dispatchers.Default) {
            SubmitAnswersBuilder(presenter).build()
        }
        presenter.mRootView?.startSubmit()
        presenter.mModel?.submit(
            presenter.mode,
            presenter.similar,
            jsonArray,
            SubmitCallback(presenter),
        )
    }
}
