/*
 * Declares the roles for submitting answers. The model builds the submit parameters. It converts
 * the cached answers for the given ids into a JSON array in a suspend call, then submits that
 * array with the mode and similar values through a string callback. The view brackets submission
 * with before and after hooks and can show a homework-changed dialog. Its scoring, answer-editing
 * and loading hooks are empty unless overridden.
 */
package com.soldador.largeclasshomework.mvp.contract

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface MyAnswersContract {
    interface Model : IModel {
        fun getSubmitParams(): String
        suspend fun convertData(mIds: List<Long>?, mAnswerMap: MutableMap<String, AnswerCacheEntity>?): JSONArray?
        fun submit(mode: Int, similar: Int, answers: JSONArray?, callback: LCStringCallback)
    }

    interface View : IView {
        fun beforeSubmit()
        fun afterSubmit()
        fun showHomeworkChangedDialog(newHomeworkId: String?)
        fun getX5WebViewProvider(): X5WebViewProvider?
        fun getAct(): Activity

        fun openScore(similar: Int) {}

        fun toModAnswer(qId: Long, oldMode: Int, similar: Int) {}

        fun finalSuccess(data: String?) {}

        fun loadError() {}

        fun loadEnd() {}

        fun loadStart() {}
    }
}
