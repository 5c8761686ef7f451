/*
 * Feeds question ids and cached answers to a web view and submits the answers to the server.
 * obtainData copies the ids and the answer map from BigDataTransHelper into the presenter's
 * fields, has the model convert them into a JSON array, and afterLoaded gives that array to the
 * view once the web view provider reports it is fully loaded. submit, changeAnswer and onEvent all
 * read those fields, so they depend on obtainData having run first. A server reply either shows
 * the score or posts a correction event, and in both cases clears the answer cache and closes the
 * view; any other reply shows a failure message instead.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.MyAnswersContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.event.EventCorrect
import com.soldador.largeclasshomework.mvp.model.event.EventModAnswer
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.model.impl.MyAnswersModel
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAnswersPresenter(view: MyAnswersContract.View) : BasePresenter<MyAnswersContract.Model, MyAnswersContract.View>(view) {

    /**
     * Passed to the model's submit and to openScore as it is; isSimilar turns it into a boolean
     * through LCSpConfig.
     */
    var similar: Int = 0
    /**
     * Set to 1 in init. When the submit succeeds and isSimilar is false, a value of 2 posts
     * EventCorrect instead of opening the score.
     */
    var mode: Int
    private var mIds: List<Long>? = null
    /**
     * Keyed by the question id as a string, so every lookup turns the Long id into a string with
     * toString.
     */
    private var mAnswerMap: MutableMap<String, AnswerCacheEntity>? = null
    /**
     * The model's converted array. When it is null or empty, afterLoaded reports a load error
     * instead of passing it to the view.
     */
    private var mH5Arr: JSONArray? = null
    fun isSimilar(): Boolean {
        return LCSpConfig.convertSimilar2Bool(similar)
    }

    init {
        mModel = MyAnswersModel()
        mode = 1
    }

    fun obtainData() {
        try {
            mRootView?.loadStart()
            // The fields take whatever BigDataTransHelper holds at call time, and onDestroy clears
            // that holder.
            mIds = BigDataTransHelper.questionIds
            mAnswerMap = BigDataTransHelper.answerMap
            presenterScope.launch {
                mH5Arr = mModel?.convertData(mIds, mAnswerMap)
                mRootView?.loadEnd()
                afterLoaded()
            }
        } catch (e: Exception) {
            mRootView?.loadError()
        }
    }
    fun afterLoaded() {
        // A null provider makes the comparison with false fail, so the method goes on. It only
        // stops when the provider exists and reports it is not fully loaded.
        if (mRootView?.getX5WebViewProvider()?.isAllLoaded() == false) {
            return
        }
        if (null == mH5Arr || mH5Arr?.isEmpty() == true) {
            mRootView?.loadError()
        } else {            
            mRootView?.finalSuccess(mH5Arr?.toJSONString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BigDataTransHelper.clearQuestionAnswerTmp()
    }
    fun submit() {
        presenterScope.launch {

            // Stop at the first objective or operation question that still lacks answers
            if (withContext(Dispatchers.Default) {
                        mIds?.any { id ->
                            mAnswerMap?.get(id.toString())?.let {
                                val answer = JSONArray.parseArray(it.answers, String::class.java)
                                if (((it.questionType == LCommen.TYPE_BLANK && it.questionCategory == LCommen.OBJECTIVE)
                                                || it.questionType == LCommen.TYPE_JUDGE) && answer.size < it.answerSize) {
                                    mRootView?.showMessage("请先完成所有的题目再提交答案")
                                    return@any true
                                }
                            }
                            return@any false
                        }
                    } == true) {
                return@launch
            }
            // Builds one object per id, in order, with a questionIndex that counts from 1. An id
            // with no cache entry still adds an object that holds only questionIndex.
            val array = withContext(Dispatchers.Default) {
                val array = JSONArray()
                mIds?.forEachIndexed { index, l ->
                    val item = JSONObject()
                    item["questionIndex"] = (index + 1)
                    mAnswerMap?.get(l.toString())?.let {
                        item["questionId"] = it.questionId
                        // judgeResult is sent only for subjective questions in similar mode, and
                        // it is true only when the cached value is 1.
                        if (isSimilar() && it.questionCategory == LCommen.SUBJECTIVE) {
                            item["judgeResult"] = it.judgeResult == 1
                        }
                        item["questionCategory"] = it.questionCategory
                        item["questionType"] = it.questionType
                        val answer = JSONArray.parseArray(it.answers)
                        item["questionAnswers"] = answer
                    }
                    array.add(item)
                }
                array
            }
            // Each response path below calls afterSubmit to pair with this call.
            mRootView?.beforeSubmit()
            mModel?.submit(mode, similar, array, object : LCStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                    // Hands the raw body on, together with the callback's URL, response and error
                    // code, which are used for logging on failure.
                    onReqSuccess(result, mUrl, mResponse, errorCode)
                }
                override fun onResponseError(response: Response<*>?, code: Int, message: String) {
                    logHttpE(this@MyAnswersPresenter.tag, mUrl, mModel?.getSubmitParams(), mResponse, errorCode, message)
                    mRootView?.afterSubmit()
                    mRootView?.showMessage("答案提交失败，请重试")
                }
            })
        }
    }

    internal fun onReqSuccess(result: String?, mUrl: String?, mResponse: String?, errorCode: String?) {
        try {
            val codeObj = JSON.parseObject(result)
            // A reply without a data object counts as a business failure, and its failMsg is shown
            // to the user.
            if (!codeObj.containsKey("data")) {
                mRootView?.showMessage(codeObj.getString("failMsg"))
                mRootView?.afterSubmit()
                return
            }
            val resultObj = JSON.parseObject(result)
            val dataObj = resultObj.getJSONObject("data")
            if ("SUCCESS" == dataObj.getString("status")) {
                mRootView?.showMessage("答案提交成功")
                // In similar mode it both posts EventCorrect and opens the score. Otherwise mode 2
                // only posts the event, and any other mode only opens the score.
                if (isSimilar()) {
                    EventBus.getDefault().post(EventCorrect())
                    mRootView?.openScore(similar)
                } else if (mode != 2){
                    mRootView?.openScore(similar)
                } else {
                    EventBus.getDefault().post(EventCorrect())
                }
                // Runs in GlobalScope so clearing the cache is not tied to the presenter, whose
                // view is closed straight after.
                GlobalScope.launch(Dispatchers.IO) {
                    AnswerCacheHelper.clearCurrentAllCache()
                }
                mRootView?.afterSubmit()
                mRootView?.killMyself()
            } else {        
                // On a non-SUCCESS status, the homework-changed dialog is shown only when
                // AnswerCacheHelper reports that this homeworkId changed.
                val homeworkId = dataObj.getString("homeworkId")
                if (AnswerCacheHelper.isHomeworkChanged(homeworkId)) {
                    mRootView?.showHomeworkChangedDialog(homeworkId)
                }                
                mRootView?.showMessage("答案提交失败，请重试")
                mRootView?.afterSubmit()
                logHttpD("lcHomework_answer_submit", mUrl, mModel?.getSubmitParams(), errorCode, mResponse)
            }
        } catch (ex: Exception) {
            // A parse failure or a missing field ends here, so the view still gets afterSubmit and
            // a failure message.
            ex.printStackTrace()
            logE(tag, "request for url = $mUrl,success, but exception occur, errInfo = $ex")
            mRootView?.afterSubmit()
            mRootView?.showMessage("答案提交失败，请重试")
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }
    /**
     * Stores the edited answer under its questionId and skips it when the id is null or empty. It
     * then notifies the web view provider and reruns obtainData to rebuild the array.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventModAnswer?) {
        event?.answer?.let { answer ->
            answer.questionId.let {
                if (!it.isNullOrEmpty()){
                    mAnswerMap?.put(it, answer)
                }
            }

            mRootView?.getX5WebViewProvider()?.reqServerSuccess()
            obtainData()
        }
    }
    /**
     * Returns without acting when index is past the last id. Otherwise it asks the view to edit
     * the question at that position, passing the current mode and similar.
     */
    fun changeAnswer(index: Int) {
        mIds?.let {it ->
            if (index > (it.size - 1)) return
            var oldAnswer = mAnswerMap?.get(it[index].toString())
            mRootView?.toModAnswer(it[index], mode, similar)
        }
    }
}
