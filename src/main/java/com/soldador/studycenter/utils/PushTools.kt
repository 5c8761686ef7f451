/*
 * Turns a push jump request (a numeric type plus a string payload) into navigation inside the
 * study center. startActivity dispatches on the type. Type 1 opens the course detail route with
 * the payload as the course id. Types 2 to 4 parse the payload as JSON into SingleDetailEntity,
 * close a set of open activities, build a live room, practice or study report entity and hand it
 * to StudyCenterUtils. init must run first, because gson and mHandler stay null until then.
 * Without it, every parse yields null and live jumps are never posted.
 */
package com.soldador.studycenter.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.studycenter.data.DoPracticeEntity
import com.soldador.studycenter.data.LiveRoomEntity
import com.soldador.studycenter.data.SingleDetailEntity
import com.soldador.studycenter.data.StudyReportEntity
import com.soldador.studycenter.ui.activity.OlStudyCenterWebActivity
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface
import com.google.gson.Gson
import com.solvadex.base.GSBaseActivity
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.studycenter.WxPushJumpService
import com.solvadex.utils.ActivityCollector
import com.dalnora.builder.GSConstants
import com.brararel.base.STBaseConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

/**
 * @description: 微信公众号推送
 */
class PushTools: WxPushJumpService {
    /**
     * Created in init. While it is null, the safe calls make every parsed entity null, so handlers
     * fall back to their defaults.
     */
    private var gson: Gson? = null
    /**
     * Bound to the main looper in init and used only to delay the live room jump.
     */
    private var mHandler: Handler? = null
    /**
     * Read once when this object is built, so a later change to STBaseConstants.gsId is not seen
     * here. It is sent as the user id in all four jumps.
     */
    private val gsId: String = if (TextUtils.isEmpty(STBaseConstants.gsId)) "" else STBaseConstants.gsId
    /**
     * Built on first use by startStudyReportActivity to format the homework deadline in the
     * default locale.
     */
    private val sdf by lazy { SimpleDateFormat("yyyy年MM月dd HH:mm", Locale.getDefault()) }

    /**
     * The context is ignored. This call only prepares the parser and the main thread handler that
     * the jump methods rely on.
     */
    override fun init(context: Context?) {
        gson = Gson()
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Type 1 treats paramEntry as a plain course id. Types 2, 3 and 4 treat it as JSON. Any other
     * type is only logged.
     */
    override fun startActivity(jumpType: Int, paramEntry: String) {
        when(jumpType){
            1 -> {
                NGLog.d(TAG,"跳转课程提醒页面")
                startLectureList(paramEntry)
            }
            2 -> {
                NGLog.d(TAG,"msgType = $jumpType 跳转直播页面")
                startLiveActivity(paramEntry)
            }
            3 -> {
                NGLog.d(TAG,"msgType = $jumpType 跳转自我巩固页面")
                startHomeWorkActivity(paramEntry)
            }
            4 -> {
                NGLog.d(TAG,"msgType = $jumpType 跳转学习报告页面")
                startStudyReportActivity(paramEntry)
            }
            else -> {
                NGLog.e(TAG,"msgType = $jumpType 后台返回类型有误！！！")
            }
        }
    }

    /**
     * Only lesson live statuses 2, 4 and 6 open the live room. Any other status, including a null
     * entity, goes to the course detail page instead.
     */
    private fun startLiveActivity(jsonText: String) {
        // An empty payload returns before any activity is finished.
        if (TextUtils.isEmpty(jsonText)) {
            return
        }
        try {
            val entity: SingleDetailEntity? = gson?.fromJson(jsonText, SingleDetailEntity::class.java)
            // Activities are closed after parsing, so malformed JSON throws first and leaves them
            // open.
            finishSpecifyActivity()

            val liveStatus: Int? = entity?.currentLesson?.lessonLiveStatus // 直播状态
            val courseId = entity?.courseId
            // For example, status 3 or a missing lesson gives a null or other value, so the course
            // page opens with the course id or "".
            if(liveStatus != 2 && liveStatus != 4 && liveStatus != 6){
                NGLog.i(TAG,"liveStatus = $liveStatus (!= 2 and !=4 and !=6)")
                startLectureList(courseId ?: "")
                return
            }

            val currentLesson = entity?.currentLesson
            val learningLetureDto = currentLesson?.learningLetureDto
            var subjectId = 0
            try {
                // A non-numeric subject id throws NumberFormatException here, and the subject id
                // stays 0 instead of aborting the jump.
                subjectId = currentLesson?.lessonLearningExamDto?.subjectId?.toInt() ?: 0
            } catch (ex: NumberFormatException) {
                // 解析失败时学科 ID 取 0
            }
            val liveRoomEntity = LiveRoomEntity().also {
                it.gsId = gsId
                it.courseId = courseId ?: ""
                it.lessonId = currentLesson?.lessonId ?: ""
                // Only status 4 is marked as playback. Statuses 2 and 6 open as live.
                it.isBackPlay = (liveStatus != 2 && liveStatus != 6)
                it.isPrivacyShow = currentLesson?.privacyShow ?: false
                it.pageId = GSConstants.getP()?.currRefer ?: ""
                it.enterModuleName = TAG
                it.diyLessonId = currentLesson?.diyLessonId ?: ""
                it.liveRoomType = currentLesson?.liveRoomType ?: -1
                it.subjectId = subjectId
                // Calling toString on a nullable value gives the text "null" when the entity or
                // flag is missing.
                it.courseTypeFlag = entity?.courseTypeFlag.toString()
                it.lectureId = learningLetureDto?.lectureId ?: ""
                it.lecturePackageId = learningLetureDto?.lecturePackageId ?: ""
                // A missing lecture type becomes an empty string rather than "null", unlike
                // courseTypeFlag above.
                it.lectureType = (learningLetureDto?.lectureType ?: "").toString()
                it.courseType = currentLesson?.courseType ?: 0
                it.appTolVersion = "3"
            }
            NGLog.d(TAG,"startLiveActivity gsId $gsId")
            // The jump runs 900 ms later on the main thread, after the finish requests above. It
            // is skipped entirely if init was never called. Exceptions thrown inside the runnable
            // are not caught by the surrounding try.
            mHandler?.postDelayed({
                StudyCenterUtils.jumpLiveRoom(liveRoomEntity)
                SCReportLog.log(TAG,"PushTools.kt startLiveActivity() 打开直播")
            }, FROM_NEW_LIVE_DELAY_MILLIS)

        } catch (e: Exception) {
            e.printStackTrace()
            NGLog.e(TAG,"startLiveActivity Json 异常：$e")
            SCReportLog.error(TAG,"PushTools.kt startLiveActivity() 异常：$e")
        }
    }


    /**
     * The course id is not checked, so an empty id is still routed. This method also finishes the
     * listed activities before navigating.
     */
    private fun startLectureList(courseId: String) {
        finishSpecifyActivity()
        NGLog.d(TAG,"startLectureList gsId $gsId")
        SCReportLog.log(TAG,"PushTools.kt startLectureList() 打开讲次列表页面")

        AxxRouter.build("/scenter/courseDetailedPage")
            .withString("courseId", courseId)
            .withString("gsId", gsId)
            .navigation()
    }

    /**
     * Builds the practice entity for any parsed lesson. Missing status fields default to 0 before
     * they are turned into the completed and timed-out flags.
     */
    private fun startHomeWorkActivity(jsonText: String) {
        if (TextUtils.isEmpty(jsonText)) {
            return
        }
        try {
            val entity: SingleDetailEntity? = gson?.fromJson(jsonText, SingleDetailEntity::class.java)
            finishSpecifyActivity()

            //练习
            val lesson = entity?.currentLesson
            val homeworkStatus = lesson?.lessonHomeworkStatus ?: 0
            val lessonHomeworkAlertStatus = lesson?.lessonHomework?.lessonHomeworkAlertStatus ?: 0
            // The returned flags are read by position, so the array must have at least two
            // elements.
            val practiceStatus: BooleanArray = StudyCenterUtils.isPracticeCompletedAndTimeOut(homeworkStatus, lessonHomeworkAlertStatus)
            val doPracticeEntity = DoPracticeEntity().also {
                it.hasCompleted = practiceStatus[0]//completed
                it.isTimeOut = practiceStatus[1]//TimeOut
            }
            val dataParam = DoPracticeEntity.DataParam().also {
                it.userId = gsId  /** 用户 Id */
                it.lessonId = lesson?.lessonId ?: ""  /** 课程 ID */
                it.courseId = entity?.courseId ?: ""
                it.diyLessonId = lesson?.diyLessonId ?: ""
            }
            doPracticeEntity.paramEntity = dataParam

            NGLog.d(TAG,"startHomeWorkActivity gsId= $gsId")
            StudyCenterUtils.jumpDoPractice(doPracticeEntity)
        } catch (e: Exception) {
            e.printStackTrace()
            NGLog.e(TAG,"startHomeWorkActivity Json 异常：$e")
            SCReportLog.error(TAG,"PushTools.kt startHomeWorkActivity() 异常：$e")
        }
    }

    /**
     * 学习报告
     * */
    private fun startStudyReportActivity(jsonText: String) {
        // Gathers lesson, lecture, homework, subject and grade data into two objects. One is
        // handed to the JavaScript interface, and the other goes to the report jump.
        try {
            val entity: SingleDetailEntity? = gson?.fromJson(jsonText, SingleDetailEntity::class.java)
            finishSpecifyActivity()
            val currentLesson = entity?.currentLesson
            val learningLetureDto = currentLesson?.learningLetureDto
            val lessonHomeworkDTO = currentLesson?.lessonHomework
            val subjectList = entity?.courseSubjects
            val gradeList = entity?.courseGrades
            // Only the first subject and first grade are used. A null or empty list leaves the ids
            // and names as "".
            val subjectBean = if (subjectList != null && subjectList.isNotEmpty()) subjectList[0] else null
            val gradleBean = if (gradeList != null && gradeList.isNotEmpty()) gradeList[0] else null
            // This flag comes from the lecture record, not from the entity's own courseTypeFlag
            // that the live room uses. It is shared by both parameter objects.
            val courseTypeFlag = learningLetureDto?.courseTypeFlag ?: -1

            val reportEntity = StudyReportEntity()

            val expandParam = StudyReportEntity.ExpandParam().also {
                it.homeworkAlertStatus = lessonHomeworkDTO?.lessonHomeworkAlertStatus ?: 0
                it.liveStatus = currentLesson?.lessonLiveStatus ?: 0
                it.lessonId = currentLesson?.lessonId ?: ""
                it.courseId = currentLesson?.courseId ?: ""
                // A missing deadline formats time 0 in the device's time zone instead of failing.
                it.deadline = sdf.format(Date(lessonHomeworkDTO?.lessonHomeworkLastTime ?: 0L))
                it.diyLessonId = currentLesson?.diyLessonId ?: ""
                it.liveRoomType = currentLesson?.liveRoomType ?: 0
                it.courseTypeFlag = courseTypeFlag
                it.lectureId = learningLetureDto?.lectureId ?: "-1"
                it.lecturePackageId = learningLetureDto?.lecturePackageId ?: "-1"
                it.lectureType = learningLetureDto?.lectureType ?: -1
            }
            NGLog.d(TAG,"startStudyReportActivity gsId $gsId")
            // The expand parameters travel through a static setter on the JavaScript interface,
            // not inside reportEntity. They are set before the report page opens.
            OlStudyCenterJavascriptInterface.setData(expandParam)
            // Both the page name and the stored status fall back to 2 when missing, so the two
            // always match.
            reportEntity.htmlName = StudyCenterUtils.getHtmlName(currentLesson?.reportVersionStatus ?: 2)
            reportEntity.reportVersionStatus = currentLesson?.reportVersionStatus ?: 2
            reportEntity.shareButtonStatus = currentLesson?.shareButtonStatus ?: false
            reportEntity.paramEntity = StudyReportEntity.DataParam().also {
                it.userId = gsId
                it.courseId = currentLesson?.courseId ?: ""
                it.endTime = lessonHomeworkDTO?.lessonHomeworkLastTime ?: 0L
                it.diyLessonId = currentLesson?.diyLessonId ?: ""
                it.axgStudentId = STBaseConstants.userId
                it.subjectId = subjectBean?.id ?: ""
                it.subjectName = subjectBean?.name ?: ""
                it.gradeId = gradleBean?.id ?: ""
                it.gradeName = gradleBean?.name ?: ""
                it.courseTypeFlag = courseTypeFlag
                it.lectureId = learningLetureDto?.lectureId ?: -1
                it.userLectureId = learningLetureDto?.userLectureId ?: -1
                it.userLectureTimeId = learningLetureDto?.userLectureTimeId ?: -1
                // A missing exam status is sent as the literal text "null".
                it.lectureExamStatus = learningLetureDto?.lectureExamStatus?.toString() ?: "null"
                it.studentId = STBaseConstants.userId
            }

            StudyCenterUtils.jumpStudyReport(reportEntity)
            SCReportLog.log(TAG,"PushTools.kt startStudyReportActivity() 打开学习报告")
        } catch (e: Exception) {
            e.printStackTrace()
            NGLog.e(TAG,"startStudyReportActivity Json 异常：$e")
            SCReportLog.error(TAG,"PushTools.kt startStudyReportActivity() 异常：$e")
        }
    }

    /**
     * Closes lesson, web and other pages so the jump target is not stacked on top of them. All
     * handlers except the unknown type call this before navigating.
     */
    private fun finishSpecifyActivity(){
        ActivityCollector.getInstance().finishActivity(OnlineLessonActivity::class.java)
        ActivityCollector.getInstance().finishActivity(OlStudyCenterWebActivity::class.java)

        val activityStack: Stack<GSBaseActivity>? = ActivityCollector.mActivityStack
        // With no stack or an empty stack, only the two class-based finishes above take effect.
        if (activityStack == null || activityStack.size <= 0) return

        val size = activityStack.size
        // The size is captured once. Entries are only asked to finish here, not removed by this
        // loop.
        for (i in 0 until size) {
            activityStack[i] ?: continue
            // Pages are matched by their fully qualified name strings, so these classes need not
            // be imported here.
            val classCanonicalName: String = activityStack[i].javaClass.name
            if (classCanonicalName == "com.soldador.newgrouplive.ui.activity.NewLiveGroupLiveActivity"
                || classCanonicalName == "com.soldador.newgrouplive.ui.activity.NewLiveGroupPlayBackActivity") {
                NGLog.i(TAG,"finishSpecifyActivity 移除Activity $classCanonicalName")
                // Each matching instance is finished, so several live or playback pages are all
                // closed.
                activityStack[i].finish()
            }
            if(classCanonicalName == "com.soldador.largeclasshomework.ui.preview.activity.PreviewPracticeVideoActivity"
                ||classCanonicalName == "com.soldador.largeclasshomework.ui.score.ScoreActivity"
                ||classCanonicalName == "com.soldador.largeclasshomework.ui.analysis.AnalysisActivity"
                ||classCanonicalName == "com.soldador.largeclasshomework.ui.questions.QuestionsActivity"
                ||classCanonicalName == "com.soldador.largeclasshomework.ui.answers.MyAnswersActivity"){

                NGLog.i(TAG,"finishSpecifyActivity 移除Activity $classCanonicalName")
                activityStack[i].finish()
            }
        }
    }

    companion object {
        /**
         * Also sent as enterModuleName for the live room, besides tagging the logs.
         */
        const val TAG = "wxPublicPush"
        private const val FROM_SOURCE = "wxPublicPush"
        /**
         * The delay before the live room jump, in milliseconds.
         */
        private const val FROM_NEW_LIVE_DELAY_MILLIS = 900L
    }
}
