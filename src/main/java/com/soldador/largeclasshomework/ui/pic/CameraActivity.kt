/*
 * Runs a full-screen back-camera screen where the user takes one photo, previews it, and then
 * either retakes it or saves it to the public camera folder, returning the saved path to the
 * caller. The camera view's callback passes the encoded image bytes to onPicTaken, which runs
 * ImageCompressTask off the main thread to decode and rotate a preview bitmap. onPicCompressed
 * shows that preview after a short delay and stops the camera. Saving runs FileSaveTask on the
 * same bytes with the rotation recorded at capture time, which comes from the orientation sensor
 * via setPictureRotate. The flags isCapture and isCaptureDone, together with imageData, decide
 * which buttons act, and cancelSavePhoto returns all of them to the live-preview state.
 */
package com.soldador.largeclasshomework.ui.pic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.OrientationEventListener.ORIENTATION_UNKNOWN
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.cam.cameraview.OnlineLcCameraView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.axxolcomm.media.util.AnimSpring
import com.github.chrisbanes.photoview.PhotoView
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.brararel.SDKConfig

import kotlinx.android.synthetic.main.largeclasshomework_activity_camre_layout.*

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraActivity : LcBaseActivity<TemplatePresenter>(), View.OnClickListener {

    private val logTag = javaClass.simpleName

    private var mCameraView: OnlineLcCameraView? = null
    /**
     * Image bytes from the last capture. They are set by onPicTaken and cleared by
     * cancelSavePhoto, and they feed both the save and the back-button decision.
     */
    private var imageData: ByteArray? = null
    private lateinit var tips: Array<TextView>
    private var mSensorHelper: CamSensorHelper? = null
    /**
     * Rotation in degrees, reduced modulo 360, that the captured image needs. setPictureRotate
     * updates it from the sensor; takePhoto copies it into degreesWhenCapture so later device
     * turns don't change the shot being processed.
     */
    private var mLatestRotation: Int? = 0
    private var degreesWhenCapture: Int? = 0
    /**
     * Timestamps around the preview decode, used by onPicCompressed to pad the delay before the
     * preview appears.
     */
    private var startCompressTime: Long = 0
    private var endCompressTime: Long = 0
    /**
     * setFlash receives flashOptions[3] when the flash is switched on and flashOptions[1] when it
     * is switched off.
     */
    private val flashOptions = intArrayOf(3, 0, 1, 2)

    /**
     * isCapture is true from the shutter press until a cancel, while isCaptureDone turns true only
     * once the preview is shown. While either is set, the flash button is ignored.
     */
    private var isCapture = false
    private var isCaptureDone = false
    private var isFlashOpen = false
    private var lastCaptureTime: Long = 0 //上次拍摄时间(毫秒)

    /**
     * Set only when a back press finishes the activity, so onCameraClosed leaves the camera view
     * attached during the exit.
     */
    private var isActionCloseActivity = false

    private var mSaveTask: FileSaveTask? = null
    private var mImageShowTask: ImageCompressTask? = null //图片压缩、处理旋转满足显示要求异步任务

    /**
     * Public so the nested FileSaveTask can set it through its activity reference. It is true from
     * onPreExecute until onPostExecute or onCancelled.
     */
    var isSaveRunning: Boolean = false

    /**
     * Plays the enter animation; finish applies the matching exit animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_in, R.anim.largeclasshomework_cam_activity_no)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_camre_layout
    }

    /**
     * Order matters: initViews creates mSensorHelper and fills tips before initListener attaches
     * the sensor listener, whose callbacks read tips. prepareData shows the loading animation,
     * which onCameraOpened hides.
     */
    override fun initData(savedInstanceState: Bundle?) {
        adjustTopStatus()
        fitComprehensiveScreen()
        hideSystemUI()
        initViews()
        initListener()
        prepareData()
    }

    /**
     * Hides vStatusBar and removes the padding of the root view's parent so the camera content
     * starts at the top edge.
     */
    private fun adjustTopStatus() {
        vStatusBar.visibility = View.GONE
//适配顶部导航栏
        (mRootView.parent as ViewGroup).setPadding(0, 0, 0, 0)//强制, 状态栏是否有黑色背景
    }

    /**
     * 适配刘海屏，挖孔屏
     */
    private fun fitComprehensiveScreen() {
        // On Lollipop and later, lets the window draw under the status and navigation areas and
        // makes both bars transparent. Older versions keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window?.setNavigationBarColor(Color.TRANSPARENT)
            window?.setStatusBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * The system can reset the immersive flags while the window is out of focus, so they are
     * applied again each time focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun hideSystemUI() {
        // Below KitKat the immersive flags don't exist, so only fullscreen and hide-navigation are
        // set, and the navigation bar comes back on the next touch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window?.run {
                decorView?.run {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
        } else {
            //for new api versions.
            val uiOptions = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) //黏性沉浸式(全屏显示效果,所有的系统UI都将隐藏，直到用户进行轻扫操作才显示)

            window?.run {
                decorView?.run {
                    systemUiVisibility = uiOptions
                }
            }
        }
    }

    /**
     * Init Views
     */
    private fun initViews() {
        //创建View
        mCameraView = OnlineLcCameraView(this).also {
            // Opens facing back. The mCallback object drives loading, the mask size and picture
            // delivery once the camera reports events.
            it.facing = Camera.CameraInfo.CAMERA_FACING_BACK
            it.setAutoFocus(true)
            it.addCallback(mCallback)
        }
        // addCamView skips a view that already has a parent, so the open callback can call it
        // again safely on every camera open.
        addCamView(mCameraView)

        // 加载透明遮罩layer
        Glide.with(this).load(R.drawable.largeclasshomework_bg_capture_mask).into(findViewById<ImageView>(R.id.iv_cam_mask))

        // 提示文案layer
        tips = arrayOf<TextView>(
                findViewById(R.id.tv_cam_tip_botttom),
                findViewById(R.id.tv_cam_tip_left),
                findViewById(R.id.tv_cam_tip_right)
                )

        // 重力感应器
        mSensorHelper = CamSensorHelper(this@CameraActivity).also {
            // Registered here and unregistered in onDestroy; onResume and onPause only start and
            // stop it.
            it.register()
        }
    }

    private fun initListener() {
        btn_flash_switch.setOnClickListener(this)
        btn_capture.setOnClickListener(this)
        btn_exit.setOnClickListener(this)
        btn_save.setOnClickListener(this)

        mSensorHelper?.addOnSensorChangedListener(mSensorChangedListener)
    }

    private fun prepareData() {
        startLoading()
    }

    private val mSensorChangedListener = object : CamSensorHelper.OnSensorChangedListener {
        // Receives the raw sensor angle on each change. Only the stored rotation is updated here;
        // nothing on screen changes.
        override fun originalCallBack(orientation: Int) {
            setPictureRotate(orientation)
        }

        // old is the previous landscape angle. The flash icon spring-rotates back from it, and
        // then only the bottom tip is shown.
        override fun onPortrait(old: Int) {
            when (old) {
                90 -> AnimSpring.getInstance(btn_flash_switch).startRotateAnim(90.0f, 0.0f)
                270 -> AnimSpring.getInstance(btn_flash_switch).startRotateAnim(90.0f, 180.0f)
            }
            setTipsVisibility(0)
        }

        override fun onLandLeft() {
            AnimSpring.getInstance(btn_flash_switch).startRotateAnim(0.0f, 90.0f)
            setTipsVisibility(1)
        }

        override fun onLandRight() {
            AnimSpring.getInstance(btn_flash_switch).startRotateAnim(180.0f, 90.0f)
            setTipsVisibility(2)

        }
    }

    /**
     * A raw angle is rounded to the nearest multiple of 90: 50 gives (95 / 90) * 90 = 90, and 350
     * gives 360. With the back camera, getOrientation() returning 90 and a client value of 90, the
     * result is (360 + 90 + 90) % 360 = 180. An unknown angle keeps the previous rotation.
     */
    private fun setPictureRotate(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return

        val clientOrientation = ((orientation + 45) / 90) * 90
        // Without a camera view, the rounded sensor angle alone is used, so 360 becomes 0. The
        // front camera subtracts the client angle instead of adding it.
        mLatestRotation = mCameraView?.let {
            if ((it.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) { // 后置摄像头
                (360 + it.getOrientation() + clientOrientation) % 360
            } else { // 前置摄像头
                (360 + it.getOrientation() - clientOrientation) % 360
            }
        } ?: (clientOrientation % 360)
    }

    /**
     * i is 0, 1 or 2 for the bottom, left and right tips, in the order tips is filled in
     * initViews. Any other value hides all three.
     */
    private fun setTipsVisibility(i: Int) {
        tips.let {
            for (y in 0 until it.size) {
                if (y == i) {
                    it[y].visibility = View.VISIBLE
                } else {
                    it[y].visibility = View.INVISIBLE
                }
            }

            when (i) {
                // Side tips are pushed outward by half their measured width minus 49 dp. A width
                // of 300 px with 49 dp equal to 98 px gives 150 - 98 = 52, so the left tip moves
                // 52 px left and the right tip 52 px right. A non-positive result, including an
                // unmeasured width of 0, leaves translationX as it was.
                1 -> (1.0f * it[1].measuredWidth / 2 - TypeValue.dp2px(49.0f)).run {
                    if (this > 0) it[1].translationX = -this
                }
                2 -> (1.0f * it[2].measuredWidth / 2 - TypeValue.dp2px(49.0f)).run {
                    if (this > 0) it[2].translationX = this
                }
                else -> {
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_flash_switch -> switchFlash()
            R.id.btn_capture -> takePhoto()
            // Exit goes through onBackPressed, so while a photo is shown it retakes instead of
            // leaving.
            R.id.btn_exit -> onBackPressed()
            R.id.btn_save -> savePhoto()
        }
    }

    private fun switchFlash() {
        if (isCapture || isCaptureDone) {
            return
        }
        switchFlashSimple()
    }

    private fun switchFlashSimple() {
        isFlashOpen = !isFlashOpen
        mCameraView?.setFlash(
            if (isFlashOpen) {
                flashOptions[3]
            } else {
                flashOptions[1]
            }
        )
        val flashIcon = if (isFlashOpen) {
            R.drawable.largeclasshomework_img_flash_on
        } else {
            R.drawable.largeclasshomework_img_flash_off
        }

        iv_flash?.setImageResource(flashIcon)
    }

    private fun takePhoto() {
        //2次抓拍间隔 200毫秒
        val currentCaptureTime = System.currentTimeMillis()
        // A tap within 200 ms of the previous tap is dropped; for example, taps at 1000 and 1150
        // ms keep only the first. The timestamp is updated even when isCapture then rejects the
        // tap.
        if (currentCaptureTime - lastCaptureTime <= 200) {
            return
        }
        lastCaptureTime = currentCaptureTime

        if (isCapture) {
            return
        }
        isCapture = true
        // 加载等待动画
        startLoading()
        // If takePicture throws, the flash is switched back off and cancelSavePhoto returns to
        // live preview, which also clears isCapture.
        try {
            mCameraView?.takePicture()
        } catch (e: Exception) {
            ToastUtil.showToast("拍摄失败!请重试")
            if (isFlashOpen) {
                switchFlashSimple()
            }
            pauseLoading()
            cancelSavePhoto();
        }
        // The rotation is copied after takePicture returns. This value travels with the bytes to
        // both the preview task and the save task.
        degreesWhenCapture = mLatestRotation
    }

    /**
     * 根据 CameraView 的宽高调整 mask 的宽高
     *
     * @param width  新的宽带
     * @param height 新的高度
     */
    private fun adjustMaskSize(width: Int, height: Int) {
        // Each dimension takes the camera view's current size when it is positive, otherwise the
        // given value. onCameraOpened passes 0, 0, so an unmeasured view yields zero until
        // onSurfaceChanged supplies the surface size.
        val layoutParams = findViewById<ImageView>(R.id.iv_cam_mask)?.layoutParams
        layoutParams?.run {
            this.width = if ((mCameraView?.width ?: 0) > 0) {
                mCameraView?.width!!
            } else {
                width
            }
        }
        layoutParams?.run {
            this.height = if ((mCameraView?.height ?: 0) > 0) {
                mCameraView?.height!!
            } else {
                height
            }
        }
        findViewById<ImageView>(R.id.iv_cam_mask)?.layoutParams = layoutParams
    }

    private fun onPicTaken(data: ByteArray?) {
        // Missing or empty bytes are handled like a failed capture: a toast, then back to live
        // preview.
        if (data == null || data.isEmpty()) {
            ToastUtil.showToast("拍摄失败!请重试")
            pauseLoading()
            cancelSavePhoto()
            return
        }
        this.imageData = data;
        // A decode still in flight is cancelled, so its onPostExecute does not run and only the
        // newest shot reaches onPicCompressed.
        mImageShowTask?.run {
            if (!isCancelled) {
                cancel(true)
            }
        }

        mImageShowTask = ImageCompressTask(this)
        // The parameter order is bytes, then degrees. A null rotation becomes 0, and the task then
        // decodes without rotating.
        mImageShowTask?.execute(this.imageData, degreesWhenCapture ?: 0)

        startCompressTime = System.currentTimeMillis()
    }

    private fun onPicCompressed(bitmap: Bitmap?) {
        // The decode can finish after the activity has started finishing; in that case nothing is
        // shown.
        if (this.isFinishing) {
            return
        }
        if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) {
            ToastUtil.showToast("拍摄失败!请重试")
            pauseLoading()
            cancelSavePhoto()
            return
        }

        endCompressTime = System.currentTimeMillis();
        val costCompressTime = endCompressTime - startCompressTime;
        // The preview appears no sooner than 200 ms after decoding started. A cost of 80 ms leaves
        // a 120 ms delay, a cost of 250 ms leaves 0, and a zero or negative cost uses the full 200
        // ms.
        var delayTime = if (costCompressTime <= 0) 200L else 200 - costCompressTime;
        delayTime = if (delayTime <= 0) 0 else delayTime;
        LogUtils.dTag(logTag, "拍照后延迟时间 = $delayTime")
        // Posted on the camera view. The finishing check is repeated inside because the activity
        // may close during the delay.
        mCameraView?.postDelayed(object : Runnable {
            override fun run() {
                if (this@CameraActivity.isFinishing) {
                    return
                }
                changeUIWhenCaptured()

                Glide.with(this@CameraActivity).load(bitmap).into(findViewById<PhotoView>(R.id.preview_camera_result))

                isCapture = true
                // Setting both flags marks the preview state that onBackPressed and switchFlash
                // check.
                isCaptureDone = true

                pauseLoading()
                if (isFlashOpen) {
                    switchFlashSimple()
                }
                // The camera stops while the still is previewed; cancelSavePhoto starts it again.
                mCameraView?.run {
                    stop()
                }
            }
        }, delayTime)
    }

    /**
     * Swaps the shutter and flash buttons for the save button and the preview.
     * changeUIWhenCanceled reverses each of these steps.
     */
    private fun changeUIWhenCaptured() {
        btn_capture.visibility = View.INVISIBLE
        btn_flash_switch.visibility = View.INVISIBLE

        btn_capture.isClickable = false //禁用 click
        btn_capture.isEnabled = false //禁止 touch
        btn_flash_switch.isClickable = false //禁用 click
        btn_flash_switch.isEnabled = false //禁止 touch

        btn_save.visibility = View.VISIBLE
        preview_camera_result?.visibility = View.VISIBLE
    }

    /**
     * Returns to live preview: it restores the buttons, cancels a pending save, clears both flags
     * and the captured bytes, and restarts the camera. It serves both retake and every capture or
     * decode failure.
     */
    private fun cancelSavePhoto() {
        changeUIWhenCanceled()

        mSaveTask?.cancel(true)
        isCapture = false
        isCaptureDone = false
        imageData = null

        mCameraView?.start()
    }

    private fun changeUIWhenCanceled() {
        btn_capture.visibility = View.VISIBLE
        btn_flash_switch.visibility = View.VISIBLE

        btn_capture.isClickable = true
        btn_capture.isEnabled = true
        btn_flash_switch.isClickable = true
        btn_flash_switch.isEnabled = true

        btn_save.visibility = View.GONE
        preview_camera_result?.visibility = View.GONE
    }

    private fun savePhoto() {
        // There is nothing to save without captured bytes. isSaveRunning also blocks a second tap
        // while a task is between onPreExecute and its end.
        if (imageData == null || imageData!!.isEmpty()) {
            return
        }
        if (isSaveRunning) {
            return
        }

        // A task that exists, is not cancelled and has not finished blocks another save. cancelSavePhoto cancels it,
        // so a retake can be saved again.
        mSaveTask?.run {
            if (!isCancelled && status != AsyncTask.Status.FINISHED) { //已经执行
                return
            }
        }

        // The target is the Camera folder under the public DCIM directory, named IMG_ plus the
        // local time in yyyyMMdd_HHmmss form and .jpg.
        val cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "Camera"
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val filePath = cameraDir + File.separator + "IMG_" + TimeUtils.date2String(Date(), dateFormat) + ".jpg"
        mSaveTask = FileSaveTask(this).also {
            // The order must match doInBackground: path, bytes, rotation.
            it.execute(filePath, imageData, degreesWhenCapture);
        }

        // Loading stays visible until the task's onPostExecute or onCancelled hides it.
        startLoading()
    }

    @SuppressLint("all")
    private class FileSaveTask : AsyncTask<Any, Any, String> {
        /**
         * Held weakly so a running task doesn't keep a closed activity reachable. Each use casts
         * it back to CameraActivity and skips the work when that fails.
         */
        var ctx: WeakReference<Activity>? = null
        constructor() : super()
        constructor(activity: Activity) {
            ctx = WeakReference(activity)
        }

        override fun onPreExecute() {
            (ctx?.get() as? CameraActivity)?.isSaveRunning = true
        }

        /**
         * Decodes the bounds first, then reuses the same options for the full decode with
         * inJustDecodeBounds off. The bitmap is rotated about its centre when degrees is non-zero
         * and written as JPEG. A failed decode, a failed save or an OutOfMemoryError returns an
         * empty string.
         */
        override fun doInBackground(vararg params: Any?): String {
            val filePath = params[0] as String
            val imageData = params[1] as ByteArray
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
            options?.run {
                inJustDecodeBounds = false
            }
            var saveOk = false
            try {
                var bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
                bitmap?.run {
                    val degrees: Int = params[2] as Int
                    if (degrees != 0) {
                        // The final true argument makes ImageUtils.rotate recycle the source
                        // bitmap after producing the rotated copy.
                        bitmap = ImageUtils.rotate(this, degrees, this.width / 2.0f, this.height / 2.0f, true)
                    }

                    saveOk = ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG, true);
                }
            } catch (e: OutOfMemoryError) {
            }

            return if (saveOk) {
                filePath
            } else {
                ""
            }
        }

        /**
         * Runs on the main thread. An empty path sets result code 1 and keeps the preview open. A
         * real path goes back to the caller as a one-element list under CamConstants.keyImagePath;
         * the gallery is asked to scan it and the activity finishes.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            //页面退出避免启动其他页面
            (ctx?.get() as? CameraActivity)?.run {
                this.pauseLoading()
                if (result.isNullOrEmpty()) {
                    //保存失败 通知上层
                    setResult(1)
                } else {
                    val backIntent = Intent()
                    backIntent.putExtra(CamConstants.keyImagePath, arrayListOf(result))
                    setResult(Activity.RESULT_OK, backIntent)
                    //刷新图库
                    this.notifyGallery(result)
                    ctx?.get()?.finish()
                }
            }

            (ctx?.get() as? CameraActivity)?.isSaveRunning = false
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so loading and isSaveRunning
         * are reset here as well.
         */
        override fun onCancelled() {
            super.onCancelled()
            (ctx?.get() as? CameraActivity)?.pauseLoading()
            (ctx?.get() as? CameraActivity)?.isSaveRunning = false
        }
    }

    /**
     * Broadcasts a media-scan request for the single saved file so gallery apps can list it.
     */
    fun notifyGallery(path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri: Uri = Uri.fromFile(File(path))
        intent.data = uri
        sendBroadcast(intent)
    }

    override fun onBackPressed() {
        // While a captured photo is shown, back means retake. Otherwise it marks the exit for
        // onCameraClosed and finishes.
        if (imageData != null && isCaptureDone) {
            cancelSavePhoto()
        } else {
            isActionCloseActivity = true
            finish()
        }
    }

    private fun startLoading() {
        loadingView?.playAnimation()
        loadingView?.visibility = View.VISIBLE
    }

    private fun pauseLoading() {
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }

    /**
     * Performs the same steps as pauseLoading and is called from onDestroy.
     */
    private fun cancelLoading() {
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }

    /**
     * Returns early when the view already has a parent, because ViewGroup.addView throws for a
     * child that is already attached.
     */
    private fun addCamView(newCamView: OnlineLcCameraView?) {
        // 已经有了 return
        newCamView?.parent?.run {
            return;
        }

        cam_container?.addView(newCamView);
    }

    private fun removeCamView(newCamView: OnlineLcCameraView?) {
        (newCamView?.parent as? ViewGroup)?.run {
            removeView(newCamView)
        }
    }

    /**
     * Camera events: opening reattaches the view, hides loading and sizes the mask; closing
     * detaches the view unless the activity is exiting; a taken picture goes to onPicTaken.
     */
    private val mCallback = object : OnlineLcCameraView.Callback() {

        override fun onCameraOpened(cameraView: OnlineLcCameraView) {
            LogUtils.d(logTag, "onCameraOpened")
            addCamView(cameraView)
            pauseLoading()
            adjustMaskSize(0, 0)
        }

        override fun onCameraClosed(cameraView: OnlineLcCameraView) {
            if (!isActionCloseActivity) {
                removeCamView(cameraView)
            }
            LogUtils.d(logTag, "onCameraClosed")
        }

        override fun onPictureTaken(cameraView: OnlineLcCameraView, data: ByteArray) {
            LogUtils.d(logTag, "onPictureTaken")
            onPicTaken(data)
        }

        // Clears both capture flags so the shutter accepts taps again. The buttons and imageData
        // are left unchanged.
        override fun notPermission() {
            LogUtils.d(logTag, "notPermission")
            pauseLoading()
            // 权限问题或sdCard空间不足
            isCapture = false
            isCaptureDone = false
            ToastUtil.show(SDKConfig.getApplication(), "请检查相机或存储权限是否开启")
        }

        override fun onSurfaceChanged(width: Int, height: Int) {
            adjustMaskSize(width, height)
        }
    }

    /**
     * 图片压缩、处理旋转满足显示要求  图片解码
     */
    @SuppressLint("all")
    private class ImageCompressTask : AsyncTask<Any, Any, Bitmap?> {
        constructor() : super()
        constructor(activity: Activity) : super() {
            ctx = WeakReference(activity)
        }

        var ctx: WeakReference<Activity>? = null


        /**
         * Only positive degrees trigger rotation. A decoded bitmap with zero width or height
         * returns null, which onPicCompressed treats as failure. On an OutOfMemoryError, the
         * activity, if still referenced, gets a toast, and whatever bitmap was assigned before the
         * error is returned.
         */
        override fun doInBackground(vararg params: Any?): Bitmap? {
            val toDecodeData = params[0] as ByteArray
            val degrees = params[1] as Int
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(toDecodeData, 0, toDecodeData.size, options)
            options?.run {
                inJustDecodeBounds = false
            }
            var bitmap: Bitmap? = null
            try {
                degrees.let {
                    if (it > 0) {
                        bitmap = BitmapFactory.decodeByteArray(toDecodeData, 0, toDecodeData.size, options)
                        bitmap?.run {
                            if (this.width == 0 || this.height == 0) {
                                return null
                            }
                            bitmap = ImageUtils.rotate(this, it, this.width / 2.0f, this.height / 2.0f, true)
                        }
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(toDecodeData, 0, toDecodeData.size, options)
                    }
                }
            } catch (e: OutOfMemoryError) {
                ctx?.run {
                    if (null != get()) {
                        ToastUtil.show(get()!!, "预览失败!")
                    }
                }
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            //页面退出避免启动其他页面
            if (null == ctx || null == ctx!!.get() || ctx?.get()?.isFinishing!!) {
                return
            }
            (ctx?.get() as? CameraActivity)?.run {
                onPicCompressed(result)
            }
        }
    }

    override fun finish() {
        super.finish()

        // Applies the exit animation after super.finish, pairing with the enter animation set in
        // onCreate.
        overridePendingTransition(R.anim.largeclasshomework_cam_activity_no, R.anim.largeclasshomework_cam_activity_out)
    }

    override fun onResume() {
        super.onResume()
        // Camera and sensor follow the visible lifecycle: both start here and stop in onPause
        // before super.onPause.
        mCameraView?.start()
        mSensorHelper?.onStart()
    }

    override fun onPause() {
        mCameraView?.stop()
        mSensorHelper?.onStop()
        super.onPause()
    }

    override fun onDestroy() {
        cancelLoading()

        // Both tasks are cancelled and dropped so neither delivers a result through onPostExecute
        // after destroy.
        mSaveTask?.cancel(true)
        mSaveTask = null
        mImageShowTask?.cancel(true)
        mImageShowTask = null

        mSensorHelper?.unregister()
        super.onDestroy()
    }

    companion object {
        /**
         * Opens the camera for a result: RESULT_OK carries the saved path list, while code 1 is
         * set after a failed save.
         */
        fun startMe(activity: Activity, requestCode: Int) {
            Intent(activity, CameraActivity::class.java).run {

                activity.startActivityForResult(this, requestCode)

            }
        }
    }
}
