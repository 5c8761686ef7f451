package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.view.View
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.view.LecturerViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.solvadex.utils.net.NetworkUtil

class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView, NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {

    /**
     * 网络是否已连接
     */
    private var isNetworkConnection = false


    /**
     * 讲师连麦布局位置
     */
    private val lianMaiLocation by lazy { IntArray(2) }

    /**
     * 讲师连麦布局高度
     */
    private var lianMaiHeight = 0

    /**
     * Order matters here: the container is shown and the drag view is placed at the stored
     * position and height before the enter animation and the waiting view start.
     */
    override fun lectureStartLianMai() {
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.VISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.setDragViewLocation(
            lianMaiLocation,
            lianMaiHeight
        )
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.startEnterAnim()
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onWaitStatusView()
    }

    /**
     * 学生上讲台（小讲台）
     */
    override fun lectureStudentOnMic() {
        // The window is opened at the stored location and height only when the container is
        // INVISIBLE. startLianMai() runs in either case.
        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility == View.INVISIBLE) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
                View.VISIBLE
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).openLinkMicWindow(
                lianMaiLocation,
                lianMaiHeight
            )
        }
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).startLianMai()
    }

    /**
     * 学生切换上讲台（小讲台）
     */
    override fun lectureStudentChangeMic() {
        // If the container is hidden, the full start sequence runs. Otherwise the previous
        // student's stream is stopped and the view goes back to the waiting state.
        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility == View.INVISIBLE) {
            lectureStartLianMai()
        } else {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).stopLinkMicVideoStream()
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onWaitStatusView()
        }
    }

    /**
     * 讲师结束连麦
     */
    override fun lectureEndLianMai() {
        // The container is hidden and released with false. stopLectureLianMai() below hides it and
        // stops it without calling release.
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.INVISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.release(false)
    }

    private fun stopLectureLianMai() {
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.INVISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.stopLectureLianMai()
    }

    /**
     * 学生举手或者取消举手
     */
    private fun raiseHandOrCancelHand() {
        // The network check comes first, so no raise or cancel request is made while offline.
        if (!NetworkUtil.isConnected(context)) {
            context.toastCenter(resources.getString(R.string.newlive_net_not_connect))
            return
        }

        // While the container reports isDownTimeFinish() as true, the click is refused with a
        // toast before anything goes to the presenter.
        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).isDownTimeFinish()) {
            mContext.toastCenter("5秒内不要频繁点击，请稍后再试")
            return
        }

        // Any status other than "2", including when lectureLinkMicEntity is null, sends a raise
        // request; only "2" sends a cancel.
        if (RoomModel.getInstance().lectureLinkMicEntity?.lianMaiRaiseHandStatus != "2") {
            presenter.lectureStudentRaiseHand()
        } else {
            presenter.lectureStudentCancelRaiseHand()
        }
    }

    /**
     * The raised state and onValidClick() are applied only after the raise request reports
     * success.
     */
    override fun lectureRaiseHandDownTime(isSuccess: Boolean) {
        if (isSuccess) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setRaiseHandStatus(
                isSuccess
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onValidClick()

        } else {
            mContext.toastCenter("举手失败")
        }
    }

    /**
     * This is the result of a cancel request: on success the raise status becomes false
     * (!isSuccess) and the selected state is cleared, and on failure the toast reports that the
     * cancel failed.
     */
    override fun lectureRaiseHandSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setRaiseHandStatus(
                !isSuccess
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).textViewSelectState(
                false
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).cancelRaisedHand()
        } else {
            mContext.toastCenter("取消举手失败")
        }
    }

    override fun stopPreStudentOnMic() {
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).stopPreStudentOnMic()
    }

    private var liveEvaView: LiveCourseEvaluationView? = null
    override fun showCourseEvaluation(evaluationTags: TeacherTagEntity) {
        liveEvaView = LiveCourseEvaluationView(this@NewLiveGroupLiveActivity)
        liveEvaView?.setOnSaveEvaluationListener(this@NewLiveGroupLiveActivity)
        // teacherType 1 is the main teacher entry. Its name and id come from the room info, while
        // the head image and tags come from evaluationTags.
        val mainTeacherEvaluation = EvaluationEntity()
        val teacherId = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherId
        mainTeacherEvaluation.teacherId = teacherId?.toInt()
        mainTeacherEvaluation.teacherName = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherName
        mainTeacherEvaluation.teacherHeadUrl = evaluationTags.teacherHead
        mainTeacherEvaluation.teacherType = 1
        mainTeacherEvaluation.tagList = evaluationTags.teacherTagList


        val tutorEvaluation = EvaluationEntity()
        val assistantId = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantId
        tutorEvaluation.teacherId = assistantId?.toInt()
        tutorEvaluation.teacherName = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantName
        tutorEvaluation.teacherHeadUrl = evaluationTags.tutorHead
        // teacherType 2 is the tutor entry, built from the assistant fields.
        tutorEvaluation.teacherType = 2
        tutorEvaluation.tagList = evaluationTags.tutorTagList

        liveEvaView?.setOnEvaluationFinishListener(this@NewLiveGroupLiveActivity)
        liveEvaView?.showLiveCourseEvaluation(this@NewLiveGroupLiveActivity, mainTeacherEvaluation, tutorEvaluation)

        val hashMap = hashMapOf<String, String>()
        hashMap["courseId"] = RoomModel.getInstance().getCourseId()
        hashMap["diyLessonId"] = RoomModel.getInstance().getDiyLessonId()
        // String templates turn a missing id into the text "null" in the log parameters.
        hashMap["teacherId"] = "$teacherId"
        hashMap["tutorId"] = "$assistantId"
        GSLogUtil.collectClickLog(
            GSConstants.p?.currRefer,
            "XSD_891",
            StatisticsParamsUtil.getInstance().getStatisticsParams(hashMap)
        )
    }

    override fun onCompleteClick() {
        // While offline, nothing is logged or saved, and the submit button is enabled again so the
        // user can retry.
        if (!isNetworkConnection) {
            showToast("网络异常，请重新提交")
            liveEvaView?.setTutorEnableSubmit(true)
        } else {
            val hashMap = hashMapOf<String, String>()
            hashMap["courseId"] = RoomModel.getInstance().getCourseId()
            hashMap["diyLessonId"] = RoomModel.getInstance().getDiyLessonId()
            hashMap["teacherId"] =
                "${RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherId}"
            hashMap["tutorId"] =
                "${RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantId}"
            hashMap["axgStudentId"] = RoomModel.getInstance().getStudentId()
            GSLogUtil.collectClickLog(
                GSConstants.p?.currRefer,
                "XSD_892",
                StatisticsParamsUtil.getInstance().getStatisticsParams(hashMap)
            )
            // Either evaluation may be null if the view was never shown, because liveEvaView is
            // set only in showCourseEvaluation.
            presenter.saveEvaluation(
                liveEvaView?.getMainTeacherEvaluationInfo(),
                liveEvaView?.getTutorEvaluationInfo()
            )
        }
    }

    override fun onSaveEvaluationSuccess() {
        liveEvaView?.showEvaluationSuccess()
    }

    override fun onSaveEvaluationError() {
        // A failed save enables the submit button again so the same evaluation can be resent.
        showToast("系统开小差，请重新提交")
        liveEvaView?.setTutorEnableSubmit(true)
    }

    /**
     * Cancel, dismiss and finishing the evaluation all lead to the same check for the finish-class
     * dialog.
     */
    override fun cancel() {
        presenter.onCheckHasFinishClassDialog()
    }

    override fun dismiss() {
        presenter.onCheckHasFinishClassDialog()
    }

    override fun onEvaluationFinish() {
        presenter.onCheckHasFinishClassDialog()
    }

    override fun onSmallStoveApprovalAudio() {
        // Local audio is switched in the chat container before the toast is shown.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(true)
        getString(R.string.newlive_small_stove_approval_audio_text).toastCenter()
    }

    override fun onSmallStoveNotApprovalAudio() {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(false)
        getString(R.string.newlive_small_stove_not_approval_audio_text).toastCenter()
    }
}
