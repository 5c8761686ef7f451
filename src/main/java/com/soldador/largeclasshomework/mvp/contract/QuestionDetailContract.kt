/*
 * Declares the model and view for a question detail screen. The Model keeps in-memory lists of
 * picture URLs and English answers, turns them into JSON strings, looks up cached answers with a
 * suspend call, and fetches detail data through a callback. The View is told when a request
 * starts, fails or succeeds.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface QuestionDetailContract {

    interface Model : IModel {

        /**
         * This is exposed as a MutableList, so callers can edit it directly as well as through the
         * add and clear methods.
         */
        val tmpPicList: MutableList<String>

        fun decodeAnswerData(choiceInAnswerCache: Any?): List<String>

        /**
         * These defaults hold for every implementation, because Kotlin overrides cannot redeclare
         * them; a call with no arguments passes index -1 and an empty url.
         */
        fun addPicUrl2Tmp(index: Int = -1, url: String? = "")
        fun addPicUrl2Tmp(urlList : Collection<String>? ,append:Boolean)

        fun clearTmpPicList()

        fun convertTmpPicList2Json(): String

        val enAnswerTmpList: MutableList<String>

        fun addEnAnswer2Tmp(index: Int = -1, opt: String? = "")
        fun clearEnAnswerTmpList()
        fun convertTmpEnAnswerList2Json():String

        fun convertTmpPicList2Json1(): String

        fun convertTmpEnAnswerList2Json1(): String
        /**
         * This suspends, so it must run in a coroutine, and it may return null, so callers must
         * handle a missing entity.
         */
        suspend fun queryAnswerByQuestionId(questionId: String?, mQuestionMode: Int): AnswerCacheEntity?

        fun obtainQuestionDetailData(params: Map<String, String>, callback: LCStringCallback)

        fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?)
    }

    interface View : IView {

        /**
         * The empty body makes this optional for views, as it is for reqDetailSuccess.
         */
        fun onSubDataPrepared(mSubList: List<EnBlankReadEntity>?){}

        fun openPreviewDelPage(index: Int, urlList: List<String>)

        fun reqErr()

        fun startReq()

        fun finalSuccess(url: String)

        fun getX5WebViewProvider(): X5WebViewProvider?

        fun notifyH5ShowImages(imgsData: String?)

        fun reqDetailSuccess(questionType: Int){}

        fun showHomeworkChangeDialog(newHomeworkId: String?)

    }
}
