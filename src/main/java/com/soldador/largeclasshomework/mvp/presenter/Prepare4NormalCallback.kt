/*
 * Receives the question-id list response for answering mode and turns it into presenter state. On
 * error it logs the failure, reports an event and calls reqError on the view. On success the body
 * is parsed on Dispatchers.Default and the code branches on presenterScope's context.
 * Similar-question mode simply replaces mIds. Otherwise a changed homework id stops the flow with
 * a dialog. The normal path stores the homework id, reloads cached answers, lets onLoadFinished
 * build the list, and notifies the view before initCardData.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 答题模式下 请求 ids 的回调
 */
class Prepare4NormalCallback(private val presenter: QuestionsPresenter) : LCStringCallback() {
    override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
        logE(presenter.TAG, "ids 接口请求失败, url = $mUrl, code = $code, response = $mResponse, msg = $msg")
        ReportLog.event(
            presenter.tag,
            ReportLog.et_info,
            ReportLog.el_error,
            "HomeworkQuestionIds"
        )
        presenter.mRootView?.reqError()
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, msg: String) {
        logD(presenter.TAG, "ids 接口请求成功, url = $mUrl, code = $code, response = $mResponse")
        presenter.presenterScope.launch {
            try {
                val parseResult = withContext(Dispatchers.Default) {
                    val dataObj = JSON.parseObject(msg).getJSONObject("data")

                    val homeworkId = dataObj.getString("homeworkId") ?: ""

                    //**************  初始化信息  *********************//
                    presenter.mCount = dataObj.getIntValue("questionsCount")

                    //id列表
                    val questionIds = dataObj.getObject("questionIds", Array<Long>::class.java)

                    // The three results are packed into an untyped array and cast back after
                    // withContext. questionIds uses a hard cast, so a missing or mismatched array
                    // throws into the catch below.
                    arrayOf(homeworkId, questionIds, dataObj)
                }
                val homeworkId = parseResult[0] as? String
                val questionIds = parseResult[1] as Array<Long>
                val dataObj = parseResult[2] as? JSONObject

                //加载近似题
                if (presenter.isSimilar()) {
                    if (presenter.mIds.isNotEmpty()) {
                        presenter.mIds.clear()
                    }
                    presenter.mIds.addAll(questionIds)
                    presenter.mRootView?.reqSuccess(0, presenter.mIds)
                    presenter.initCardData()
                    return@launch
                }

                // This check is skipped in preview. When the model reports a different homework,
                // the user decides through the dialog, and no ids or cached answers are loaded.
                if (!LCSpConfig.isPreview && presenter.mModel?.isHomeworkChanged(homeworkId) == true) {
                    presenter.mRootView?.showHomeworkChangeDialog(homeworkId)
                    return@launch
                }

                LCSpConfig.homeworkId = homeworkId.orEmpty()
                // Mode 2 keeps whatever mAnswerMap already holds instead of reloading local
                // answers. A null model or a null query result yields an empty LinkedHashMap.
                if (presenter.mode != 2) {
                    presenter.mAnswerMap = presenter.mModel?.queryAllLocalAnswers()?.toMutableMap() ?: LinkedHashMap()
                }

                // onLoadFinished receives the parsed ids and data object, and its Int result is
                // passed to reqSuccess together with the now-filled mIds.
                val intValue = presenter.onLoadFinished(questionIds, dataObj)

                presenter.mRootView?.reqSuccess(intValue, presenter.mIds)
                presenter.initCardData()
            } catch (e: Exception) {
                logE(presenter.tag, "ids 接口请求成功,后续代码异常, errInfo = $e")
                presenter.mRootView?.reqError()
            }
        }
    }
}
