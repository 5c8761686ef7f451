/*
 * Opens screens in other modules through AxxRouter paths, passing arguments as extras: the
 * interactive live or replay room, and a web study report. Both read IDs from STBaseConstants at
 * call time, so they send whatever those fields hold at that moment.
 */
package com.soldador.studycenter.utils

import com.soldador.studycenter.data.StudyReportEntity
import com.google.gson.Gson
import com.solvadex.routers.AxxRouter
import com.brararel.base.STBaseConstants
import android.util.Log

/**
 * @Description: BX SDK中 动作
 */
object BXSDKUtil {
    /**
     * 跳转BX SDK互动直播间
     * @param isBackPlay 是否回放
     * @param courseId 课程id
     * @param diyLessonId 直播课id
     * @param lectureId 讲义id
     * @param subjectId 科目id
     * @param lecturePackageId 讲义包id
     */
    fun jumpAILiveRoom(isBackPlay: Boolean, courseId: String, diyLessonId: String,
                       lectureId: String, subjectId: Int, lecturePackageId: String){
        // Route lookup and navigation run outside any try block here, so an exception from
        // AxxRouter reaches the caller, unlike in jumpStudyReport.
        AxxRouter.build("/grouplive/transferActivity")
            .withString("courseId", courseId)
            .withString("gsId", STBaseConstants.gsId)
            .withBoolean("isBackPlay", isBackPlay)
            .withBoolean("isPrivacyShow", false)
            .withString("pageId", "bx")
            .withString("diyLessonId", diyLessonId)
            .withString("courseTypeFlag", "2")
            .withString("lectureId", lectureId)
            .withInt("subjectId", subjectId)
            .withString("lecturePackageId", lecturePackageId)
            .withString("lectureType", "2")
            .navigation()
    }

    /**
     * 跳转学习报告
     */
    fun jumpStudyReport(courseId: String, diyLessonId: String){
        // The report page takes its arguments as one JSON string: Gson serializes this object into
        // the "param" extra next to the HTML file name.
        val param = StudyReportEntity.DataParam()
        param.courseId = courseId
        param.diyLessonId = diyLessonId
        param.axgStudentId = STBaseConstants.userId
        param.userId = STBaseConstants.gsId
        try {
            AxxRouter.build("/scenter/olStudyCenterWeb")
                .withString("htmlName", "zxLiveReport.html")
                .withBoolean("shareButtonStatus", false)
                .withString("param", Gson().toJson(param))
                .navigation()
        } catch (e: Exception) {
            // A failed navigation is only logged, so the caller gets no signal and no screen
            // opens.
            Log.e("BXSDKUtil", "jumpStudyReport navigation failed", e)
        }
    }
}
