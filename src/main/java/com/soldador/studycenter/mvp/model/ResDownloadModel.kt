/*
 * Fetches a course's resource list for the current student and returns the response body as a raw
 * String. The course id comes from the launching ResDownloadActivity's intent. Each getListInfo
 * call rebuilds the shared params map and posts it as JSON produced by AxxOlBaseRequestParams.
 */
package com.soldador.studycenter.mvp.model

import android.content.Context
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.studycenter.StudyCenterApi
import com.soldador.studycenter.base.BaseNetworkService
import com.soldador.studycenter.data.HttpResponseParse
import com.soldador.studycenter.mvp.base.model.BaseBiLogModel
import com.soldador.studycenter.mvp.contract.ResDownloadConstract
import com.soldador.studycenter.ui.activity.ResDownloadActivity
import com.soldador.studycenter.utils.SCReportLog
import com.brararel.base.STBaseConstants

class ResDownloadModel(context: Context) : BaseBiLogModel(context), ResDownloadConstract.model {

    var params: HashMap<String, String> = HashMap()

    /**
     * courseId is set only when the context is a ResDownloadActivity whose intent has the extra.
     * In every other case the model only logs, and the read in getListInfo throws.
     */
    lateinit var courseId: String
    lateinit var axgStudentId: String
    private val networkDao: BaseNetworkService by lazy { BaseNetworkService() }

    init {
        if (context is ResDownloadActivity) {
            context.intent?.let {
                if (it.hasExtra("courseId")) {
                    // A key that is present but holds null gives an empty course id.
                    courseId = it.getStringExtra("courseId") ?: ""
                } else {
                    SCReportLog.log("ResDownloadModel","intent.getStringExtra(Constants.StatisticsKey.courseId) \u4e0d\u5b58\u5728")
                }
            } ?: SCReportLog.log("ResDownloadModel","intent == null")
        }
    }

    override suspend fun getListInfo(): HttpResponseParse<String> {
        // The map is cleared so that no keys from an earlier call survive into this request.
        params.clear()
        params.put("axgStudentId", STBaseConstants.userId)
        params.put("courseId", courseId)
        return networkDao.postNetDataByJson(StudyCenterApi.study_res_list, AxxOlBaseRequestParams().getJson(params), String::class.java)
    }

}
