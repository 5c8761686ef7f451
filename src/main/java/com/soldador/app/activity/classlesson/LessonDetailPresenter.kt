package com.soldador.app.activity.classlesson

import android.app.Activity
import com.brararel.base.STBaseConstants
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkBuilder
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkScoreBuilder
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoHomeworkBuilder
import com.soldador.homework.jump.JumpDoScoreBuilder
import com.soldador.app.AppApi
import com.soldador.app.entity.classlesson.lessondetail.CourseActivationBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil
import com.soldador.preclass.jump.JumpDoPreVideoBuilder
import com.soldador.preclass.jump.PreExerciseOptions
import com.lzy.okgo.model.Response
import org.json.JSONObject
import soldador.com.learn.bean.raw.Lesson

/**
 * The course-activation check before a lesson's tasks open. One flag is shared by every caller, so
 * at most one check runs at a time.
 */
object LessonDetailPresenter {
    private var mIsCheckingCourseStatus = false

    interface OnCheckCourseActivationListener {
        fun onCheckCourseStatus(status: Int, msg: String)
    }

    /**
     * An activated course (activation 1) passes at once. Otherwise the server is asked
     * (lessoninfo/course/activation, type 1 preview, 2 special class). Listener status: 1
     * activated, 2 not activated (with the server's comment), -1 no body, 0 failure.
     */
    fun checkCourseActivation(
        classId: String,
        lessonId: String,
        type: Int,
        activation: Int,
        listener: OnCheckCourseActivationListener?
    ) {
        if (activation == 1) {
            listener?.onCheckCourseStatus(1, "")
            return
        }
        if (mIsCheckingCourseStatus) {
            LogUtil.d("正在请求中...")
            return
        }
        mIsCheckingCourseStatus = true
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = classId
        map["lessonId"] = lessonId
        map["type"] = type.toString()
        GSRequest.startRequest(AppApi.courseActivation, map, object : GSJsonCallback<CourseActivationBean?>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<CourseActivationBean?>) {
                mIsCheckingCourseStatus = false
                val body = result.body
                if (result.status != 1) {
                    listener?.onCheckCourseStatus(0, result.message ?: "")
                } else if (body == null) {
                    listener?.onCheckCourseStatus(-1, "body == null")
                } else if (body.isActivation != 1) {
                    listener?.onCheckCourseStatus(2, body.comment ?: "")
                } else {
                    listener?.onCheckCourseStatus(1, "")
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                mIsCheckingCourseStatus = false
                listener?.onCheckCourseStatus(0, message ?: "")
            }
        })
    }

    /**
     * The lesson detail's homework card: a homework with no stars yet (stars "0") opens to be done,
     * one that has its stars opens its result.
     */
    fun setHomeworkOnclickListener(lesson: Lesson, activity: Activity, classId: String) {
        if (lesson.stars == "0") {
            HomeworkOptions.getInstance().with(activity).start(JumpDoHomeworkBuilder().setClassId(classId)
                    .setLessonId(lesson.lessonId).setLessonTitle(lesson.lessonName).setNum(lesson.num).setFlag(lesson.flag))
        } else {
            HomeworkOptions.getInstance().with(activity).start(JumpDoScoreBuilder().setClassId(classId).setLessonId(lesson.lessonId))
        }
    }

    /**
     * The lesson detail's reading card: not read yet (no stars) opens the practice, else its score.
     */
    fun setEnglishOnclickListener(lesson: Lesson, activity: Activity, classId: String) {
        if (lesson.englishSpeechStar == 0) {
            EnglishHomeworkOptions.getInstance().with(activity).start(JumpDoEnglishHomeworkBuilder().setClassId(classId)
                    .setLessonId(lesson.lessonId).setLessonName(lesson.lessonName).setNum(lesson.num).setFlag(lesson.englishFlag))
        } else {
            EnglishHomeworkOptions.getInstance().with(activity).start(JumpDoEnglishHomeworkScoreBuilder().setClassId(classId).setLessonId(lesson.lessonId))
        }
    }

    /**
     * The lesson's English preview video (englishPreparation/getResource), played on the preview
     * page (the study tab's preview task and the lesson detail's English exercise).
     */
    fun requestEnglishPreview(activity: Activity?, pad: String, classId: String, lessonId: String, lessonNum: String, lessonName: String?) {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = classId
        map["lessonId"] = lessonId
        GSRequest.startRequest(AppApi.getPreEnglishResource, map, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (activity == null || activity.isFinishing) return
                val body = JSONObject(result).optJSONObject("body")
                val url = body?.optString("resourceUrl")
                if (url.isNullOrEmpty()) {
                    ToastUtil.showToast("获取预习地址失败")
                    return
                }
                PreExerciseOptions.getInstance().with(activity).pad(pad).start(JumpDoPreVideoBuilder().setUrl(url)
                        .setTitle("第${lessonNum}讲 $lessonName").setClassId(classId).setLessonId(lessonId).setPlayType(4.toString()))
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (!message.isNullOrEmpty()) ToastUtil.showToast(message)
            }
        })
    }
}
