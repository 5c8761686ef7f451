/*
 * Acts as an invisible entry screen to the live room, shrunk to a 1x1 window. It either hands QR
 * jump data to the camera screen and closes, or copies the intent extras into the shared RoomModel
 * singleton, may preload H5 resources and asks the presenter for room info. When onInit runs, it
 * picks a path from the playback flag, subject, room type and course type. That path can be a
 * permission request, a privacy dialog or a direct entry through realLiveIn, which asks the
 * presenter for live status. Request codes 200 (room-type flow) and 201 (subject 4 dialog flow)
 * keep the permission callbacks apart.
 */
package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.web.bridge.JsBridgeConfig
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.base.BaseLiveActivity
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.TransferContract
import com.soldador.newgrouplive.presenter.TransferActPresenter
import com.soldador.newgrouplive.service.DownLoadHeaderImpl
import com.soldador.newgrouplive.service.DownLoadHeaderService
import com.soldador.newgrouplive.service.UserStateImpl
import com.soldador.newgrouplive.service.UserStateService
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.ui.dialog.PrivacyProtocolFragDialog
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.google.gson.Gson
import com.solvadex.base.GSBaseConstants
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.download.IPreLoadDeteged
import com.solvadex.update.bean.ModuleBean
import com.solvadex.utils.DeviceIdUtil
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.STBaseConstants

/**
 * 直播间引导页
 */
@SuppressLint("SetTextI18n")
class TransferActivity : BaseLiveActivity<TransferActPresenter>(), TransferContract.ITransferActView,
    EasyPermission.PermissionCallback {

    /**
     * Checks whether this device and user already agreed to the privacy protocol, and records
     * agreement when the user confirms.
     */
    private var userStateService: UserStateService = UserStateImpl.getInstance()

    // 隐私协议
    private val privacyProtocolFragDialog by lazy { PrivacyProtocolFragDialog() }

    /**
     * Set to -1 by initData when the extra is absent; the value 3 sends onInit into the permission
     * flow with request code 200.
     */
    private var liveRoomType: Int? = null //直播间类型
    /**
     * Set to -1 when absent; 4 selects the microphone dialog path in onInit and also keeps a
     * playback from skipping the permission checks.
     */
    private var subjectId: Int? = null//学科ID
    /**
     * 8 marks RoomModel.isSmallStoveCourse, forces the code 200 permission flow and makes denial
     * or dismissal of that request non-fatal.
     */
    private var lolCourseType: Int? = 0//lol课程类型

    /**
     * 直播间入口模块
     */
    private var enterModuleName: String? = null
    private var soldaDorId: String? = null
    private var courseId: String? = null
    private var courseTypeFlag: String? = null // 课程类型：2为精品课，其余按大班课处理
    private var lessonId: String? = null
    private var padId: String? = null
    private var isBackPlay: Boolean = false
    private var diyLessonId: String? = null
    /**
     * The privacy dialog appears only when this is true and the user is not recorded as an old
     * user on this device.
     */
    private var isPrivacyShow: Boolean = false
    private var lecturePackageId: String? = null
    private var lectureId: String? = null
    private var lectureType: String? = null
    private var appTolVersion: String? = null
    /**
     * No layout resource is given; the activity shows nothing of its own and serves only as a host
     * for dialogs.
     */
    override fun getLayoutResId(): Int = 0

    override fun initData() {

    }

    override fun createPresenter(): TransferActPresenter {
        return TransferActPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.run {
            setGravity(Gravity.START or Gravity.TOP)
            attributes.run {
                // A 1x1 window at the top-left corner keeps the activity practically invisible
                // while dialogs and the loading view sit above it.
                width = 1
                height = 1
                x = 0
                y = 0
                alpha = 1.0f
                // The edited attributes are assigned back to the window so that the new size and
                // position take effect.
                window.attributes = this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportLog.log(TAG, "onCreate")
        // 配置模块
        JsBridgeConfig.configModuleName("newGroupLive")
        // A jump payload means a QR entry. It is parsed and the activity closes at once, skipping
        // room setup, preloading and the presenter request.
        val toJumpData = intent?.getStringExtra("tolJumpData")
        if (toJumpData != null) {
            parseData(toJumpData)
            // Runs even when parsing failed, so a bad payload still closes the screen.
            destroyActivity()
            return
        }

        //提前初始化直播配置信息
        initData(intent)
        //预下载h5资源
        preDownLoadH5Res()
        // The room flow continues from the presenter's callbacks to this view, such as onInit,
        // showLoadingDialog and loginRoomFailed.
        requestLivePermissionThenLiveIn()
    }

    /**
     * A reused instance reloads every field and RoomModel from the new intent, then repeats the
     * preload and the presenter request.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ReportLog.log(TAG, "onNewIntent")
        //提前初始化直播配置信息
        initData(intent)
        //预下载h5资源
        preDownLoadH5Res()
        requestLivePermissionThenLiveIn()
    }


    /**
     * 提前初始化配置信息（如课程ID）
     */
    fun initData(intent: Intent?) {
        // With a null intent, the fields and RoomModel keep whatever values they held before.
        if (intent != null) {
            courseId = intent.getStringExtra("courseId")
            soldaDorId = intent.getStringExtra("gsId")
            lessonId = intent.getStringExtra("lessonId")
            diyLessonId = intent.getStringExtra("diyLessonId")
            isBackPlay = intent.getBooleanExtra("isBackPlay", false)
            isPrivacyShow = intent.getBooleanExtra("isPrivacyShow", false)
            padId = intent.getStringExtra("pageId")
            enterModuleName = intent.getStringExtra("enterModuleName")
            liveRoomType = intent.getIntExtra("liveRoomType", -1)
            subjectId = intent.getIntExtra("subjectId", -1)
            courseTypeFlag = intent.getStringExtra("courseTypeFlag")
            lecturePackageId = intent.getStringExtra("lecturePackageId")
            lectureId = intent.getStringExtra("lectureId")
            lectureType = intent.getStringExtra("lectureType")
            appTolVersion =
                intent.getStringExtra("appTolVersion")
            lolCourseType = intent.getIntExtra("lolCourseType", 0)
            val extras: Bundle? = intent.extras
            // The whole extras bundle is logged, including keys that are not read above.
            val data: String? = extras?.toString()
            ReportLog.log(TAG, "直播间入口数据2=$data")
            initRoomModelInfo()
        }

    }

    /**
     * The "pt" field selects the camera mode, and any other value only logs the JSON. Malformed
     * JSON or data throws, which is caught and printed, so the caller still closes the activity.
     */
    private fun parseData(toJumpData: String) {
        try {
            val json: JSONObject = JSONObject.parseObject(toJumpData)
            when (json.getString("pt")) {
                "camera" -> {
                    val homeworkEntity = Gson().fromJson(json.getString("data"), HomeworkEntity::class.java)
                    NewLiveCameraActivity.startMe(this, homeworkEntity)
                }
                "camera2" -> {
                    val homeworkEntity =
                        Gson().fromJson(json.getString("data"), HomeworkEntity::class.java)
                    // Tags the entity as camera2 before passing it along with the extra arguments
                    // this mode uses.
                    homeworkEntity.pt = "camera2"
                    NewLiveCameraActivity.startMe(this, homeworkEntity, 1, cameraType = "camera2")
                }
            }
            ReportLog.log(TAG, "入口二维码数据=$json")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRoomModelInfo() {
        // Copies the entry fields into the RoomModel singleton so that later room code can read
        // them after this activity finishes.
        RoomModel.getInstance().courseId = courseId
        RoomModel.getInstance().diyLessonId = diyLessonId
        RoomModel.getInstance().soldaDorId = soldaDorId
        RoomModel.getInstance().isShowPlayback = isBackPlay
        RoomModel.getInstance().courseTypeFlag = courseTypeFlag
        RoomModel.getInstance().lecturePackageId = lecturePackageId
        RoomModel.getInstance().lectureId = lectureId
        RoomModel.getInstance().lectureType = lectureType
        RoomModel.getInstance().appTolVersion = appTolVersion
        // initData always sets subjectId before calling this, so an absent extra arrives as -1,
        // not 0.
        RoomModel.getInstance().subjectId = subjectId ?: 0

        RoomModel.getInstance().isSmallStoveCourse = lolCourseType == 8

        // Read once here; each access to the property parses SharedPreferences again.
        val tolH5Version = tolH5Version
        //日志上报用
        val roomType =
            if (courseTypeFlag == "2") if (isBackPlay) "精品课回放" else "精品课" else if (isBackPlay) "大班课回放" else "大班课直播"
        // Log type: premium live gives 3, any playback gives 2, big-class live gives 1. For
        // example, courseTypeFlag "2" without playback gives 3, and a null flag with playback
        // gives 2.
        val type =
            if (courseTypeFlag == "2") if (!isBackPlay) 3 else 2 else if (!isBackPlay) 1 else 2
        ReportLog.setLiveType(type)
        val enterRoomInfo = "进入直播模块，" + " 入口是 " + enterModuleName +
                "， courseId = $courseId" + ", subjectId = $subjectId" + ", lectureType = $lectureType" +
                ", courseTypeFlag = $courseTypeFlag" + ", 房间类型是$roomType" + "，h5资源版本是$tolH5Version"
        ReportLog.log(TAG, enterRoomInfo)
    }

    /**
     * 预下载H5
     */
    private fun preDownLoadH5Res() {
        // 无入口模块且非回放时才预下载
        if (enterModuleName == null && !isBackPlay) {
            // A null courseId or diyLessonId is passed as an empty string.
            AxxRouter.getService(IPreLoadDeteged::class.java).startPreload(
                courseId ?: "", diyLessonId ?: ""
            )
        }
    }


    /**
     * 请求直播间信息
     */
    private fun requestLivePermissionThenLiveIn() {
        getPresenter().requestLiveInfo()
    }

    /**
     * Used only for subject 4 when permissions are missing. Confirm requests them with code 201
     * and without EasyPermission's own rationale dialog; cancel enters the room anyway.
     */
    private fun showRequestEnglishPermissionDialog() {
        DialogUtil.getInstance().create(this, R.layout.newlive_dialog_voice_permission_tip)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                    bindText(R.id.tvContent, "为了您的学习体验，我们需要获取您的麦克风权限")
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    dialog?.dismiss()
                    if (v?.id == R.id.tvConfirm) {
                        // 蓝牙连接权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            livingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                        }
                        // The grant and denial callbacks for code 201 both lead to realLiveIn, so
                        // this request never blocks entry.
                        EasyPermission.with(this@TransferActivity)
                            .permissions(*livingPermissions.toTypedArray())
                            .isRequestPermissionDialog(false)
                            .addRequestCode(201)
                            .request()
                    } else {
                        realLiveIn()
                    }
                }
            })
    }

    /**
     * 根据权限选择下一步操作
     */
    private fun chooseNextOperate() {      //非老用户且需要展示时弹出隐私协议
        // The privacy check runs only after the code 200 permissions are granted, or are denied
        // for course type 8.
        val needShowPrivacy =
            !userStateService.isOldUserToDevices(
                DeviceIdUtil.getDeviceId(this),
                STBaseConstants.userInfo?.id
            ) && isPrivacyShow
        if (needShowPrivacy) {
            NGLog.d("需要弹出隐私协议")
            showPrivacyProtocolDialog()
        } else {
            realLiveIn()
        }
    }

    /**
     * 弹出隐私协议
     */
    private fun showPrivacyProtocolDialog() {
        // The isAdded guard keeps a second call from showing the same fragment instance twice.
        if (!privacyProtocolFragDialog.isAdded) {
            privacyProtocolFragDialog.show(supportFragmentManager, "PrivacyProtocolFragDialog")
            privacyProtocolFragDialog.setPrivacyProtocolCallBack(object :
                PrivacyProtocolFragDialog.PrivacyProtocolCallBack {
                override fun onRefuse() {
                    // Refusing closes the page without entering the room.
                    dismissPage()
                }

                override fun onConfirm() {
                    //添加同意过用户
                    userStateService.addAgreeUserToDevices(STBaseConstants.userInfo?.id)
                    realLiveIn()
                }
            })
        }
    }

    /**
     * Every path into the room ends here: it logs the entry state and asks the presenter for live
     * status.
     */
    private fun realLiveIn() {
        NGLog.d("进入直播间 subjectId = $subjectId")
        NGLog.d(
            TAG, "mmmm: courseId = $courseId soldaDorId = $soldaDorId lessonId = $lessonId" +
                    " padId = $padId playBack = $isBackPlay diyLessonId = $diyLessonId isPrivacyShow = $isPrivacyShow " +
                    "liveRoomType = $liveRoomType enterModuleName = $enterModuleName courseTypeFlag = $courseTypeFlag " +
                    "lecturePackageId = $lecturePackageId " +
                    "lectureId = $lectureId " +
                    "lectureType = $lectureType " +
                    "appTolVersion = $appTolVersion"
        )
        presenter.requestLiveStatus()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so EasyPermission can dispatch it to the grant, deny and dismiss
        // callbacks below.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }


    override fun onPermissionDialogCancel() {
        NGLog.d()
    }

    override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
        NGLog.d()
        // Code 200 comes from onInit's room-type flow and goes on to the privacy check; code 201
        // comes from the subject 4 dialog and enters directly.
        if (requestCode == 200) {
            chooseNextOperate()
        } else if (requestCode == 201) {
            realLiveIn()
        }
    }

    override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
        NGLog.d()
        if (requestCode == 200) {
            //智能炉移动版 忽略 权限问题
            if (lolCourseType == 8) {
                chooseNextOperate()
            } else {
                // The message lists the denied permissions by name. When this check returns false,
                // the page closes and the kick-out flag is cleared.
                val hasAlways = EasyPermission.checkDeniedPermissionsNeverAskAgain(
                    this,
                    requestCode,
                    "爱学习需要" + getPermissionTips(permissions) + "权限才能进行操作，是否前往设置？",
                    permissions
                )
                if (!hasAlways) {
                    NGLog.d()
                    dismissPage()
                    STBaseConstants.isKickOut = false
                }
            }
        } else if (requestCode == 201) {
            // Denial of the code 201 request still enters the room.
            realLiveIn()
        }
    }

    /**
     * Only code 200 is handled; dismissal closes the page unless the course type is 8.
     */
    override fun onPermissionDismiss(requestCode: Int, permissions: List<String>) {
        NGLog.d()
        if (requestCode == 200) {
            //智能炉移动版 忽略 权限问题
            if (lolCourseType != 8) {
                //点击关闭回到直播间主页
                dismissPage()
                STBaseConstants.isKickOut = false
            }
        }
    }

    /**
     * Maps each known permission to its display name and joins them with commas, for example
     * CAMERA and RECORD_AUDIO give "摄像头,麦克风". An unmapped permission adds no name.
     */
    private fun getPermissionTips(permissions: List<String>): String {
        var sb = StringBuffer()
        for (index in permissions.indices) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            if (permissions[index] == Manifest.permission.CAMERA) {
                sb.append("摄像头")
            } else if (permissions[index] == Manifest.permission.RECORD_AUDIO) {
                sb.append("麦克风")
            } else if (permissions[index] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                sb.append("存储")
            } else if (permissions[index] == Manifest.permission.BLUETOOTH_CONNECT) {
                sb.append("附近设备 ")
            }
        }
        return sb.toString()
    }

    /**
     * 关闭当前页面 回到直播间
     */
    private fun dismissPage() {
        // The isFinishing check keeps the several close paths from calling finish twice.
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * Any dismissal of the loading dialog, including by the user, also closes this activity.
     */
    override fun showLoadingDialog() {
        showLoadingProgressDialog()
        if (mLoadingDialog != null) {
            mLoadingDialog.setOnDismissListener {
                destroyActivity()
            }
        }
    }

    /**
     * A failed room login shows the message centered and closes the page.
     */
    override fun loginRoomFailed(message: String) {
        dismissLoadingProgressDialog()
        message.toastCenter()
        dismissPage()
        NGLog.d("TransferActPresenter", "TransferActivity -- onRoomLoginError: message = $message")
    }

    override fun getActivityContext(): Activity {
        return mContext as Activity
    }

    /**
     * Hides the loading dialog first so it does not outlive the finishing activity.
     */
    override fun destroyActivity() {
        dismissLoadingProgressDialog()
        dismissPage()
    }

    /**
     * 动态权限申请
     */
    val livingPermissions = arrayListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The checks run in order: non-English playback enters directly; room type 3 or course type 8
     * requests permissions with code 200; subject 4 uses the dialog path; anything else enters
     * directly. For example, liveRoomType 3 with subjectId 4 takes the code 200 path.
     */
    override fun onInit() {
        // 蓝牙连接权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            livingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // 非英语的回放直接进入
        if (isBackPlay && subjectId != 4) {
            realLiveIn()
            return
        }
        // The header download starts before any permission check, with empty loading callbacks;
        // non-English playback returns before reaching it.
        DownLoadHeaderImpl.getInstance().downLoadHeader(this,
            object : DownLoadHeaderService.StartSplashLoading {
                override fun startSplashLoadingCallback() {

                }

                override fun stopSplashLoadingCallback() {

                }
            })
        //判断是否授权
        if (liveRoomType == 3 || lolCourseType == 8) {
            val hasLivingPermission =
                EasyPermission.hasPermissions(this, *livingPermissions.toTypedArray())
            if (!hasLivingPermission) {
                EasyPermission.with(this)
                    .permissions(*livingPermissions.toTypedArray())
                    .rationale("爱学习需要摄像头，麦克风权限,存储等权限才能进行操作，是否开启？")
                    .addRequestCode(200)
                    .request()
            } else {
                chooseNextOperate()
            }
            // This return keeps the code 200 path from also falling into the subject 4 branch.
            return
        }
        if (subjectId == 4) {
            val hasLivingPermission = EasyPermission.hasPermissions(this, *livingPermissions.toTypedArray())
            if (!hasLivingPermission) {
                showRequestEnglishPermissionDialog()
                return
            } else {
                realLiveIn()
                return
            }
        }
        realLiveIn()
    }

    /**
     * Hides the loading dialog before finishing, whichever path triggered the close.
     */
    override fun finish() {
        dismissLoadingProgressDialog()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter, dialog and context references after the base teardown has run.
        basePresenter = null
        mLoadingDialog = null
        mContext = null
    }

    /**
     * Reads the module JSON stored under the "userInfo" preferences for the current app version
     * and returns its version. It returns null when the entry is missing or fails to parse.
     */
    private val tolH5Version: String?
        get() {
            var entity: ModuleBean? = null
            val deviceInfoBean = GSBaseConstants.deviceInfoBean
            val moduleJson = SharedPreferenceUtil.getStringValueFromSP(
                "userInfo",
                "prod-tol/_" + deviceInfoBean.appVersion
            )
            try {
                entity = Gson().fromJson(moduleJson, ModuleBean::class.java)
            } catch (ignored: Exception) {
            }
            return if (entity != null) {
                entity.version
            } else null
        }

}
