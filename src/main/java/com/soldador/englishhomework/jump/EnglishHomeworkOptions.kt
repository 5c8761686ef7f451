package com.soldador.englishhomework.jump

import android.app.Activity
import android.net.Uri
import com.solvadex.InitBaseLib
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import org.json.JSONObject

class EnglishHomeworkOptions {

    companion object {
        private val sInstance by lazy { EnglishHomeworkOptions() }

        fun getInstance() = sInstance
    }

    internal var activity: Activity? = null
    internal var pad : String? = ""

    fun with(activity: Activity?): EnglishHomeworkOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String?): EnglishHomeworkOptions {
        this.pad = pad
        // The safe call skips forwarding when GSConstants.p is null; pad is still stored.
        GSConstants.p?.setCurrRefer(pad)
        return this
    }

    fun start(jumpDoEnglishHomeworkBuilder: JumpDoEnglishHomeworkBuilder?) {
        // String.format writes a null option as the text null; only lessonName is percent-encoded,
        // so "Unit 1" becomes Unit%201.
        val url = String.format(
            "axx://voicePractice?classId=%s&num=%s&lessonId=%s&lessonName=%s&flag=%s",
            jumpDoEnglishHomeworkBuilder?.options?.classId,
            jumpDoEnglishHomeworkBuilder?.options?.num,
            jumpDoEnglishHomeworkBuilder?.options?.lessonId,
            jumpDoEnglishHomeworkBuilder?.options?.lessonName?.let { Uri.encode(it) },
            jumpDoEnglishHomeworkBuilder?.options?.flag
        )
        SchemeDispatcher.jumpPage(activity, url)
    }

    fun start(jumpDoEnglishAnswerCardBuilder: JumpDoEnglishAnswerCardBuilder?) {
        val url = String.format(
            "axx://voiceAnswerCard?num=%s&lessonName=%s&classId=%s&lessonId=%s&version=%s&flag=%s",
            jumpDoEnglishAnswerCardBuilder?.options?.num,
            jumpDoEnglishAnswerCardBuilder?.options?.lessonName?.let { Uri.encode(it) },
            jumpDoEnglishAnswerCardBuilder?.options?.classId,
            jumpDoEnglishAnswerCardBuilder?.options?.lessonId,
            jumpDoEnglishAnswerCardBuilder?.options?.version,
            jumpDoEnglishAnswerCardBuilder?.options?.flag
        )
        SchemeDispatcher.jumpPage(activity, url)
        // Logged after the jump, with an empty string standing in for a null pad.
        GSLogUtil.collectClickLog(pad ?: "", "as_clk_oral_homework_finish", "")
    }

    fun start(jumpDoEnglishHomeworkScoreBuilder: JumpDoEnglishHomeworkScoreBuilder?) {
        val jsons = JSONObject()
        // JSONObject.put with a null value removes the key, so a missing builder or option leaves
        // that field out.
        jsons.put("classId", jumpDoEnglishHomeworkScoreBuilder?.options?.classId)
        jsons.put("lessonId", jumpDoEnglishHomeworkScoreBuilder?.options?.lessonId)
        jsons.put("showReward", jumpDoEnglishHomeworkScoreBuilder?.options?.showReward)
        SchemeDispatcher.gotoWebPage(
            activity,
            InitBaseLib.getInstance().configManager.h5ServerUrl + "oralScore.web.js",
            SystemUtil.generateDefautJsonStr(jsons, "oralScore.web.js")
        )
    }

    fun start(studentId: String, classId: String?, lessonId: String?) {
        val jsons = JSONObject()
        jsons.put("studentId", studentId)
        jsons.put("classId", classId)
        jsons.put("lessonId", lessonId)
        // Landscape variant of the score-page flow; studentId is non-null, so its key is always
        // present.
        SchemeDispatcher.gotoLandscapeWebPage(
            activity,
            InitBaseLib.getInstance().configManager.h5ServerUrl + "englishPreview.web.js",
            SystemUtil.generateDefautJsonStr(jsons, "englishPreview.web.js")
        )
    }


}
