/*
 * Loads the analysis JSON for one question and hands it to the view, using a cached copy in the
 * model when one exists and a network request otherwise. obtainAnalysisData fixes a cache key,
 * then either reports success straight away or sends a request. On success, the response body is
 * reshaped by parseData, stored under that key and reported. Both paths end in afterReq, which
 * reads the JSON back from the cache and delivers it once the web view provider is fully loaded.
 * mData, index and similar are read during the request, so they should be set before
 * obtainAnalysisData is called.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.model.impl.AnalysisModel
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnalysisPresenter(view: AnalysisContract.View) : BasePresenter<AnalysisContract.Model, AnalysisContract.View>(view) {
    private val TAG = "AnalysisPresenter"

    var questionType = 0
    var mParams: AnalysisParam? = null
    var mData: ScoreCardEntity? = null

    var index: Int = 0
    var questionId = ""

    var similar: Int = 0
    fun isSimilar(): Boolean {
        return LCSpConfig.convertSimilar2Bool(similar)
    }

    /**
     * Computed once, on the first obtainAnalysisData call, and reused after that, so a later
     * change to mData's questionId does not change the key.
     */
    private var generateCacheKey: String = ""

    init {
        mModel = AnalysisModel()
    }

    fun obtainAnalysisData() {
        mRootView?.startReq()
        questionId = mData?.questionId?.toString() ?: ""
        if (generateCacheKey.isEmpty())
            generateCacheKey = LCSpConfig.generateCacheKey(this, "questions.${questionId}")

        if (mModel?.checkCacheIsExist(generateCacheKey) == true){
            LogUtils.dTag(TAG, "pageIndex = $index, cache exist")
            // The cached path still tells the provider that the server step succeeded, just as the
            // network path does, before moving on to afterReq.
            mRootView?.getX5WebViewProvider()?.reqServerSuccess()
            afterReq()
            return
        }

        LogUtils.dTag(TAG, "pageIndex = $index, cache not exist")
        val map = HashMap<String, String>()
        map.put("courseId", LCSpConfig.courseId)
        map.put("diyLessonId", LCSpConfig.DIYLessonId)
        map.put("userId", LCSpConfig.gsId)
        map.put("homeworkId", LCSpConfig.homeworkId)
        map.put("questionId", questionId)
        map.put("axgStudentId", LCSpConfig.stUid)
        map.put("paperId", LCSpConfig.paperId)
        map.put("similarQuestion", LCSpConfig.convertSimilar2Str(similar))

        mModel?.obtainAnalysisData(AxxOlBaseRequestParams().getJson(map),object : LCStringCallback() {
            override fun onResponseError(
                response: Response<*>?,
                code: Int,
                errorMessage: String?
            ) {
                logHttpE(tag, mUrl, "$map", mResponse, "$code", errorMessage)

                mRootView?.reqErr()
            }

            override fun onResponseSuccess(response: Response<*>?,code: Int, body: String) {
                // Parsing and caching run inside presenterScope so that parseData can suspend; any
                // exception from either step is reported through reqErr.
                presenterScope.launch {
                    try {
                        logHttpD(tag, mUrl, "$map", "$code", mResponse)

                        val analysisJson = parseData(body)
                        mModel?.putCache(generateCacheKey, analysisJson)
                        mRootView?.getX5WebViewProvider()?.reqServerSuccess()
                        afterReq()
                    } catch (e: Exception) {
                        mRootView?.reqErr()
                        logE(tag, "request for url = $mUrl, exception occur, errInfo = $e")
                    }
                }
            }
        })
    }

    /**
     * Keeps only the first entry of data.questions and returns it as a string with extra fields
     * added. For example, with index 2 and a server questionIndex of 7, the result has
     * questionIndex 3 and oriIndex 7. questionsCount becomes the size of
     * BigDataTransHelper.analysisList, or 0 if that list is null, while the server's own count is
     * kept as oriCount.
     */
    private suspend fun parseData(json: String): String {
        return withContext(Dispatchers.Default) {
            val data = JSON.parseObject(json).getJSONObject("data")
            val overDue = data.getIntValue("overDue")
            val questions = data.getJSONArray("questions")
            val firstQuestion = questions.getJSONObject(0)

            // Sets the presenter's questionType as a side effect, from the Default dispatcher
            // thread.
            questionType = firstQuestion.getIntValue("questionType")

            firstQuestion.put("questionsCount", BigDataTransHelper.analysisList?.size ?: 0)
            val oriIndex = firstQuestion.getIntValue("questionIndex")
            firstQuestion.put("questionIndex", index + 1)
            firstQuestion.put("isSimilar", similar)
            firstQuestion.put("oriCount", data.getIntValue("questionsCount"))
            // Read before questionIndex was overwritten, so this keeps the server index.
            firstQuestion.put("oriIndex", oriIndex)
            firstQuestion.put("overDue", overDue)
            firstQuestion.put("uid", LCSpConfig.gsId)
            firstQuestion.put("diyLessonId", LCSpConfig.DIYLessonId)
            firstQuestion.put("courseId", LCSpConfig.courseId)
            firstQuestion.put("stuid", LCSpConfig.stUid)

            firstQuestion.toJSONString()
        }
    }

    fun afterReq() {
        // Only an explicit false stops here; a null view or provider lets delivery continue.
        if (mRootView?.getX5WebViewProvider()?.isAllLoaded() == false) return
        var ifEvaluate = false
        // ifEvaluate becomes true only for an unexpired, subjective question whose status is the
        // rejected one; a null mParams keeps it false.
        if (mParams?.isOverDue == false && mData?.questionCategory == LCommen.SUBJECTIVE){
            ifEvaluate = mData?.status == LCommen.STATUS_REJECT
        }

        // The result is read back from the cache rather than taken from the parsed string, so both
        // paths deliver the same data; a missing or empty entry is reported as an error.
        val cachedJson = mModel?.getCache(generateCacheKey) ?: ""
        if (cachedJson.isNotEmpty()) {
            mRootView?.finalSuccess(ifEvaluate, cachedJson)
        } else mRootView?.reqErr()
    }

    override fun onDestroy() {
        mParams = null
        mData = null
        super.onDestroy()
    }
}
