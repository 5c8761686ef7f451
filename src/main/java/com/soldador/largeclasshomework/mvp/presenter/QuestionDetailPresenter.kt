/*
 * Loads one homework question, prepares its JSON for the web page and saves the student's answers
 * as they change. obtainQuestionDetail either reuses mDataCache or requests the server;
 * onReqSuccess then parses the reply off the main thread, fills mDetailEntity and the indexes, and
 * merges locally cached answers through handleAnswers. afterReq sends the prepared JSON to the
 * view only once the web provider reports it has fully loaded. Later updates from the page, from
 * photos or from English sub-questions each build an AnswerCacheEntity, stamp it with
 * setAnswerBasicData and post EventSaveAnswer. mQuestionId, isSimilar, mQuestionMode, mIndex and
 * mQuestionCount should be set before obtainQuestionDetail, because the request and the index
 * logic read them.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.event
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.QuestionDetailEntity
import com.soldador.largeclasshomework.mvp.model.event.EventSaveAnswer
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.model.impl.QuestionDetailModel
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable

class QuestionDetailPresenter(view: QuestionDetailContract.View) :
    BasePresenter<QuestionDetailContract.Model, QuestionDetailContract.View>(view) {

    private val TAG = "QuestionDetailPresenter"

    /**
     * Turns the first element of the server's questions array into QuestionDetailEntity.
     */
    internal val mGson = Gson()

    /**
     * Sent as questionId, used to look up cached answers, and stamped on every saved answer.
     */
    var mQuestionId: String = ""
    /**
     * Prepared question JSON. While it is non-null, obtainQuestionDetail skips the network, and
     * afterReq serializes it for the view.
     */
    var mDataCache: JSONObject? = null
    /**
     * Set in onReqSuccess. Its questionType and questionCategory select the English sub-question
     * path and the subjective-image path everywhere below.
     */
    var mDetailEntity: QuestionDetailEntity? = null

    // 题目模式，1和2分别决定题目索引的设置方式
    var mQuestionMode = 1

    // 是否是验证题
    var isSimilar = false

    // 用来记录用户的判题结果，-1表示未判定
    var mJudgeResult = -1

    // 第几题
    var mIndex = 0

    // 刷题实际第几题
    var mRealIndex = 0

    /**
     * Hands the answer map to the model; the call does nothing while mModel is null.
     */
    fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?) {
        mModel?.setAnswerCache(obtainAnswerCache)
    }

    /**
     * Written into the question JSON as questionsCount before it reaches the page.
     */
    var mQuestionCount: Int = 0

    init {
        // The model is created at construction, so every later mModel?. call has a target.
        mModel = QuestionDetailModel()
    }

    /**
     * startReq always runs first. With a cache, the method reports success at once, merges answers
     * again through hasCache and returns without a request.
     */
    fun obtainQuestionDetail() {
        mRootView?.startReq()
        if (null != mDataCache) {
            LogUtils.dTag(TAG, "pageIndex = $mIndex, cache exist")
            mRootView?.getX5WebViewProvider()?.reqServerSuccess()
            mRootView?.reqDetailSuccess(mDetailEntity?.questionType ?: 0)
            hasCache()
            return
        }
        LogUtils.dTag(TAG, "pageIndex = $mIndex, cache not exist")

        // Every value is a string; similarQuestion becomes "true" or "false".
        val requestParam = HashMap<String, String>()
        requestParam["courseId"] = LCSpConfig.courseId
        requestParam["userId"] = LCSpConfig.gsId
        requestParam["diyLessonId"] = LCSpConfig.DIYLessonId
        requestParam["questionId"] = mQuestionId
        requestParam["homeworkId"] = LCSpConfig.homeworkId
        requestParam["paperId"] = LCSpConfig.paperId
        requestParam["axgStudentId"] = LCSpConfig.stUid
        requestParam["similarQuestion"] = isSimilar.toString() + ""


        mModel?.obtainQuestionDetailData(AxxOlBaseRequestParams().getJson(requestParam), object : LCStringCallback() {
            // Logs the request with the error code, sends an error event and switches the view to
            // its error state.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                val map = ReportUtil.onlineLogP()
                map["questionId"] = mQuestionId
                map["isSimilar"] = isSimilar
                logHttpE(this@QuestionDetailPresenter.tag, mUrl, requestParam.toString(), mResponse, errorCode, message)
                event(this@QuestionDetailPresenter.tag, ReportLog.et_info, ReportLog.el_error, "HomeworkQuestion")

                mRootView?.reqErr()
            }

            // Only logs here; parsing and view updates happen in onReqSuccess on the presenter
            // scope.
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                logHttpD(this@QuestionDetailPresenter.tag, mUrl, requestParam.toString(), code.toString(), mResponse)
                onReqSuccess(result, mUrl, mResponse, errorCode, requestParam.toString())
            }
        })
    }

    // cache情况
    private fun hasCache() {
        // Any exception while merging answers or delivering the data ends in reqErr instead of
        // leaving the view loading.
        presenterScope.launch {
            try {
                mDataCache?.let {
                    handleAnswers(it)
                }
                this@QuestionDetailPresenter.afterReq()
            } catch (e: Exception) {
                logE(tag, "hasCache() called, 出现异常, errorInfo = ${e.message}")
                mRootView?.reqErr()
            }
        }

    }

    /**
     * @param result 返回结果
     * @param reqParams 请求参数
     */
    private fun onReqSuccess(result: String, mUrl: String, mResponse: String?, errorCode: String?, reqParams: String) {
        presenterScope.launch {
            try {
                val compute = withContext(Dispatchers.Default) {
                    val obj = JSON.parseObject(result)

                    val data = obj.getJSONObject("data")
                    val homeworkId = data.getString("homeworkId")
                    val questionsArray = data.getJSONArray("questions")
                    val questionData = questionsArray.getJSONObject(0)

                    // The same first element is read twice: as a mutable JSONObject that is sent
                    // to the page, and as a typed entity read by the Kotlin code.
                    val qDetailEntity = questionsArray.getString(0)
                    mDetailEntity = mGson.fromJson(qDetailEntity, QuestionDetailEntity::class.java)

                    val qType = mDetailEntity?.questionType
                    // Types 6, 7 and 11 carry sub-questions. The model's temporary English list is
                    // cleared and given one slot per sub-question, and each oldAnswer is reset
                    // before cached answers refill them; ensureActive stops the loop if the scope
                    // is cancelled.
                    if (qType == 6 || qType == 7 || qType == 11) {
                        mModel?.clearEnAnswerTmpList()
                        val subList = mDetailEntity?.subQuestionList
                        subList?.forEach {
                            this@withContext.ensureActive()
                            mModel?.addEnAnswer2Tmp()
                            it.oldAnswer = ""
                        }
                    }

                    // Extra fields the page reads beside the server data.
                    questionData["questionsCount"] = mQuestionCount
                    questionData["isSimilar"] = LCSpConfig.convertSimilar2Int(isSimilar)

                    // 初始化公共的参数
                    LCSpConfig.configParams4H5(questionData)

                    // 根据当前的模式来设置当前题目的索引位置
                    resetIndexAndCount(questionData)

                    val map = ReportUtil.onlineLogP()
                    map["questionId"] = mQuestionId
                    map["isSimilar"] = isSimilar

                    // withContext returns one value, so homeworkId and questionData travel in an
                    // array and are cast back below.
                    return@withContext arrayOf<Serializable?>(homeworkId, questionData)
                }
                val questionData = compute[1] as JSONObject
                val homeworkId = compute[0] as? String

                // Answers are merged before the homework-change check. When the homework changed
                // (outside preview), the method returns without setting mDataCache or calling
                // afterReq, so the page is never fed.
                handleAnswers(data = questionData)
                if (!LCSpConfig.isPreview && AnswerCacheHelper.isHomeworkChanged(homeworkId)) {
                    mRootView?.showHomeworkChangeDialog(homeworkId)
                    return@launch
                }

                // Must be assigned before afterReq, which reads mDataCache and reports an error
                // when it is null.
                mDataCache = questionData
                mRootView?.getX5WebViewProvider()?.reqServerSuccess()
                mRootView?.reqDetailSuccess(mDetailEntity?.questionType ?: 0)
                this@QuestionDetailPresenter.afterReq()
                logHttpD(tag, mUrl, reqParams, errorCode, mResponse)
            } catch (e: Exception) {
                logE(tag, "request for url = $mUrl, exception occur, errInfo = $e")
                mRootView?.reqErr()
            }
        }
    }


    /**
     * 重新设置题目的需要显示的index和实际需要显示的index
     */
    internal fun resetIndexAndCount(questionData: JSONObject) {
        when (mQuestionMode) {
            1 -> {
                questionData["realQuestionIndex"] = questionData["questionIndex"]
                mRealIndex = questionData.getIntValue("questionIndex")
            }

            2 -> {
                val questionIndex = questionData["questionIndex"]
                questionData["questionIndex"] = mIndex
                mRealIndex = mIndex
                questionData["realQuestionIndex"] = questionIndex
            }
        }
    }

    /**
     * 把缓存的答案设置到题目数据中
     */
    internal suspend fun handleAnswers(data: JSONObject) {
        withContext(Dispatchers.Default) {
            val entity: AnswerCacheEntity? = mModel?.queryAnswerByQuestionId(mQuestionId, mQuestionMode)
            entity?.let {
                if (!it.h5Answers.isNullOrEmpty()) {
                    data["haveAnswer"] = 1

                    val h5answers: String?
                    if (mDetailEntity?.questionCategory != LCommen.SUBJECTIVE) {
                        h5answers = it.h5Answers
                    } else {
                        val answerList = mModel?.decodeAnswerData(it.h5Answers)
                        addAll2TempImgList(answerList)
                        h5answers = mModel?.convertTmpPicList2Json()
                    }
                    val jsonArray = JSONArray.parseArray(h5answers)
                    data["myAnswer"] = jsonArray
                    if (isSimilar) {
                        data["judgeResult"] = it.judgeResult
                    }
                    // 设置完英语双语答案，继续设置子题答案
                    handleAnswer4EnBlankRead(data, jsonArray)
                }
            }

            // In mode 2, myAnswer is read back from the data, whether from the server or set just
            // above, and loaded into the temporary picture list for subjective questions.
            if (mQuestionMode == 2) {
                val jsonArray = data.getJSONArray("myAnswer")
                // 把缓存的答案保存到临时图片列表
                if (null != mDetailEntity && mDetailEntity?.questionCategory == LCommen.SUBJECTIVE) {
                    if (null != jsonArray && !jsonArray.isNullOrEmpty()) {
                        val list = mModel?.decodeAnswerData(jsonArray)
                        addAll2TempImgList(list)
                    }
                }
            }
        }
    }


    /**
     * 处理英语双语题的子题答案
     */
    private fun handleAnswer4EnBlankRead(questionData: JSONObject, answerArr: JSONArray) {
        val qType = mDetailEntity?.questionType
        if (qType == 7 || qType == 6 || qType == 11) {
            val subQuestionArr = questionData.getJSONArray("subQuestionList")

            answerArr.forEachIndexed { index, any ->
                val subQEntity = mDetailEntity?.subQuestionList?.get(index)
                subQEntity?.let {
                    val answerText = when (any) {
                        is String -> any
                        is JSONObject -> any.getString("contentText")
                        else -> ""
                    }
                    mModel?.addEnAnswer2Tmp(index, answerText)
                    if (answerText.isNotBlank()) {
                        val subQ = subQuestionArr.getJSONObject(index)
                        val mAnswerArr = JSONArray()
                        val mAnswerObj = JSONObject()
                        mAnswerObj["contentText"] = answerText
                        mAnswerArr.add(mAnswerObj)
                        // 如果有答案，复制一份答案给子题的myAnswer属性
                        subQ["myAnswer"] = mAnswerArr
                    }
                    // 给答案解析部分设置子题的type
                    subQEntity.answerParsing?.forEach { entity ->
                        entity.questionType = subQEntity.questionType
                    }
                    // 记录子题的原答案
                    it.oldAnswer = answerText
                }
            }
        }
    }

    /**
     * False when there is no view or provider, not only when loading is incomplete.
     */
    fun isDataReady(): Boolean {
        return mRootView?.getX5WebViewProvider()?.isAllLoaded() == true
    }


    /**
     * Returns early only when the provider explicitly reports not-all-loaded; a null provider does
     * not block delivery. A call made before loading finishes therefore delivers nothing.
     */
    fun afterReq() {
        if (mRootView?.getX5WebViewProvider()?.isAllLoaded() == false) {
            return
        }
        if (null != mDataCache) {
            mRootView?.finalSuccess(mDataCache!!.toJSONString())
            logD(TAG, "afterReq() called, 加载成功, data = ${mDataCache?.toJSONString()}")
        } else {
            logE(TAG, "afterReq() called, data is null!")
            mRootView?.reqErr()
        }

        // An unjudged verification question with a subjective answer saves the current picture
        // list and asks the page to show the images.
        if (isSimilar && (mJudgeResult == -1)) {
            if (mDetailEntity?.questionCategory == LCommen.SUBJECTIVE) {
                updateSubjectImagesData(false)
            }
        }
    }

    // ================================ H5的回调实时更新 ================================
    /**
     * 更新H5回调的答案数据
     * @param data 数据格式如下:
     * {
     *      "answerParsing":[{
     *          "contentText": "A"
     *       }]
     * }
     */
    fun updateH5AnswerData(data: String?) {
        if (data.isNullOrEmpty()) return

        presenterScope.launch {
            try {
                logD(TAG, " 更新H5答案的数据 data = $data}")
                val obj = JSON.parseObject(data)
                // 下面更新答案
                val answerParsingArr = obj.getJSONArray("answerParsing")
                val answerArr = arrayListOf<String>()
                val arrSize = answerParsingArr.size
                for (i in 0 until arrSize) {
                    val answerStr = answerParsingArr.getJSONObject(i).getString("contentText") ?: ""
                    answerArr.add(answerStr)
                }

                val answer = AnswerCacheEntity()
                answer.answers = JSONObject.toJSONString(answerArr)
                answer.h5Answers = obj.getString("answerParsing")
                setAnswerBasicData(answer)
                EventBusManager.getInstance().post(EventSaveAnswer(answer))
            } catch (e: Exception) {
                e.printStackTrace()
                logE(" 更新H5答案的数据失败 data = $data, e = ${e.message}}")
            }
        }
    }

    /**
     * 更新主观题图片对应的数据
     */
    fun updateSubjectImagesData(type: Int) {
        if (type == 1 && isSimilar) {
            if (null != mDetailEntity && mDetailEntity?.questionCategory == LCommen.SUBJECTIVE) {
                mJudgeResult = -1
            }
        }

        updateSubjectImagesData(false)
    }

    /**
     * 更新h5的答案
     * @param isHideSelfEvaluation  为true时不通知H5显示图片
     */
    fun updateSubjectImagesData(isHideSelfEvaluation: Boolean) {
        presenterScope.launch {
            val mAnswerArr = withContext(Dispatchers.Default) {
                logD(tag, " 更新主观题拍照的数据 data = " + mModel?.tmpPicList)
                val answer = AnswerCacheEntity()
                val mAnswerArr = mModel?.convertTmpPicList2Json()
                answer.answers = mAnswerArr
                answer.h5Answers = mModel?.convertTmpPicList2Json1()
                setAnswerBasicData(answer)
                EventBusManager.getInstance().post(EventSaveAnswer(answer))
                mAnswerArr
            }
            if (!isHideSelfEvaluation) {
                mRootView?.notifyH5ShowImages(mAnswerArr)
            }
        }

    }

    /**
     * 英语&双语试题实时更新答案
     * @param pageIndex 子题序号
     * @param option 点选的选项
     * @param subQuestionType 子题题型
     */
    fun updateEnTmpAnswer(pageIndex: Int, option: String?, subQuestionType: Int) {
        mModel?.addEnAnswer2Tmp(pageIndex, option ?: "")
        pre4SaveEnAnswers(subQuestionType)
    }

    /**
     * 发送保存英语题答案的事件
     */
    fun pre4SaveEnAnswers(subQuestionType: Int) {
        presenterScope.launch {
            withContext(Dispatchers.Default) {
                logD(tag, " prepare英语题答案")
                val answer = AnswerCacheEntity()
                answer.answers = mModel?.convertTmpEnAnswerList2Json()
                answer.h5Answers = mModel?.convertTmpEnAnswerList2Json1()
                setAnswerBasicData(answer)
                EventBusManager.getInstance().post(EventSaveAnswer(answer))
            }
        }
    }

    // ------------------------------ 其他的一些配置 ------------------------------
    /**
     * 设置基本参数信息 questionId和DiyId等
     */
    fun setAnswerBasicData(answer: AnswerCacheEntity?) {
        answer?.apply {
            courseId = LCSpConfig.courseId
            questionId = mQuestionId
            diyLessonId = LCSpConfig.DIYLessonId
            answerSize = LCommen.calculateQuestionSize(
                mDetailEntity?.questionType ?: 0,
                mDetailEntity?.questionCategory ?: 0,
                mDetailEntity
            )
            questionIndex = mRealIndex
            judgeResult = mJudgeResult
            homeworkId = LCSpConfig.homeworkId
            questionType = mDetailEntity?.questionType ?: -1
            questionCategory = mDetailEntity?.questionCategory ?: -1
        }
    }

    /**
     * Shortcut used while loading cached answers; always passes append as false.
     */
    private fun addAll2TempImgList(urlList: Collection<String>?) {
        addAll2TempImgList(urlList, false)
    }

    // 更新主观题本地数据
    fun addAll2TempImgList(urlList: Collection<String>?, append: Boolean) {
        mModel?.addPicUrl2Tmp(urlList, append)
    }

    /**
     * 大图预览 for 主观题,
     */
    fun previewAndMod(json: String?) {
        var index = -1
        try {
            val obj = JSON.parseObject(json)
            index = obj.getIntValue("index")
            addAll2TempImgList(JSONArray.parseArray(obj.getJSONArray("path").toJSONString(), String::class.java))
        } catch (e: Exception) {
            LogUtils.e(TAG, " 大图预览 for 主观题, 解析主观题传递数据错误 ${e.message}")
        }

        if (index != -1) {
            // 打开预览页
            mRootView?.openPreviewDelPage(index, mModel?.tmpPicList ?: mutableListOf())
        }
    }

    /**
     * The list may be null when no detail has loaded.
     */
    fun prepareData4Sub() {
        mRootView?.onSubDataPrepared(mDetailEntity?.subQuestionList)
    }

    /**
     * 0 until the detail entity is parsed or when it has no sub-questions.
     */
    fun getSubListSize(): Int {
        return mDetailEntity?.subQuestionList?.size ?: 0
    }

    /**
     * Null only when there is no model.
     */
    fun obtainTmpImgList(): List<String>? {
        return mModel?.tmpPicList
    }
}
