/*
 * Runs a full-screen camera screen that either hands a shot to the preview screen or, when a
 * homework entity is passed in, uploads the result and submits it. `initData` reads the intent
 * extras, registers for EventBus and wires the camera callbacks through `initListener`. Camera and
 * gallery results come back as `EventCamResult` on the main thread, and `onEvent` decides whether
 * to upload or close. During an upload the presenter calls back into the `IView` methods, leading
 * through `uploadFinished` and `submitPic` to `closeActivity`. Page and click logs are skipped
 * whenever `fromPreviewPage` is true.
 */
package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.cam.cameraview.AxxTolCamLayout
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.gallery.GalleryActivity
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.base.BaseLiveActivity
import com.soldador.newgrouplive.config.StatisticsConstant
import com.soldador.newgrouplive.contract.IPreviewContract
import com.soldador.newgrouplive.presenter.NewLivePreviewPresenter
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import kotlinx.android.synthetic.main.newlive_activity_camera_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewLiveCameraActivity : BaseLiveActivity<NewLivePreviewPresenter>(), IPreviewContract.IView, EasyPermission.PermissionCallback {

    /**
     * Starts the entry animation before the layout is loaded; `finish` plays the matching exit
     * animation.
     */
    override fun preLoadDate() {
        CamUtil.animIn(this)
    }

    /**
     * When non-null, this switches on homework mode: the timed message, the rotation listener, the
     * upload path in `onEvent`, and no success message from the presenter.
     */
    private var homeworkEntity: HomeworkEntity? = null

    override fun getLayoutResId(): Int = R.layout.newlive_activity_camera_layout

    override fun createPresenter(): NewLivePreviewPresenter {
        return NewLivePreviewPresenter()
    }

    override fun initData() {
        // This registration pairs with the `unregister` in `onDestroy`, so events reach `onEvent`
        // only while the activity is alive.
        EventBusManager.getInstance().register(this)
        intent?.let {
            // The `hasExtra` checks keep the field defaults when a caller omits a key; `startMe`
            // always puts every key.
            if (it.hasExtra("leftNum")) {
                leftNum = it.getIntExtra("leftNum", 5)
            }
            if (it.hasExtra("questionId")) {
                questionId = it.getStringExtra("questionId") ?: ""
            }
            if (it.hasExtra("fromPreviewPage")) {
                fromPreviewPage = it.getBooleanExtra("fromPreviewPage", false)
            }
            if (it.hasExtra("homeworkEntity")) {
                // The safe cast turns a missing or wrongly typed extra into null, which leaves
                // homework mode off.
                homeworkEntity = it.getSerializableExtra("homeworkEntity") as? HomeworkEntity
            }
            // The camera type is read without a `hasExtra` check, so it stays null when absent; it
            // is only forwarded to logging and to the preview screen.
            mCameraType = it.getStringExtra("cameraType")
        }

        if (!fromPreviewPage) {
            GSLogUtil.collectPageLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.showCameraPage(mCameraType),
                presenter.getReportPageData(homeworkEntity, questionId, mCameraType))
        }

        // In homework mode `tv_message` is shown, and the countdown hides it again after
        // `finishTime`.
        if (homeworkEntity != null) {
            tv_message?.visibility = View.VISIBLE
            startCountDownTime()
        }

        cam_layout?.setCamType(1)
        // This must run after `homeworkEntity` is read, because the sensor listener is only
        // attached when it is non-null.
        initListener()
    }

    override fun initView() {
        super.initView()
        adjustTopStatus()
        CamUtil.fitComprehensiveScreen(this)
        CamUtil.hideSystemUI(this)
    }

    private var countDownUtils: CountDownUtils? = null
    private var leftNum: Int = 5
    private var questionId: String = ""
    private var fromPreviewPage: Boolean = false
    /**
     * Countdown length in milliseconds, counted in 1000 ms ticks, so the message stays for about
     * 3.5 s.
     */
    private val finishTime: Long = 3500
    private var mCameraType: String? = null

    private fun initListener() {
        cam_layout?.setCameraResultCallback(object : AxxTolCamLayout.CameraResultCallback {
            override fun onCaptured(bitmap4Show: Bitmap) {
                if (!fromPreviewPage) {
                    GSLogUtil.collectClickLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.clickTakePhoto(mCameraType),
                        presenter.getReportClickData(homeworkEntity, questionId, mCameraType))
                }
                // Only the current settings go to the preview screen; the captured bitmap itself
                // is not passed here.
                NewLivePreviewActivity.startMe(this@NewLiveCameraActivity, homeworkEntity, questionId, fromPreviewPage, leftNum, mCameraType)
            }

            override fun onClickedGallery() {
                checkStoragePermission()
            }

            override fun onClickedBackBtn() {
                if (!fromPreviewPage) {
                    GSLogUtil.collectClickLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.clickBackBtn(mCameraType),
                        presenter.getReportClickData(homeworkEntity, questionId, mCameraType))
                }
                // The back button reports status SUCCESS to the web side without finishing the
                // activity from this callback.
                sendH5Message()
            }

            override fun onClickedFlash() {
                if (!fromPreviewPage) {
                    GSLogUtil.collectClickLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.clickFlash(mCameraType),
                        presenter.getReportClickData(homeworkEntity, questionId, mCameraType))
                }
            }
        })

        loadingContainer?.setOnClickListener {
            //防止点击出现操作
        }

        // The rotation listener exists only in homework mode. It turns the message and the loading
        // overlay to match how the device is held.
        homeworkEntity?.apply {
            cam_layout?.setSensorListener(object : CamSensorHelper.OnSensorChangedListener {
                override fun onPortrait(old: Int) {
                    super.onPortrait(old)
                    tv_message?.rotation = -90f
                    loadingContainer?.rotation = -90f
                }

                override fun onLandLeft() {
                    // Landscape turns are applied only when the activity's configuration is
                    // landscape; a left turn gives 0° and a right turn gives -180°.
                    if (resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv_message?.rotation = 0f
                        loadingContainer?.rotation = 0f
                    }
                }

                override fun onLandRight() {
                    if (resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv_message?.rotation = -180f
                        loadingContainer?.rotation = -180f
                    }
                }
            })
        }
    }

    /**
     * 适配顶部状态
     */
    private fun adjustTopStatus() {
        // Hides the placeholder status bar and clears the parent's padding so the camera preview
        // reaches the screen edges.
        vStatusBar.visibility = View.GONE
        val parent = mRootView.parent
        (parent as? ViewGroup)?.setPadding(0, 0, 0, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hides the system bars each time the window regains focus, for example after the
        // permission dialog closes.
        if (hasFocus) {
            CamUtil.hideSystemUI(this)
        }
    }

    override fun finish() {
        super.finish()
        CamUtil.animOut(this)
        ReportLog.log(TAG, "finish")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventCamResult) {
        // Logs every event before filtering; failed events (`isSuccess` false) are ignored and
        // leave the screen open.
        ReportLog.log(TAG, "event=${event.toString()},homeworkEntity=${homeworkEntity}")
        if (event.isSuccess) {
            // Type 1 in homework mode shows the loading overlay and starts the upload through
            // `getToken`, keeping the screen open. Type 1 without homework, type 3, and any other
            // type all close the screen; for example, a successful type 2 event reaches the
            // `finish` below.
            if (event.type == 1) {
                homeworkEntity?.let {
                    showLoading(true)
                    event.result?.let {
                        presenter.getToken(it)
                    }
                    return
                }
            } else if (event.type == 3) {
                finish()
                return
            }
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to `EasyPermission`, which then calls `onPermissionGranted` or
        // `onPermissionDenied` with the request code.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    private fun checkStoragePermission() {
        // The gallery needs both storage permissions. The request uses code 273, which the
        // permission callbacks below check for.
        if (!hasPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            EasyPermission.with(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .rationale("示例应用需要存储权限才能进行操作，是否前往设置？")
                .addRequestCode(273).request()
        } else {
            // The gallery click is logged only when permission was already held; the grant path in
            // `onPermissionGranted` opens the gallery without logging.
            if (!fromPreviewPage) {
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.clickGallery(mCameraType),
                    presenter.getReportClickData(homeworkEntity, questionId, mCameraType))
            }
            // Passes `leftNum` so the gallery knows how many images may still be picked;
            // `codeReqGallery` is the request code.
            GalleryActivity.startMe(this, codeReqGallery, leftNum)
        }
    }

    override fun onPermissionGranted(requestCode: Int, permissions: MutableList<String>) {
        if (273 == requestCode) {
            GalleryActivity.startMe(this, codeReqGallery, leftNum)
        }
    }

    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>) {
        if (273 == requestCode) {
            // Only denials of the storage request are handled, by passing the rationale text and
            // the denied permissions to `EasyPermission`.
            EasyPermission.checkDeniedPermissionsNeverAskAgain(this, requestCode, "示例应用需要存储权限才能进行操作，是否前往设置？", permissions)
        }
    }

    override fun onPermissionDialogCancel() {

    }

    override fun onPermissionDismiss(requestCode: Int, permissions: MutableList<String>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so its finish listener does not touch `tv_message` after the activity
        // is destroyed.
        countDownUtils?.cancle()
        EventBusManager.getInstance().unregister(this)
        ReportLog.log(TAG, "onDestroy")
    }

    override fun showToast(msg: String) {
        context?.toastCenter(msg)
    }

    override fun cancelUploading() {
        showLoading(false)
    }

    override fun showUpLoading() {
        showLoading(true)
    }

    /**
     * The presenter shows a success message only outside homework mode.
     */
    override fun isShowSuccessMsg(): Boolean {
        return homeworkEntity == null
    }

    /**
     * The uploaded paths are submitted together with the homework entity; without one the upload
     * result is dropped.
     */
    override fun uploadFinished(tempUpload: ArrayList<String>) {
        homeworkEntity?.let {
            presenter.submitPic(tempUpload, it)
        }
    }

    override fun closeActivity() {
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The system back press runs `super` first and then also reports SUCCESS to the web side.
        sendH5Message()
    }

    private fun sendH5Message() {
        // Sends a new entity carrying only status SUCCESS under `action_upload_answer_img_url`,
        // with no image URLs.
        val successEntity = HomeworkEntity()
        successEntity.status = "SUCCESS"
        Event.dispatchCustomEvent("action_upload_answer_img_url", successEntity)
    }

    /**
     * Toggles the overlay's visibility and the animation together; while it is visible, the
     * overlay's empty click listener swallows taps.
     */
    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            loadingContainer?.visibility = View.VISIBLE
            loadingView?.playAnimation()
        } else {
            loadingContainer?.visibility = View.GONE
            loadingView?.cancelAnimation()
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountDownTime() {
        // Cancels any running timer before creating a new one, so two timers cannot both hide the
        // message.
        if (countDownUtils != null) {
            countDownUtils!!.cancle()
            countDownUtils = CountDownUtils(finishTime, 1000)
        } else {
            countDownUtils = CountDownUtils(finishTime, 1000)
        }
        countDownUtils!!.start()
        // The finish listener is attached after `start`; it hides the message once the 3500 ms
        // have run out.
        countDownUtils!!.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                tv_message?.visibility = View.GONE
            }
        })
    }

    companion object {
        /**
         * Request code passed to `GalleryActivity` when opening the gallery.
         */
        const val codeReqGallery = 113

        /**
         * The defaults match the field defaults in `initData`. With a null activity the intent is
         * built but nothing is started. Note that the argument order here differs from
         * `NewLivePreviewActivity.startMe`.
         */
        fun startMe(
            activity: Activity?,
            homeworkEntity: HomeworkEntity? = null,
            leftNum: Int = 5,
            questionId: String = "",
            fromPreviewPage: Boolean = false,
            cameraType: String? = null
        ) {
            val intent = Intent(activity, NewLiveCameraActivity::class.java)
            intent.putExtra("homeworkEntity", homeworkEntity)
            intent.putExtra("questionId", questionId)
            intent.putExtra("leftNum", leftNum)
            intent.putExtra("fromPreviewPage", fromPreviewPage)
            intent.putExtra("cameraType", cameraType)
            activity?.startActivity(intent)
        }
    }
}
