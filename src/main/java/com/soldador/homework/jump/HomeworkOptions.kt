package com.soldador.homework.jump

import android.app.Activity
import android.net.Uri
import com.solvadex.InitBaseLib
import com.solvadex.routers.AxxRouter
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeworkOptions {

    /**
     * The page openers receive this activity as it is, even when it is null; it is replaced only
     * by the next call to `with`.
     */
    internal var activity: Activity? = null
    /**
     * Starts as an empty string but may be set to null, so every log call turns null into "" with
     * `pad ?: ""`.
     */
    internal var pad: String? = ""
    fun with(activity: Activity?): HomeworkOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String?): HomeworkOptions {
        this.pad = pad
        // The current refer is updated only when `GSConstants.p` is non-null; otherwise only the
        // local field changes.
        GSConstants.p?.setCurrRefer(pad)
        return this
    }
    /**
     * 预加载作业
     */
    fun start(jumpDoPreloadHomeworkBuilder: JumpDoPreloadHomeworkBuilder?) {
        // Goes through the router and never reads `activity` or `pad`; a missing `questionIndex`
        // is sent as "-1".
        AxxRouter.build("/homework/preload")
                .withString("classId", jumpDoPreloadHomeworkBuilder?.options?.classId)
                .withString("lessonId", jumpDoPreloadHomeworkBuilder?.options?.lessonId)
                .withString("lessonTitle", jumpDoPreloadHomeworkBuilder?.options?.lessonTitle)
                .withString("flag", jumpDoPreloadHomeworkBuilder?.options?.flag)
                .withString("num", jumpDoPreloadHomeworkBuilder?.options?.num)
                .withString("questionIndex", jumpDoPreloadHomeworkBuilder?.options?.questionIndex ?: "-1")
                .withString("action", jumpDoPreloadHomeworkBuilder?.options?.action)
                .navigation()
    }

    /**
     * 作业
     */
    fun start(jumpDoHomeworkBuilder: JumpDoHomeworkBuilder?) {
        // %s writes a null option as the text "null" in the query, and values other than the
        // encoded lesson title go in unchanged, e.g. classId=12&lessonId=null.
        val url = String.format("axx://doHomework?classId=%s&lessonId=%s&lessonTitle=%s&flag=%s&num=%s&questionIndex=%s&action=%s",
                jumpDoHomeworkBuilder?.options?.classId,
                jumpDoHomeworkBuilder?.options?.lessonId,
                jumpDoHomeworkBuilder?.options?.lessonTitle?.let { Uri.encode(it) },
                jumpDoHomeworkBuilder?.options?.flag,
                jumpDoHomeworkBuilder?.options?.num,
                jumpDoHomeworkBuilder?.options?.questionIndex ?: "-1",
                jumpDoHomeworkBuilder?.options?.action)
        // The scheme URL is opened with whatever activity `with` last stored.
        SchemeDispatcher.jumpPage(activity, url)

    }

    /**
     * 答题卡
     */
    fun start(jumpDoAnswerCardBuilder: JumpDoAnswerCardBuilder?) {
        // `JSONObject.put` with a null value removes the key, so options that are null are left
        // out of the parameters instead of being sent as null.
        val paramsObject = JSONObject()
        // A `JSONException` here is only printed, and the answer card page still opens with the
        // keys that were put before the failure.
        try {
            paramsObject.put("classId", jumpDoAnswerCardBuilder?.options?.classId)
            paramsObject.put("lessonId", jumpDoAnswerCardBuilder?.options?.lessonId)
            paramsObject.put("lessonTitle", jumpDoAnswerCardBuilder?.options?.lessonTitle)
            paramsObject.put("source", jumpDoAnswerCardBuilder?.options?.source)
            paramsObject.put("flag", jumpDoAnswerCardBuilder?.options?.flag)
            paramsObject.put("action", jumpDoAnswerCardBuilder?.options?.action)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The same script name is used both to build the page URL after `h5ServerUrl` and to build
        // the default JSON string.
        SystemUtil.gotoWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "answersCard.web.js"
                , SystemUtil.generateDefautJsonStr(paramsObject, "answersCard.web.js"))
    }

    /**
     * 打开该课的总结报告
     */

    fun start(jumpDoScoreBuilder: JumpDoScoreBuilder?) {
        // No value is encoded, and `%s` writes a null `showReward` as the text "null", e.g.
        // showReward=null.
        val url = String.format("axx://homeworkResult?classId=%s&lessonId=%s&showReward=%s",
                jumpDoScoreBuilder?.options?.classId,
                jumpDoScoreBuilder?.options?.lessonId,
                jumpDoScoreBuilder?.options?.showReward)
        SchemeDispatcher.jumpPage(activity, url)
    }

    /**
     * 跳转错题本
     */
    fun start(jumpDoWrongBookBuilder: JumpDoWrongBookBuilder?) {
        // No options are read; the page gets the default JSON built from null parameters, and the
        // click is logged only after navigation.
        SchemeDispatcher.gotoWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "wrongList.web.js"
                , SystemUtil.generateDefautJsonStr(null, "wrongList.web.js"))
        GSLogUtil.collectClickLog(pad ?: "", "as_clk_homework_wrong_books", "")

    }

    /**
     * 跳转视频回放
     */
    fun start(jumpDoClassVideoBuilder: JumpDoClassVideoBuilder?) {
        // Only the video URL and title are URI-encoded because they may contain reserved
        // characters, and the lesson id is sent under the key `jcId`.
        val url = String.format("axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&playType=%s",
                Uri.encode(jumpDoClassVideoBuilder?.options?.url),
                Uri.encode(jumpDoClassVideoBuilder?.options?.title),
                jumpDoClassVideoBuilder?.options?.classId,
                jumpDoClassVideoBuilder?.options?.lessonId,
                jumpDoClassVideoBuilder?.options?.playType)
        SchemeDispatcher.jumpPage(activity, url)
        GSLogUtil.collectClickLog(pad ?: "", "as_clk_report_play_back", "")
    }

    /**
     * 跳转学情报告
     */
    @Throws(JSONException::class)
    fun start(jumpDoLearnReportBuilder: JumpDoLearnReportBuilder?) {
        // `put` failures are not caught here; `@Throws` declares the `JSONException` so that Java
        // callers must handle it.
        val paramsObject = JSONObject()
        paramsObject.put("studentId", STBaseConstants.userId)
        paramsObject.put("lessonId", jumpDoLearnReportBuilder?.options?.lessonId)
        paramsObject.put("classId", jumpDoLearnReportBuilder?.options?.classId)

        // The lesson name goes into a one-element array `dtLessonList` as `{"lessonname": ...}`,
        // while `lessonNameNum` is put on the top-level object.
        val array = JSONArray()
        val obj = JSONObject()
        obj.put("lessonname", jumpDoLearnReportBuilder?.options?.lessonName)
        paramsObject.put("lessonNameNum", jumpDoLearnReportBuilder?.options?.lessonNameNum)
        array.put(obj)
        paramsObject.put("dtLessonList", array)
        SchemeDispatcher.gotoWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "learnReport.web.js"
                , SystemUtil.generateDefautJsonStr(paramsObject, "learnReport.web.js"))
        // The log payload is a separate object holding only classId and lessonId, sent as its JSON
        // text, e.g. {"classId":"12","lessonId":"34"}.
        val parObj = JSONObject()
        parObj.put("classId", jumpDoLearnReportBuilder?.options?.classId)
        parObj.put("lessonId", jumpDoLearnReportBuilder?.options?.lessonId)
        GSLogUtil.collectClickLog(pad ?: "", "as103_clk_xueqing_report", parObj.toString())

    }

    /**
     * 跳转DT报告
     */
    @Throws(JSONException::class)
    fun start(jumpDoDTReportBuilder: JumpDoDTReportBuilder?) {
        val paramsObject = JSONObject()
        paramsObject.put("studentId", STBaseConstants.userId)
        paramsObject.put("classId", jumpDoDTReportBuilder?.options?.classId)
        paramsObject.put("lessonId", jumpDoDTReportBuilder?.options?.lessonId)
        SchemeDispatcher.gotoWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "dtReport.web.js"
                , SystemUtil.generateDefautJsonStr(paramsObject, "dtReport.web.js"))
        val parObj = JSONObject()
        parObj.put("classId", jumpDoDTReportBuilder?.options?.classId)
        parObj.put("lessonId", jumpDoDTReportBuilder?.options?.lessonId)
        // Uses the same event name as the learning report, so the two clicks are logged under one
        // event.
        GSLogUtil.collectClickLog(pad ?: "", "as103_clk_xueqing_report", parObj.toString())
    }


    /**
     * 跳转学习报告
     */
    fun start(jumpDoStudyReportBuilder: JumpDoStudyReportBuilder?) {
        // Not marked `@Throws`, so Java callers are not required to handle a `JSONException` from
        // `put`, unlike the two reports above.
        val paramsObject = JSONObject()
        paramsObject.put("studentId", STBaseConstants.userId)
        paramsObject.put("classId", jumpDoStudyReportBuilder?.options?.classId)
        paramsObject.put("lessonId", jumpDoStudyReportBuilder?.options?.lessonId)
        paramsObject.put("fromType", jumpDoStudyReportBuilder?.options?.fromType)
        // Opens through `SystemUtil.gotoWebPage` rather than `SchemeDispatcher`, as the answer
        // card does.
        SystemUtil.gotoWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "axxStudyReport.web.js"
                , SystemUtil.generateDefautJsonStr(paramsObject, "axxStudyReport.web.js"))
        val parObj = JSONObject()
        parObj.put("classId", jumpDoStudyReportBuilder?.options?.classId)
        parObj.put("lessonId", jumpDoStudyReportBuilder?.options?.lessonId)
        GSLogUtil.collectClickLog(pad ?: "", "as103_clk_xueqing_report", parObj.toString())
    }



    /**
     * 跳转英语绘本（横屏）
     */
    @Throws(JSONException::class)
    fun start(jumpDoEnPicBookBuilder: JumpDoEnPicBookBuilder?) {
        val paramsObject = JSONObject()
        paramsObject.put("studentId", STBaseConstants.userId)
        paramsObject.put("classId", jumpDoEnPicBookBuilder?.options?.classId)
        paramsObject.put("lessonId", jumpDoEnPicBookBuilder?.options?.lessonId)
        // Uses the landscape variant of the web page opener, and no click is logged.
        SchemeDispatcher.gotoLandscapeWebPage(activity, InitBaseLib.getInstance().configManager.h5ServerUrl + "enPicBookIndex.web.js"
                , SystemUtil.generateDefautJsonStr(paramsObject, "enPicBookIndex.web.js"))
    }





    companion object {
        /**
         * `lazy` uses synchronized initialization by default, so the instance is created once, on
         * the first `getInstance` call.
         */
        private val sInstance: HomeworkOptions by lazy { HomeworkOptions() }

        fun getInstance() = sInstance
    }
}
