package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBigClassLayoutHelper
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveSmallClassLayoutHelper
import com.soldador.newgrouplive.ui.dialog.BaseConfirmDialogFragment
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.dialog.SwitchRoomDialog
import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakController
import com.soldador.newgrouplive.ui.room.inputwindow.ChatSendFragDialog
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.popwindow.MarkQuestionPopupWindow
import com.soldador.newgrouplive.ui.view.LecturerViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.ClipBitmapUtils
import com.soldador.newgrouplive.utils.permission.EasyPermission

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(), LiveGroupLiveContract.IView,
    NetStateInterface, BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener, GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener, LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener, DialogInterface {

    private var microDialog: BaseConfirmDialogFragment? = null

    private var switchRoomShowing = false

    /**
     * Each lazy member is created on first use, and that one instance is reused for the activity's
     * lifetime.
     */
    private val mInputChatFrag by lazy { ChatSendFragDialog() }

    private val mExitRoomFragDialog by lazy { ExitRoomFragDialog() }

    private val mNewFragDialog by lazy { NewFragDialog() }

    private val mClipBitmapUtils by lazy { ClipBitmapUtils() }

    private val mVideoResolutionDialogFrag by lazy { VideoResolutionDialogFragment() }

    private val smallClassLayoutHelper by lazy { NewLiveSmallClassLayoutHelper() }

    private val bigClassLayoutHelper by lazy { NewLiveBigClassLayoutHelper() }

    private val mHandsUpSpeakController by lazy { HandsUpSpeakController() }

    private val mMarkTipPopupWindow by lazy { MarkQuestionPopupWindow(this) }

    private val mInteractionQuestionRefreshPopup by lazy { InteractionQuestionRefreshPopup(this) }

    private val mHomeworkFragment by lazy { HomeworkFragment() }

    //接麦场景
    override fun onSmallStoveTeacherRequestAudio() {
        // One dialog instance is built on first request and reused, so its listeners are set only
        // once.
        if (microDialog == null) {
            microDialog = BaseConfirmDialogFragment().setCancelText("拒绝").setConfirmText("同意")
                .setTitleText("老师想要和你语音交流,是否同意打开麦克风？")
                .setConfirmTextClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The chat container is told to open the mic before the approval is
                        // reported to the presenter.
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).onSmallRequestOpenMicro()
                        presenter.requestSmallStoveApprovalAudio(true)
                        microDialog?.dismissAllowingStateLoss()
                    }
                })
                .setCancelTextClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // On refusal the local audio is explicitly disabled before the refusal is
                        // reported.
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(false)
                        presenter.requestSmallStoveApprovalAudio(false)
                        microDialog?.dismissAllowingStateLoss()
                    }
                })
        }
        // The prompt is shown only when the local mic is off and the dialog is not already
        // attached. If the mic is already on, or the dialog is already showing, approval is sent
        // at once without asking.
        if (!findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).getSmallStoveAudioEnable() && !microDialog!!.isAdded) {
            microDialog?.show(supportFragmentManager, "microDialog")
            // The dialog closes itself when this countdown of 60 runs out, without sending either
            // answer from here.
            microDialog?.startCountDownDismiss(60)
        } else {
            presenter.requestSmallStoveApprovalAudio(true)
        }
    }

    //接麦场景
    override fun onSmallStoveStudentList(studentList: List<Student>) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentInfo(studentList)
    }

    override fun onSmallStoveStudentListError() {
        // On error the list is replaced with an empty one, so earlier students are not left on
        // screen.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentInfo(mutableListOf())
    }
    /***the following ↓↓↓  上报学生到前后台状态******************************************************************************/
    override fun onTaskSwitchToForeground() {
        super.onTaskSwitchToForeground()
        presenter.reportStudentStatusInfo("1") //前后台状态 1：前台 2： 后台
        ReportLog.log(TAG, "switchToForeground")
    }

    override fun onTaskSwitchToBackground() {
        super.onTaskSwitchToBackground()
        presenter.reportStudentStatusInfo("2") //前后台状态 1：前台 2： 后台
        ReportLog.log(TAG, "switchToBackground")
    }

    /***the following ↓↓↓ 副老师展示连麦******************************************************************************/
    override fun startLinkMai() {
        // The link-mic scene needs both a non TEACHER_LIVING mode and an entity that asks for the
        // window. A null entity skips it.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING && RoomModel.getInstance().linkMicStatusEntity?.showLinkMicWindow() == true) {
            initLianMaiScene()
        }

        // Main-teacher mode additionally shows the lecturer's link-mic container when its own
        // entity asks for it.
        if (RoomModel.getInstance().liveStatusMode.isMainTeacher) {
            if (RoomModel.getInstance().lectureLinkMicEntity?.showLinkMicWindow() == true) {
                findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility = View.VISIBLE
                findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).initLianMaiScene()
            }
        }

    }


    /**
     * Only CAMERA and RECORD_AUDIO get labels, e.g. [CAMERA, RECORD_AUDIO] gives "摄像头,麦克风". An
     * empty list gives "". Any other permission that follows a known one adds just a comma.
     */
    private fun getPermissionTips(permissions: List<String>): String {
        val sb = StringBuffer()
        permissions.forEach {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            if (it == Manifest.permission.CAMERA) {
                sb.append("摄像头")
            } else if (it == Manifest.permission.RECORD_AUDIO) {
                sb.append("麦克风")
            }
        }
        return sb.toString()
    }

    override fun onPermissionDismiss(requestCode: Int, permissions: MutableList<String>?) {
    }

    /***the following ↑↑↑  副老师展示连麦******************************************************************************/
    /**
     * description ：H5页面已经拍照成功拍照结果，或者取消拍照
     */
    override fun uploadFinished(tempUpload: ArrayList<String>, status: String) {
        ReportLog.log(
            TAG,
            "拍照结果 tempUpload=" + tempUpload.toString() + "， status=" + status + ", liveStatusMode=" + RoomModel.getInstance().liveStatusMode.isMainTeacher
        )
        // For "camera2" the full-screen mute is lifted and the result goes to the interaction
        // answer fragment. Every other camera type goes to the homework fragment.
        if (TextUtils.equals(mCameraType, "camera2")) {
            //关闭全屏静音提示
            takePhotoMuteVideo(false)
            mNewInteractionAnswerFragment.sendH5Native(tempUpload, status)
        } else {
            mHomeworkFragment.sendH5Native(tempUpload, status)
        }
    }

    override fun takePhotoMuteVideo(isMute: Boolean) {
        // Muting applies only in main-teacher mode, and only a small group class has a view to
        // forward it to.
        if (!RoomModel.getInstance().liveStatusMode.isMainTeacher) {
            return
        }
        if (RoomModel.getInstance().isSmallGroupClass) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).takePhoto(isMute)
        }
    }

    override fun showCameraH5Loading() {
        if (TextUtils.equals(mCameraType, "camera2")) {
            mNewInteractionAnswerFragment.showCameraH5Loading()
        }
    }


    override fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?) {
        // The switch-room dialog opens in only two cases: not main teacher with a userId
        // containing "lol_a", or main teacher with one containing "lol_t". The empty branches mark
        // a match. A null mode or an empty userId falls through to return.
        if (RoomModel.getInstance().liveStatusMode != null
            && !RoomModel.getInstance().liveStatusMode.isMainTeacher && !TextUtils.isEmpty(userId)
            && userId!!.contains("lol_a")) {
        } else if (RoomModel.getInstance().liveStatusMode != null
            && RoomModel.getInstance().liveStatusMode.isMainTeacher && !TextUtils.isEmpty(userId)
            && userId!!.contains("lol_t")) {
        } else {
            return
        }
        // The flag is set before the dialog is shown.
        switchRoomShowing = true
        SwitchRoomDialog().show(supportFragmentManager, "SwitchRoomDialog")
    }

}
