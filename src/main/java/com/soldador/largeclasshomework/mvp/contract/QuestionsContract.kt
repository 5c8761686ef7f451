/*
 * Declares the model and view for a question list. The Model loads every locally cached answer,
 * fetches question ids, submits answers, edits a cached answer and checks whether the homework
 * changed. Network results arrive through callbacks rather than return values, while the local
 * lookups suspend.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.ui.questions.adapter.AnswerCardAdapter
import com.solvadex.net.callback.GSJsonCallback
import com.brararel.bean.TokenBean

interface QuestionsContract {

    interface Model : IModel {
        val submitParams: String
        suspend fun queryAllLocalAnswers(): Map<String, AnswerCacheEntity>
        fun queryQuestionsIds(params: Map<String, String>, callback: LCStringCallback)
        /**
         * The answers go in as a fastjson JSONArray, and the outcome reaches the caller only
         * through the callback.
         */
        fun submit(submitCnt: Int, similar: Int, answerArr: JSONArray, callback: LCStringCallback)
        /**
         * Returns a Boolean for the change, unlike the suspend lookups, and accepts a null entity.
         */
        fun modLocalAnswer(pendingAnswer: AnswerCacheEntity?): Boolean
        fun getToken(callback: GSJsonCallback<TokenBean>)

        /**
         * This suspends, so callers must run it in a coroutine before they decide to call
         * showHomeworkChangeDialog.
         */
        suspend fun isHomeworkChanged(newHomeworkId: String?): Boolean

    }

    interface View : IView {
        /**
         * Only these three request hooks have empty bodies, so a view must implement every other
         * method.
         */
        fun reqStarted() {}
        fun reqSuccess(startPos: Int, mIds: ArrayList<Long>) {}
        fun reqError() {} // 数据失败
        fun afterSubmit() // 交卷
        fun setCardAdapter(adapter: AnswerCardAdapter?, total: Int, hadDone: Int, isAllDone: Boolean)

        fun showUpLoading() // 上传中
        fun cancelUploading() // 取消上传
        fun openScore(pkScore: Int)

        fun turn2Next()

        fun done()
        fun uploadFinished(urls: ArrayList<String>)

        fun startSubmit() //交卷操作
        fun changeBottomUI(nextText: String)
        fun collectClickEvent4Next()

        fun showHomeworkChangeDialog(newHomeworkId: String?)
    }

}
