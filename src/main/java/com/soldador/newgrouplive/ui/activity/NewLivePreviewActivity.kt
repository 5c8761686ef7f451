/*
 * Runs the screen shown after photos are taken, where the user goes back, keeps practising or
 * completes and uploads the captured images. Setup reads the launch extras, registers for bus
 * events, hides the system bars and shapes the buttons by camera type and remaining count. Clicks
 * start PhotoSaveTask; the save listener shows the loading overlay and passes the saved paths to
 * the presenter's getToken. Upload results come back through uploadFinished and closeActivity,
 * which end the screen after PhotoDataTransHelper.releaseCamData(). A sensor listener rotates the
 * controls and loading view to match device orientation.
 */
package com.soldador.newgrouplive.ui.activity

import android.app.Activity
import android.content.res.Configuration
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.cam.cameraview.AxxTolPreviewLayout
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.util.AnimSpring
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.media.util.PhotoDataTransHelper
import com.soldador.axxolcomm.media.util.PhotoSaveTask
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.base.BaseLiveActivity
import com.soldador.newgrouplive.config.StatisticsConstant
import com.soldador.newgrouplive.contract.IPreviewContract
import com.soldador.newgrouplive.presenter.NewLivePreviewPresenter
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.ui.event.Event
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

import kotlinx.android.synthetic.main.newlive_activity_camera_preview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewLivePreviewActivity : BaseLiveActivity<NewLivePreviewPresenter>(),IPreviewContract.IView
{
    // Null means non-homework mode; it picks the branch in the complete click, isShowSuccessMsg,
    // uploadFinished and closeActivity.
    private var homeworkEntity: HomeworkEntity? = null
    // Reset on every click and set true only by the complete button; closeActivity reads it to
    // decide whether to post a success result.
    private var isClickCompleteBtn: Boolean = false
    private var mCameraType: String? = null
    private var questionId: String? = ""

    // When false, page and click logging run; when true, all logging on this screen is skipped.
    private var fromPreviewPage: Boolean? = false
    // Remaining-count threshold for the continue container: values below 2 hide it.
    private var leftNum:Int? = 5

    companion object {
        /**
         * The extra keys and defaults here must match those read in initData; with a null activity
         * nothing is started.
         */
        fun startMe(
            activity: Activity?,
            homeworkEntity: HomeworkEntity? = null,
            questionId: String,
            fromPreviewPage: Boolean = false,
            leftNum: Int = 5,
            cameraType : String? = null
        )
        {
            val intent = Intent(activity, NewLivePreviewActivity::class.java)
            intent.putExtra("questionId",questionId)
            intent.putExtra("homeworkEntity",homeworkEntity)
            intent.putExtra("fromPreviewPage",fromPreviewPage)
            intent.putExtra("leftNum",leftNum)
            intent.putExtra("cameraType",cameraType)
            activity?.startActivity(intent)

        }
    }

    override fun getLayoutResId() = R.layout.newlive_activity_camera_preview

    override fun createPresenter() = NewLivePreviewPresenter()

    override fun initData()
    {
        // 获取题目id、homeworkEntity 等信息
        homeworkEntity = intent?.getSerializableExtra("homeworkEntity") as? HomeworkEntity
        // Missing extras fall back to the same defaults as startMe, so leftNum becomes 5 and the
        // continue container stays visible.
        questionId = intent?.getStringExtra("questionId")
        fromPreviewPage = intent?.getBooleanExtra("fromPreviewPage",false)
        leftNum = intent?.getIntExtra("leftNum",5)
        mCameraType = intent?.getStringExtra("cameraType")

        // Paired with the unregister in onDestroy; onEvent only receives events while registered.
        EventBusManager.getInstance().register(this)

        CamUtil.animIn(this)

        // 隐藏状态栏并去掉根布局内边距
        adjustTopStatus()

        CamUtil.fitComprehensiveScreen(this)

        // System UI is hidden here once, and again in onWindowFocusChanged whenever focus returns.
        CamUtil.hideSystemUI(this)

        // 按相机类型设置按钮文案
        findViewById<Button>(R.id.mCompleteBtn)?.run {
            // Only the exact value "camera2" selects the camera2 hint; null or any other value
            // gets the default hint.
            text = if(mCameraType == "camera2")
            {
                mContext!!.resources.getString(R.string.newlive_interation_camera2_hint)
            }
            else
            {
                mContext!!.resources.getString(R.string.newlive_interation_camera_hint)
            }
        }

        //作业模块才显示拍照练习框
        homeworkEntity?.let {
            // Only in homework mode: leftNum 1 hides the container, 2 or more shows it; otherwise
            // the layout's default visibility is kept.
            findViewById<LinearLayout>(R.id.takePhotoContainer)?.visibility =  if(leftNum!! < 2) View.GONE else View.VISIBLE
        }

        // 进入提交页打点
        if(fromPreviewPage == false){
            // The third argument is the presenter's report data when questionId is non-null, and
            // null otherwise.
            GSLogUtil.collectPageLog(
                GSConstants.p?.currRefer,
                StatisticsConstant.ClickKey.showCameraCommitPage(mCameraType),
                questionId?.run {
                    presenter.getReportPageData(homeworkEntity, questionId!!,mCameraType)
                })
        }
        initListener()
    }

    private fun initListener(){

        // These three views route to onClick, which dispatches by view id.
        findViewById<ImageView>(R.id.mBackBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.takePhotoContainer).setOnClickListener(this)
        findViewById<Button>(R.id.mCompleteBtn).setOnClickListener(this)

        // 防止空白区域点击穿透
        findViewById<FrameLayout>(R.id.loadingContainer)?.setOnClickListener {
        }

        //布局旋转监听
        findViewById<AxxTolPreviewLayout>(R.id.cam_preview)?.setSensorChangedListener(object : CamSensorHelper.OnSensorChangedListener{

            // Raw sensor degrees are passed to the default handling only; no view changes here.
            override fun originalCallBack(degrees: Int) {
                super.originalCallBack(degrees)
            }

            // Each orientation handler applies the same rotation to the complete button, back
            // button and continue container, here from 180 to 270 degrees.
            override fun onPortraitLastRight() {  //竖向上，上次是右边
                findViewById<Button>(R.id.mCompleteBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(180f,270f)
                }
                findViewById<ImageView>(R.id.mBackBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(180f,270f)
                }
                findViewById<LinearLayout>(R.id.takePhotoContainer)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(180f,270f)
                }
            }

            // Same target of 270 degrees as onPortraitLastRight, but starting from 360 so the turn
            // runs the other way.
            override fun onPortraitLastLeft() {   //竖向上，上次是左边
                findViewById<Button>(R.id.mCompleteBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(360f,270f)
                }
                findViewById<ImageView>(R.id.mBackBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(360f,270f)
                }
                findViewById<LinearLayout>(R.id.takePhotoContainer)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(360f,270f)
                }

            }

            override fun onLandLeft() {
                findViewById<Button>(R.id.mCompleteBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,360f)
                }
                findViewById<ImageView>(R.id.mBackBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,360f )
                }
                findViewById<LinearLayout>(R.id.takePhotoContainer)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,360f )
                }
                resources?.run {
                    // The loading view is reset to 0 degrees only when the configuration is
                    // landscape; the three controls animate regardless.
                    if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        //修正loading显示反转问题
                        findViewById<LottieAnimationView>(R.id.loadingView)?.rotation = 0f

                    }
                }
            }

            override fun onLandRight(){
                findViewById<Button>(R.id.mCompleteBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,180f)
                }
                findViewById<ImageView>(R.id.mBackBtn)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,180f )
                }
                findViewById<LinearLayout>(R.id.takePhotoContainer)?.let {
                    AnimSpring.getInstance(it).startRotateAnim(270f,180f )
                }

                resources?.run {
                    // Mirror of onLandLeft: controls go from 270 to 180 and the loading view is
                    // set to -180 when landscape.
                    if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        //修正loading显示反转问题
                        findViewById<LottieAnimationView>(R.id.loadingView)?.rotation = -180f
                    }
                }

            }


            override fun onPortrait(lastRotationDegrees: Int) {
                super.onPortrait(lastRotationDegrees)

                // Portrait always sets the loading view to -90 degrees, with no configuration
                // check.
                findViewById<LottieAnimationView>(R.id.loadingView)?.rotation = -90f
            }
        })
    }

    // Hides the status bar placeholder and clears the root parent's padding so the preview fills
    // the top of the window.
    private fun adjustTopStatus(){
        vStatusBar.visibility = View.GONE
        (mRootView.parent as? ViewGroup)?.run {
            setPadding(0,0,0,0)
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean)
    {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus)
        {
            // Restores the hidden system bars after focus returns, for example after a dialog or
            // coming back from another app.
            CamUtil.hideSystemUI(this)
        }

    }

    override fun onClick(v: View?)
    {
        super.onClick(v)

        // Cleared before dispatch so a back or continue click after an earlier complete click does
        // not later count as complete.
        isClickCompleteBtn = false

        when (v?.id)
        {
            // Camera data is released before finish so nothing captured outlives the screen on the
            // back path.
            R.id.mBackBtn->{ //打点：点击提交页上的返回点击
                if (fromPreviewPage == false){
                    GSLogUtil.collectClickLog(
                        GSConstants.p?.currRefer,
                        StatisticsConstant.ClickKey.clickCommitPageBackBtn(mCameraType),
                        questionId?.run { presenter.getReportClickData(homeworkEntity, questionId!!, mCameraType) }
                    )
                }

                // 回收
                PhotoDataTransHelper.releaseCamData()
                finish()
            }

            R.id.takePhotoContainer->{

                // 继续拍照练习
                if (fromPreviewPage == false){
                    // Uses the presenter's two-argument report call, without the camera type used
                    // by the other clicks.
                    GSLogUtil.collectClickLog(
                        GSConstants.p?.currRefer,
                        "XSD_913",
                        questionId?.run { presenter.getReportClickData(homeworkEntity,questionId!!) }
                    )
                }
                startSaveImg()
            }

            R.id.mCompleteBtn -> {
                isClickCompleteBtn = true

                // Without homework, saving starts with no listener, so this path does not call
                // getToken or show loading from here; with homework, the listener path uploads.
                if (homeworkEntity == null)
                {
                    PhotoSaveTask.start()
                }else{ //作业答题保存答案
                    startSaveImg()
                }

                // 提交页点击完成按钮打点
                if (fromPreviewPage == false){
                    // Logging comes after saving has started, and only when not opened from the
                    // preview page.
                    GSLogUtil.collectClickLog(
                        GSConstants.p?.currRefer,
                        StatisticsConstant.ClickKey.clickCompleteBtn(mCameraType),
                        questionId?.run { presenter.getReportClickData(homeworkEntity,questionId!!,mCameraType) }
                    )
                }


            }
        }
    }

    @Subscribe
    fun onEvent(event: EventCamResult)
    {
        ReportLog.log(TAG, "event=" + event.toString())
        // A successful event finishes the screen whatever its type; unsuccessful events are only
        // logged.
        if (event.isSuccess)
        {
            if (event.type == 3)
            {
                finish()
            } else
            {
                finish()
            }
        }
    }

    // Every exit path ends here: back click, onEvent, uploadFinished and closeActivity; the exit
    // animation call follows super.finish().
    override fun finish()
    {
        super.finish()
        CamUtil.animOut(this)
        ReportLog.log(TAG, "finish")
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Unregisters on destroy rather than on finish, so events can still arrive between finish
        // and destroy.
        EventBusManager.getInstance().unregister(this)
        ReportLog.log(TAG, "onDestroy")
    }

    override fun showToast(msg: String)
    {
        context?.toastCenter(msg)
    }

    override fun cancelUploading()
    {
        showLoading(false)
    }

    override fun showUpLoading()
    {
        showLoading(true)
    }

    // True only in non-homework mode.
    override fun isShowSuccessMsg() = homeworkEntity == null

    override fun uploadFinished(tempUpload: ArrayList<String>)
    {
        // Non-homework: the uploaded URLs are wrapped in a fresh HomeworkEntity with status
        // SUCCESS and dispatched as a custom event, then the screen closes; homework: the URLs go
        // to the presenter's submitPic and the screen stays open.
        if (homeworkEntity == null)
        {
            val current = HomeworkEntity()
            current.questionAnswers = tempUpload
            current.status = "SUCCESS"
            Event.dispatchCustomEvent("action_upload_answer_img_url", current)

            PhotoDataTransHelper.releaseCamData()
            finish()
        } else
        {
            presenter.submitPic(tempUpload,homeworkEntity!!)
        }
    }


    /**
     * 保存图片
     */
    fun startSaveImg()
    {
        // Each callback checks isFinishing and isDestroyed so no overlay change or presenter call
        // happens after the screen has started closing.
        PhotoSaveTask.start(
            object : PhotoSaveTask.FileSaveListener
            {
                override fun success(data: ArrayList<String>)
                {
                    if (!isFinishing && !isDestroyed)
                    {
                        // Falls back to an empty list when data is null, so getToken always
                        // receives a list.
                        val dataR = data ?: ArrayList<String>()
                        showLoading(true)
                        //获取上传token
                        presenter.getToken(dataR)
                    }
                }

                override fun failed()
                {
                    if (!isFinishing && !isDestroyed)
                    {
                        cancelUploading()
                    }
                }

                override fun cancel()
                {
                    if (!isFinishing && !isDestroyed)
                    {
                        cancelUploading()
                    }
                }
            })
    }

    override fun closeActivity() {
        // Posts a success result with type 0 only if the complete button started this flow.
        if (isClickCompleteBtn) //点击完成之后才做下列操作
        {
            EventBus.getDefault().post(EventCamResult(true, 0, null))
        }
        if (homeworkEntity != null)
        {
            // Only homework mode hides the overlay here; the activity finishes right after in both
            // modes.
            showLoading(false)
        }

        PhotoDataTransHelper.releaseCamData()
        finish()
    }

    // Shows the overlay and plays the animation, or hides it and cancels the animation; the
    // overlay's empty click listener blocks taps while it is visible.
    private fun showLoading(isShow: Boolean)
    {
        if (isShow)
        {
            findViewById<FrameLayout>(R.id.loadingContainer)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.loadingView)?.playAnimation()
        } else
        {
            findViewById<FrameLayout>(R.id.loadingContainer)?.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.loadingView)?.cancelAnimation()
        }

    }
}
