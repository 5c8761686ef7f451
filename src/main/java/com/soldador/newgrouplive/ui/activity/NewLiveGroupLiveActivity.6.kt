package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.core.app.ActivityCompat
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.extension.PushCourseContainer
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.utils.SettingUtils
import com.soldador.newgrouplive.utils.StudyCenterUtils
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class NewLiveGroupLiveActivity:
    BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView,
    NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback,
    LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {

    /**
     * Set when the raise-hand button starts the request, so a later permission result raises the
     * hand only for a real tap.
     */
    private var isFromBtnClick: Boolean = false

    /**
     * Lecture-mode counterpart of isFromBtnClick, used when the room is in main-teacher mode.
     */
    private var isFromLectureBtnClick: Boolean = false

    private fun requestPermission() {
        val linkMicStatusEntity = RoomModel.getInstance().linkMicStatusEntity
        // Status "2" means this tap cancels a raised hand. That needs no camera or microphone, so
        // raiseHand() runs before any permission check.
        if (linkMicStatusEntity?.lianMaiRaiseHandStatus == "2") {
            NGLog.i(TAG, "requestPermission() 取消举手无需请求权限")
            raiseHand()
            return
        }
        if(!StudyCenterUtils.appHasPermissions(this, *LIVE_PERMISSIONS)){
            // 123 must match the check in onRequestPermissionsResult, which resumes the raise-hand
            // flow once every permission in LIVE_PERMISSIONS is granted.
            ActivityCompat.requestPermissions(this, LIVE_PERMISSIONS, 123);
        } else {
            // With permissions already held, hands are raised only when the request came from the
            // button, not from any other caller.
            if (isFromBtnClick) {
                raiseHand()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Both super and EasyPermission see every result first, so EasyPermission's
        // onPermissionGranted/onPermissionDenied still fire. The code 123 and 125 branches below
        // are handled here in addition.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermission.onRequestPermissionsResult(
            this, requestCode, permissions, grantResults
        )
        // 检测是否所有的权限都已经授权
        if (requestCode == 123) {
            //说明用户允许了全部直播所需权限
            if (StudyCenterUtils.appHasPermissions(this, *LIVE_PERMISSIONS)) {
                //排除大咖讲座
                if (!RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
                    // Regular rooms call raiseHand() and lecture mode calls
                    // raiseHandOrCancelHand(). Each acts only if its own button flag is set.
                    if (isFromBtnClick) {
                        raiseHand()
                        NGLog.i(TAG, "从系统设置返回有权限有效点击")
                    }
                } else {
                    if (isFromLectureBtnClick) {
                        raiseHandOrCancelHand()
                    }
                }
            } else {
                //说明用户拒绝了某个权限|不再提示
                val notAgains = StudyCenterUtils.appHasForeverDeniedResults(this, *LIVE_PERMISSIONS)
                // Only "don't ask again" denials lead to the settings dialog. A plain denial just
                // logs, so the next request shows the system prompt again.
                if (notAgains.size > 0) {
                    val permissionContent = StringBuffer()
                    // Only microphone and camera get a readable name, joined by commas, e.g. both
                    // denied gives "microphone,camera" in the app's strings.
                    notAgains.forEach{
                        if (permissionContent.isNotEmpty()) {
                            permissionContent.append(",")
                        }
                        when (it) {
                            Manifest.permission.RECORD_AUDIO -> {permissionContent.append(mContext.getText(R.string.newlive_microphone))}
                            Manifest.permission.CAMERA -> {permissionContent.append(mContext.getText(R.string.newlive_camera))}
                            else -> {}
                        }
                    }

                    NGLog.i(TAG, "onRequestPermissionsResult: 禁止不在提示弹窗")
                    showNoPermissionHintDialog(permissionContent.toString())

                } else {
                    NGLog.i(TAG, "onRequestPermissionsResult:某个权限被拒绝")
                }
            }

        }
        // 英语课且不是小组课的权限结果返回
        if (requestCode == 125) {
            ReportLog.log(TAG, "英语课且不是小组课的权限结果返回")
            if (StudyCenterUtils.appHasPermissions(this,Manifest.permission.RECORD_AUDIO)) {
                ReportLog.log(TAG, "允许了录音权限")
                dispatchInteraction(mIsInteracionShowing)
            } else {
                ReportLog.log(TAG, "没有允许录音权限，不显示语音题")
            }
        }
    }

    override fun onPermissionGranted(requestCode: Int, permissions: MutableList<String>?) {
        super.onPermissionGranted(requestCode, permissions)
        // Grants are forwarded to the chat container, which owns the small-stove permission
        // handling.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).onSmallStovePermissionGranted(requestCode, permissions)
    }

    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>?) {
        super.onPermissionDenied(requestCode, permissions)
        // The never-ask-again prompt is shown only in small-stove lessons. `permissions!!` throws
        // if the list is null.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            EasyPermission.checkDeniedPermissionsNeverAskAgain(this, requestCode,
                    "示例应用需要" + getPermissionTips(permissions!!) + "权限才能进行操作，是否前往设置？", permissions)
        }
    }

    private fun showNoPermissionHintDialog(permissionContent: String) {
        DialogUtil.getInstance().create(this, R.layout.newlive_lianmai_dialog_permission).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tv_content, "示例应用需要\"${permissionContent}\"权限才能进行操作，是否前往设置？")
                bindText(R.id.bt_cancel, "取消")
                bindText(R.id.bt_go_open, "去开启")
                bindListener(onClickListener, R.id.bt_cancel)
                bindListener(onClickListener, R.id.bt_go_open)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                // A null view or any other id does nothing beyond the adapter's default click
                // handling.
                if (v != null && v.id == R.id.bt_go_open) {
                    SettingUtils.permissionSetting(this@NewLiveGroupLiveActivity)
                } else if (v != null && v.id == R.id.bt_cancel && dialog != null) {
                    dialog.dismiss()
                }
            }
        })
    }



    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mRoomStyle -> {
                // The state flips on every tap, but only the selected state sets the text and
                // SMALL_CLASS. Deselecting leaves roomMode and the label as they were.
                findViewById<Button>(R.id.mRoomStyle).isSelected = !findViewById<Button>(R.id.mRoomStyle).isSelected
                if (findViewById<Button>(R.id.mRoomStyle).isSelected) {
                    findViewById<Button>(R.id.mRoomStyle).text = "小班"
                    RoomModel.getInstance().roomMode = Mode.SMALL_CLASS
                }
                setRoomStyle()
            }
            R.id.mSpliteScreenStyle -> {
                findViewById<Button>(R.id.mSpliteScreenStyle).isSelected = !findViewById<Button>(R.id.mSpliteScreenStyle).isSelected
                // Selected means split screen, which maps to isSiteLive = false. Unselected is
                // full screen with isSiteLive = true.
                if (findViewById<Button>(R.id.mSpliteScreenStyle).isSelected) {
                    findViewById<Button>(R.id.mSpliteScreenStyle).text = "分屏"
                    RoomModel.getInstance().isSiteLive = false
                } else {
                    findViewById<Button>(R.id.mSpliteScreenStyle).text = "全屏"
                    RoomModel.getInstance().isSiteLive = true
                    RoomModel.getInstance().roomInfo
                }
                setRoomStyle()
            }
            R.id.onStage -> {
                findViewById<Button>(R.id.onStage).isSelected = !findViewById<Button>(R.id.onStage).isSelected
                if (findViewById<Button>(R.id.onStage).isSelected) {
                    getMHandsUpSpeakController().canRaiseHand(true)
                    RoomModel.getInstance().handsupUserId = "1079304"
                    findViewById<Button>(R.id.onStage).text = "下台"
                } else {
                    findViewById<Button>(R.id.onStage).text = "上台"
                    getMHandsUpSpeakController().resetView()
                    presenter.getGiveLikeResult()
                }
                // isOnStage always mirrors the button's selection after the toggle, on both
                // branches.
                RoomModel.getInstance().isOnStage = findViewById<Button>(R.id.onStage).isSelected
                setRoomStyle()
            }
            R.id.startPk -> {
                presenter.reqPKFinalResult()
            }
            R.id.rlItem -> {
                // Member items react only while the teacher is live. Other states ignore the tap.
                if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING) {
                    return
                }
                //小组课成员item
                val tag = v.tag
                if (tag is Int) {
                    val positionPair = findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).getItemXY(tag)
                    val sizePair = findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).getItemSize()
                    NGLog.d("sizePair = $sizePair positionPair = $positionPair")
                    val groupMember = SmallGroupLessonView.getGroupMemberByIndex(tag)
                    //排除离线和上台的情况
                    if (groupMember?.isOffline == true && tag != 0 || groupMember?.isOnStage == true) {
                        Event.dispatchCustomEvent("action_wake_up_status_bar")
                        return
                    }
                    // Index 0 is keyed by axgStudentId, other indexes by lolUserId. If the id is
                    // null, no dialog opens.
                    if (tag == 0) {
                        groupMember?.axgStudentId?.let { axgStudentId ->
                            Event.dispatchCustomEvent("action_wake_up_status_bar", true)
                            showGroupLessonDialogFragment(sizePair, positionPair, axgStudentId, tag)
                        }
                    } else {
                        groupMember?.lolUserId?.let { lolUserId ->
                            showGroupLessonDialogFragment(sizePair, positionPair, lolUserId, tag)
                        }
                    }
                }
            }
            R.id.btnhandsup -> {
                val selUser = RoomModel.getInstance().handsupUserId
                // An empty selection or the own studentId counts as speaking oneself. Any other id
                // is treated as another user speaking.
                if (selUser.isNullOrEmpty() || selUser == RoomModel.getInstance().studentId) {
                    getMHandsUpSpeakController().selectedSelfSpeak()
                } else {
                    getMHandsUpSpeakController().selectedOtherSpeak()
                }
            }
            R.id.btnhandsdown -> {
                getMHandsUpSpeakController().handsUpSpeakEnd()
            }
            R.id.muteAudio -> {
                takePhotoMuteVideo(true)
                checkCameraPermission(1,"")
            }

            R.id.english_evaluate -> {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                findViewById<Button>(R.id.english_evaluate).isSelected = !findViewById<Button>(R.id.english_evaluate).isSelected
                if (findViewById<Button>(R.id.english_evaluate).isSelected) {
                    findViewById<Button>(R.id.english_evaluate).text = "停止答题"
                    // Reuse the fragment found by tag so a second tap does not add a duplicate
                    // into R.id.fl_web.
                    val englishEvaluateFrag = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    if (englishEvaluateFrag != null && englishEvaluateFrag is EnglishEvaluateFragment) {
                        fragmentTransaction.show(englishEvaluateFrag)
                    } else {
                        mEngEvaluateFragment.setActionListener(this)
                        fragmentTransaction.add(R.id.fl_web, mEngEvaluateFragment, TAG_InteractionEngEvaluateFragment).show(mEngEvaluateFragment)
                    }
                    mEngEvaluateFragment.setEvaluateData(getEvaluateData())
                    // Allowing state loss keeps a tap after onSaveInstanceState from throwing, but
                    // the show may not survive recreation.
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    val englishEvaluateFrag = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    findViewById<Button>(R.id.english_evaluate).text = "开始答题"
                    // The transaction is committed only when the fragment exists. Otherwise it is
                    // dropped unused.
                    if (englishEvaluateFrag != null && englishEvaluateFrag is EnglishEvaluateFragment) {
                        fragmentTransaction.hide(englishEvaluateFrag)
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                }
            }
            R.id.bt_push_course -> {
                val info = CourseCardInfo()
                info.price = "1111"
                info.mallUrl = "http://shop-test.example/h5-app-live/index.html?code=sdafdasf"
                findViewById<PushCourseContainer>(R.id.push_course_model).visibility = View.VISIBLE
                findViewById<PushCourseContainer>(R.id.push_course_model).pushData(info)
            }
        }
    }

}
