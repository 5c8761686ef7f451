/*
 * Records click statistics for study-center buttons. Each method builds a parameter payload from
 * StatisticsParamsUtil, optionally adds event-specific fields, and sends it with a fixed event
 * code and the current referrer to GSLogUtil.collectClickLog. GSConstants.p must already be set,
 * because the `!!` throws NullPointerException otherwise.
 */
package com.soldador.studycenter.utils

import com.soldador.studycenter.base.statistics.StatisticsParamsUtil
import com.solvadex.base.log.LogUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import org.json.JSONObject

/**
 * Description : 学习中心打点工具类
 */
object StatisticsHelper {
    /**
     * 点击分享按钮
     */
    @JvmStatic
    fun clickShareButton(courseId: String, diyLessonId: String, studentId: String) {
        LogUtil.i("clickShareButton() courseId= $courseId, diyLessonId = $diyLessonId , studentId= $studentId")
        // Unlike the other methods, this passes getParams2's result through as-is instead of
        // serializing a JSONObject.
        val params2 = StatisticsParamsUtil.getInstance().getParams2(courseId, diyLessonId, studentId)
        val currRefer = GSConstants.p!!.currRefer
        GSLogUtil.collectClickLog(currRefer, "XSD_784", params2)
    }

    /**
     * 点击分享到渠道按钮
     */
    @JvmStatic
    fun clickShareChannelButton(courseId: String, diyLessonId: String, studentId: String, shareChannel: Int) {
        LogUtil.i("clickShareChannelButton() courseId= $courseId, diyLessonId = $diyLessonId , studentId= $studentId")
        val params: JSONObject = StatisticsParamsUtil.getInstance().getParamsStringToJsonObject(courseId, diyLessonId, studentId)
        // The channel is added to the shared fields before serializing. put replaces any existing
        // "shareChannel" entry.
        params.put("shareChannel", shareChannel)
        val currRefer = GSConstants.p!!.currRefer
        GSLogUtil.collectClickLog(currRefer, "XSD_785", params.toString())
    }

    /**
     * 点击加入学习中心
     */
    @JvmStatic
    fun clickToAddButton(courseId: String) {
        // The lesson id is left empty, and the student id comes from the logged-in
        // STBaseConstants.userId. The follow and test methods build their base payload the same
        // way.
        val params = StatisticsParamsUtil.getInstance().getParamsStringToJsonObject(courseId, "", STBaseConstants.userId)
        val currRefer = GSConstants.p!!.currRefer
        GSLogUtil.collectClickLog(currRefer, "XSD_875", params.toString())
    }

    /**
     * 点击关注服务号
     */
    @JvmStatic
    fun clickToFollowButton(courseId: String) {
        val params = StatisticsParamsUtil.getInstance().getParamsStringToJsonObject(courseId, "", STBaseConstants.userId)
        val currRefer = GSConstants.p!!.currRefer
        GSLogUtil.collectClickLog(currRefer, "XSD_876", params.toString())
    }

    /**
     * 点击测评按钮
     */
    @JvmStatic
    fun clickToTestButton(courseId: String, evaluationId: String, status: String) {
        val params = StatisticsParamsUtil.getInstance().getParamsStringToJsonObject(courseId, "", STBaseConstants.userId)
        // These two fields are added on top of the common course and student fields.
        params.put("evaluationId", evaluationId)
        params.put("status", status)
        val currRefer = GSConstants.p!!.currRefer
        GSLogUtil.collectClickLog(currRefer, "XSD_877", params.toString())
    }
}
