/*
 * Loads the lesson list from the course-detail endpoint for the online lesson screen and keeps the
 * latest body in lessonData. The constructor reads course and lecture identifiers from the
 * launching activity's intent. Each fetch rebuilds the shared params map from them, posts it as
 * JSON and stores the body. startPreLoad depends on an earlier fetch having filled lessonData. The
 * refreshing overload also carries fold flags over by position and reports a successful response
 * whose list is empty.
 */
package com.soldador.studycenter.mvp.model

import android.content.Context
import android.text.TextUtils
import com.soldador.studycenter.StudyCenterApi
import com.soldador.studycenter.base.statistics.StatisticsParamsUtil
import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.mvp.base.model.BaseBiLogModel
import com.soldador.studycenter.mvp.contract.OnlineLessonConstract
import com.soldador.studycenter.mvp.dao.OnLineNetwork
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.soldador.studycenter.utils.SCReportLog
import com.brararel.base.STBaseConstants

class OnlineLessonModel(context: Context) : BaseBiLogModel(context), OnlineLessonConstract.Model {
    private val onLineNetwork: OnLineNetwork by lazy { OnLineNetwork() }

    var params: HashMap<String, String> = HashMap()

    var lessonData: LessonData? = null

    /**
     * These are set only when the context is an OnlineLessonActivity, so that is a precondition:
     * getRequestParams reads them, and reading them unset throws.
     */
    lateinit var courseId: String
    lateinit var courseTypeFlag: String
    lateinit var lectureType: String
    lateinit var lectureId: String
    lateinit var lecturePackageId: String

    init {
        if (context is OnlineLessonActivity) {
            // A missing courseId becomes "-1", while the other extras become "", so
            // getRequestParams leaves those keys out.
            courseId = context.intent.getStringExtra("courseId") ?: "-1"
            courseTypeFlag = context.intent.getStringExtra("courseTypeFlag") ?: ""
            lectureId = context.intent.getStringExtra("lectureId") ?: ""
            lecturePackageId = context.intent.getStringExtra("lecturePackageId") ?: ""
            lectureType= context.intent.getStringExtra("lectureType") ?: ""
            // The stored gsId is replaced only by a non-empty extra, so an earlier value survives
            // otherwise.
            if (!TextUtils.isEmpty(context.intent.getStringExtra("gsId"))) {
                StatisticsParamsUtil.setGsId(context.intent.getStringExtra("gsId"))
            }
        }
    }


    override fun startPreLoad() {
        // This does nothing until a getListInfo call has stored a non-null body.
        if (lessonData == null) return
        onLineNetwork.startH5PreLoad(courseId, lessonData?.preDownloadDiyLessonId
                ?: "", StatisticsParamsUtil.getGsId(), STBaseConstants.userId)
    }

    override suspend fun getListInfo(isRefresh: Boolean): HttpResponseParse<LessonData> {
        val requestParams = getRequestParams()
        val postNetData = onLineNetwork.postNetDataByJson(StudyCenterApi.course_detailed, requestParams, LessonData::class.java)
        reportHandle(requestParams, postNetData)
        // Fold flags are copied by index from the previous list. For example, with 3 old items and
        // 2 new ones, new items 0 and 1 take the old flags and old item 2 is ignored. New items
        // past the old size keep their own values.
        if (isRefresh && lessonData?.list != null && postNetData.body?.list != null) {
            val newList = postNetData.body!!.list!!
            var i = 0
            lessonData?.list?.forEach {
                if (i < newList.size) {
                    newList[i].isFolding = it.isFolding
                    newList[i].isEvaluationFolding = it.isEvaluationFolding
                }
                i++
            }
        }
        // This replaces the stored data even when the body is null, so a failed fetch clears
        // lessonData and disables startPreLoad.
        lessonData = postNetData.body
        return postNetData
    }
    /**
     * This variant neither merges fold state nor reports empty lists.
     */
    override suspend fun getListInfo(): HttpResponseParse<LessonData> {
        val postNetData = onLineNetwork.postNetDataByJson(StudyCenterApi.course_detailed, getRequestParams(), LessonData::class.java)
        lessonData = postNetData.body
        return postNetData
    }

    @Suppress("NAME_SHADOWING")
    private fun getRequestParams(): HashMap<String, String> {
        // The same map instance is reused and returned, so clearing it first stops optional keys
        // from an earlier call from lingering.
        params.clear()
        // When user info or its id is missing, the request still goes out with "0" as the student
        // id, and the gap is logged.
        val id: String = if (STBaseConstants.userInfo != null && STBaseConstants.userInfo.id != null) {
            STBaseConstants.userInfo.id
        } else {
            SCReportLog.error("onLineLessonPage", "onlineLessonModel getRequestParams STBaseConstants.userInfo.id is null")
            "0"
        }
        params.put("userId", StatisticsParamsUtil.getGsId())
        params.put("courseId", courseId)
        params.put("axgStudentId", id)
        params.put("appTolVersion", "3")
        if (courseTypeFlag.isNotEmpty()) params.put("courseTypeFlag", courseTypeFlag)
        if (lectureId.isNotEmpty()) params.put("lectureId", lectureId)
        if (lecturePackageId.isNotEmpty()) params.put("lecturePackageId", lecturePackageId)
        if (lectureType.isNotEmpty()) params.put("lectureType", lectureType)
        return params
    }

    private fun reportHandle(requestParams: HashMap<String, String>, postNetData: HttpResponseParse<LessonData>) {
        // Only successful responses with a null or empty list are reported; failed responses are
        // not reported here.
        if (postNetData.isSuccess) {
            val list = postNetData.body?.list
            if (list == null || list.size <= 0) {
                onLineNetwork.reportError(StudyCenterApi.course_detailed, requestParams, postNetData)
            }
        }
    }

}
