/*
 * Hosts a homework preview page: a HomeworkFragment wraps a preloaded WebView and loads a local
 * HTML page with a JSON model of lesson, student and paper ids. The page asks for photos through
 * checkCameraPermission, which obtains permissions and opens NewLiveCameraActivity. Picked images
 * arrive as an action_select_gallery event and go to NewLivePreviewPresenter, and uploadFinished
 * hands the result back to the page. Back presses and permission refusals dispatch
 * action_upload_answer_img_url, which the handler registered in loadData forwards to the page.
 * showExitDialog either confirms before finishing or finishes at once.
 */
package com.soldador.newgrouplive.ui.hwork

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentTransaction

import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.web.bridge.JsBridgeConfig
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.contract.IPreviewContract
import com.soldador.newgrouplive.presenter.NewLivePreviewPresenter
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.ui.activity.NewLiveCameraActivity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.solvadex.utils.FileUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants

/**
 * 作业预览
 */
class HWorkPreviewActivity : BaseActivity(), EasyPermission.PermissionCallback, IPreviewContract.IView {
    /**
     * Filled in onCreate before mHomeworkFragment is first touched at the isAdded check, so the
     * fragment is created only after all four keys are set.
     */
    private val hworkModel = JSONObject()
    /**
     * Lazy, so the WebView is taken from PreloadWebView only when onCreate first needs the
     * fragment.
     */
    private val mHomeworkFragment: HomeworkFragment by lazy {
        HomeworkFragment.newInstance(PreloadWebView.getInstance().getWebView(this), hworkModel)
    }
    private var mPresenter: NewLivePreviewPresenter? = null
    /**
     * Overwritten by each checkCameraPermission call and passed to the camera screen as the left
     * count.
     */
    private var leftAlbumNum = 5 //最多选择5张照片
    private var questionId = ""

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        StatusBarUtil.setLightMode(this)
    }


    /**
     * Server error events are ignored. This object only maps the two custom events in loadData and
     * is released in onDestroy.
     */
    private var mEvent: Event = object : Event() {
        override fun handleErrorEvent(errorEvent: ServerErrorEvent?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去除标题
        JsBridgeConfig.configModuleName("newGroupLive")
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newlive_activity_hwork_preview)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // getStringExtra gives null for a missing diyLessonId, while a missing paperId is stored
        // as an empty string; courseId is always "-2" here.
        hworkModel.put("diyLessonId", intent.getStringExtra("diyLessonId"))
        hworkModel.put("axgStudentId", STBaseConstants.userId)
        hworkModel.put("courseId", "-2")
        hworkModel.put("paperId", if (intent.hasExtra("paperId")) intent.getStringExtra("paperId") else "")
        // The fragment is added only if it is neither attached nor already flagged as in use, and
        // the flag is set before the add.
        if (!mHomeworkFragment.isAdded && !mHomeworkFragment.isLiveUsed) {
            mHomeworkFragment.isLiveUsed = true
            transaction.add(R.id.pre_web, mHomeworkFragment, "HomeworkFragment")
                    .show(mHomeworkFragment)
        }
        // Committed while allowing state loss, so no exception is thrown if the activity state was
        // already saved.
        transaction.commitAllowingStateLoss()
        mHomeworkFragment.loadLocalUrl(FileUtil.getHtmlPath("tol", "zxStatic.html?page=zxLiveHomework"), true)

        // The presenter is attached after the fragment is set up, and loadData then registers the
        // event handlers that feed it.
        mPresenter = NewLivePreviewPresenter()
        mPresenter?.onAttach(this)
        loadData()
    }

    /**
     * Does not finish the activity. It dispatches an empty SUCCESS answer event, which loadData's
     * handler forwards to the page, and then asks the fragment for the practice status.
     */
    override fun onBackPressed() {
        sendH5CancelDialog()
        mHomeworkFragment.getPracticeStatus()
    }

    /**
     * Time of the last camera launch; openCameraAct uses it to drop repeat launches within one
     * second.
     */
    private var lastCallTime: Long = 0L
    /**
     * With true, shows a cancel/confirm dialog: confirm dismisses it and finishes 600 ms later,
     * cancel only dismisses it. With false, finishes at once. If handler is null, the delayed
     * finish is not posted.
     */
    fun showExitDialog(showDialog: Boolean) {
        if (showDialog) {
            DialogUtil.getInstance().create(this, R.layout.newlive_dialog_exit_alert)
                    .show(object : AbsAdapter() {
                        override fun bindListener(onClickListener: View.OnClickListener) {
                            bindListener(onClickListener, R.id.tvCancel)
                            bindListener(onClickListener, R.id.tvConfirm)
                        }

                        override fun onClick(view: View, adapter: DialogUtil) {
                            super.onClick(view, adapter)
                            when (view.id) {
                                R.id.tvConfirm -> {
                                    DialogUtil.getInstance().dismiss()
                                    handler?.postDelayed({
                                        finish()
                                    }, 600)
                                }
                                R.id.tvCancel -> DialogUtil.getInstance().dismiss()
                            }
                        }

                        override fun onDismiss() {
                        }
                    })
        } else {
            finish()
        }
    }

    override fun showToast(msg: String) {
        toastCenter(mContext, msg)
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Presenter callback after the upload; the result list goes to the page with a SUCCESS status.
     */
    override fun uploadFinished(tempUpload: ArrayList<String>) {
        mHomeworkFragment.sendH5Native(tempUpload, "SUCCESS")
    }

    /**
     * Stores the limit and question id first, so both the direct path and the later
     * onPermissionGranted path open the camera with them. Request code 272 ties this request to
     * the permission callbacks below.
     */
    fun checkCameraPermission(leftNum: Int, questionId: String) {
        this.leftAlbumNum = leftNum
        this.questionId = questionId
        if (!hasPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermission.with(this)
                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale("爱学习需要${getPermissionTips()}权限才能进行操作，是否前往设置？")
                    .addRequestCode(272)
                    .request()
        } else {
            openCameraAct()
        }
    }


    private fun openCameraAct() {
        val curTime = System.currentTimeMillis()
        // Example: calls at 0 ms and 600 ms open one camera screen, and a call at 1000 ms opens
        // another. lastCallTime starts at 0, so the first call always passes.
        if (curTime - lastCallTime >= 1000) {
            NewLiveCameraActivity.startMe(this@HWorkPreviewActivity, null, leftAlbumNum, questionId, true)
            lastCallTime = curTime
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is also passed to EasyPermission, and this activity is its
        // PermissionCallback.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted(requestCode: Int, permissions: MutableList<String>) {
        if (272 == requestCode) {
            openCameraAct()
        }
    }

    /**
     * Sends an entity with only its status set, under the key that loadData listens to. The page
     * therefore gets a SUCCESS reply carrying that entity's questionAnswers.
     */
    private fun sendH5CancelDialog() {
        val homeworkEntity = HomeworkEntity()
        homeworkEntity.status = "SUCCESS"
        Event.dispatchCustomEvent("action_upload_answer_img_url", homeworkEntity)
    }

    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>) {
        if (272 == requestCode) {
            // May show the settings hint through EasyPermission, and still replies to the page the
            // same way a back press does.
            EasyPermission.checkDeniedPermissionsNeverAskAgain(this, requestCode, "爱学习需要${getPermissionTips()}权限才能进行操作，是否前往设置？", permissions)
            sendH5CancelDialog()
        }
    }

    override fun onPermissionDialogCancel() {
        sendH5CancelDialog()
    }

    override fun onPermissionDismiss(requestCode: Int, permissions: MutableList<String>) {

    }

    override fun isShowSuccessMsg(): Boolean {
        return false
    }


    /**
     * Builds the permission names used in the rationale text. Example: camera held but storage
     * missing gives the storage name, both missing gives both names. The else branch also answers
     * when nothing is missing.
     */
    private fun getPermissionTips(): String {
        return when {
            !hasPermissions(Manifest.permission.CAMERA) && !hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) -> {
                "摄像头,存储"
            }
            !hasPermissions(Manifest.permission.CAMERA) -> {
                "摄像头"
            }
            else -> {
                "存储"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the event mappings that loadData registered.
        mEvent.onDestroy()
    }

    private fun loadData() {
        // Only successful picks on a live activity are uploaded; a null result becomes an empty
        // list, which is still passed to getToken.
        mEvent.mapEvent("action_select_gallery", object : Event.EventCallback {
            override fun onEvent(eventKey: String?, eventValue: Any?): Boolean {
                if (eventValue is EventCamResult) {
                    if (eventValue.isSuccess) {
                        if (!isDestroyed) {
                            val imgArray: ArrayList<String> = if (eventValue.result == null) {
                                ArrayList()
                            } else {
                                eventValue.result!!
                            }
                            logD(TAG, "图片选择完成 from : ${eventValue.type} size = ${imgArray.size}")
                            mPresenter?.getToken(imgArray)
                        }
                    }
                }
                return true
            }
        })

        // Forwards the questionAnswers of any HomeworkEntity sent under this key, including the
        // status-only one from sendH5CancelDialog, to the page.
        mEvent.mapEvent("action_upload_answer_img_url", object : Event.EventCallback {
            override fun onEvent(eventKey: String?, eventValue: Any?): Boolean {
                if (!isDestroyed) {
                    if (eventValue is HomeworkEntity) {
                        mHomeworkFragment.sendH5Native(eventValue.questionAnswers, "SUCCESS")
                    }
                }
                return true
            }
        })
    }
}
