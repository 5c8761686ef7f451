/*
 * Runs a camera capture screen: it inflates a portrait or landscape layout, embeds an
 * OnlineLcCameraView and maps button clicks, orientation-sensor events and camera callbacks onto
 * UI state and results. It observes the host Lifecycle from its constructor. Views are built on
 * ON_CREATE, the camera and sensor start on ON_RESUME, stop on ON_PAUSE and are released on
 * ON_DESTROY. A shot goes from takePhoto to the camera, then through onPicTaken into
 * ImageCompressTask, which decodes and, when needed, rotates off the main thread. onPicCompressed
 * then hands the bitmap to CameraResultCallback. The isCapture and isCaptureDone flags gate input,
 * and results are shared through PhotoDataTransHelper and CamSizeUtil.
 */
package com.soldador.axxolcomm.media.cam.cameraview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.cam.CamSensorHelper
import com.soldador.axxolcomm.media.util.AnimSpring
import com.soldador.axxolcomm.media.util.CamSizeUtil
import com.soldador.axxolcomm.media.util.CamUtil
import com.soldador.axxolcomm.media.util.PhotoDataTransHelper
import com.soldador.axxolcomm.media.util.PhotoSaveTask
import com.soldador.axxolcomm.utils.ReportLog
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import java.lang.ref.WeakReference

/**
 *
 * 描述 : 拍照页面容器view
 */
class AxxTolCamLayout : FrameLayout, LifecycleObserver, View.OnClickListener {
    private val logTag = this.javaClass.simpleName
    private var mCameraView: OnlineLcCameraView? = null
    private var mSensorHelper: CamSensorHelper? = null//重力感应辅助类
    private var mResultCallback: CameraResultCallback? = null//事件回调
    private var mRootView: View? = null
    private var cam_container: FrameLayout? = null
    private var iv_cam_mask: ImageView? = null
    private var loadingView: LottieAnimationView? = null
    private var tv_cam_tip_botttom: TextView? = null
    private var tv_cam_tip_left: TextView? = null
    private var tv_cam_tip_right: TextView? = null
    /**
     * Holds the bottom, left and right tip views at indexes 0, 1 and 2. It is assigned in
     * initViews, and the sensor listener that reads it is only added afterwards in initListener,
     * so the lateinit is set before any read.
     */
    private lateinit var tips: Array<TextView?>
    private var btn_capture: ImageView? = null
    private var btn_cam_bottom_left: FrameLayout? = null
    private var btn_cam_bottom_right: FrameLayout? = null
    private var btn_cam_top_right: FrameLayout? = null
    private var btn_cam_top_left: FrameLayout? = null
    private var iv_cam_bottom_left: ImageView? = null
    private var iv_cam_bottom_right: ImageView? = null
    private var iv_cam_top_left: ImageView? = null
    private var iv_cam_top_right: ImageView? = null

    /**
     * Last index passed to setTipsVisibility: 0 is bottom, 1 is left and 2 is right.
     */
    private var currentTipOrientation = 0 //记录当前提示tip显示的方向

    /**
     * Snapshot of mLatestRotation taken in takePhoto. onPicTaken later passes it to
     * ImageCompressTask as the rotation angle.
     */
    private var degreesWhenCapture: Int? = 0 //拍照时的角度
    /**
     * Written by setPictureRotate on each raw sensor reading. The modulo there keeps it in 0 to
     * 359.
     */
    private var mLatestRotation: Int? =
        0 //// Latest Camera rotation -> 实则是拍摄后需要将图像旋转的角度(正数顺时针旋转)
    /**
     * A value of 1 selects the alternative loading animation and rotates the loading view with the
     * sensor. Any other value, including the initial 0 and null, selects the default animation in
     * setLoading.
     */
    private var mCamType: Int? = 0 //区分loading样式
    /**
     * Set in takePhoto. It is cleared on capture failure, on a permission failure, on resume and
     * when onPicCompressed delivers. While set, it blocks repeated captures and user flash
     * toggles.
     */
    private var isCapture = false // 表示是否正在拍照
    /**
     * Set only once a bitmap has been delivered. It keeps switchFlash refusing toggles until a
     * resume or a failure resets it.
     */
    private var isCaptureDone = false // 表示是否已经拍照,并且暂使用 同isCapture
    private var isFlashOpen = false // 闪光灯开关状态

    /**
     * Time of the last tap that passed the debounce. Taps within 200 ms of it are ignored in
     * takePhoto.
     */
    private var lastCaptureTime = 0L  // 上次拍照时间点
    /**
     * Together with endCompressTime, this measures decode time so onPicCompressed can pad the
     * loading to at least 200 ms.
     */
    private var startCompressTime = 0L // 拍照后开始压缩的时间(为了取整个过程最大时间 在压缩完毕后进行记录)
    private var endCompressTime = 0L // 拍照后压缩结束的时间

    /**
     * Kept so that a newer shot or ON_DESTROY can cancel a task that is still running.
     */
    private var mImageShowTask: ImageCompressTask? = null  //图片压缩展示的异步任务

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Sensor registration and lifecycle observation start here, but no view is inflated yet.
     * Inflation waits for ON_CREATE from the host lifecycle.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initSensorHelper()
        registerActivityLifecycle()
    }

    private fun initSensorHelper() {
        mSensorHelper = CamSensorHelper(context)
        mSensorHelper?.register()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Chooses the layout by CamUtil.screenOrientation (1 portrait, 2 landscape) and attaches it to
     * this FrameLayout, then looks up the views both layouts share. The four top-corner views are
     * looked up only when CamUtil.isLandscape() is true. Otherwise they stay null, and their uses
     * go through safe calls.
     */
    private fun initViews() {
        val orientation =
            CamUtil.screenOrientation(context)//1-竖屏  2-横屏
        mRootView = when (orientation) {
            2 -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.axxtolbase_layout_cam_landscape, this, true)
            }
            else
            -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.axxtolbase_layout_cam_portrait, this, true)
            }
        }
        mRootView?.apply {
            cam_container = findViewById(R.id.cam_container)
            iv_cam_mask = findViewById(R.id.iv_cam_mask)
            tv_cam_tip_botttom = findViewById(R.id.tv_cam_tip_botttom)
            tv_cam_tip_left = findViewById(R.id.tv_cam_tip_left)
            tv_cam_tip_right = findViewById(R.id.tv_cam_tip_right)
            btn_capture = findViewById(R.id.btn_capture)
            btn_cam_bottom_left = findViewById(R.id.btn_cam_bottom_left)
            btn_cam_bottom_right = findViewById(R.id.btn_cam_bottom_right)
            iv_cam_bottom_left = findViewById(R.id.iv_cam_bottom_left)
            iv_cam_bottom_right = findViewById(R.id.iv_cam_bottom_right)
            loadingView = findViewById(R.id.loadingView)
            if (CamUtil.isLandscape()) {
                btn_cam_top_left = findViewById(R.id.btn_cam_top_left)
                btn_cam_top_right = findViewById(R.id.btn_cam_top_right)
                iv_cam_top_left = findViewById(R.id.iv_cam_top_left)
                iv_cam_top_right = findViewById(R.id.iv_cam_top_right)
            }
        }
        // A fresh camera view is created here, set to facing 0 with autofocus and mCallback, and
        // then placed in cam_container.
        mCameraView = OnlineLcCameraView(context)
        mCameraView?.apply {
            setFacing(0) // 后置摄像头
            setAutoFocus(true)
            addCallback(mCallback)
        }
        addCamView(mCameraView)
        iv_cam_mask?.run {
            Glide.with(this@AxxTolCamLayout).load(R.drawable.axxtolbase_bg_capture_mask)
                .into(this)
        }

        // This order fixes the index mapping used by isTipsShow and the sensor callbacks: 0 is
        // bottom, 1 is left and 2 is right.
        tips = arrayOf(tv_cam_tip_botttom, tv_cam_tip_left, tv_cam_tip_right)

    }

    /**
     * 给相机容器添加相机view
     */
    private fun addCamView(cameraView: OnlineLcCameraView?) {
        // The parent check lets onCameraOpened call this again without adding the same view twice.
        // Adding a child that already has a parent would make addView throw IllegalStateException.
        if (cameraView?.parent != null) {//已经有父容器了
            return
        }
        cam_container?.addView(cameraView)
    }

    /**
     * 绑定点击事件处理
     */
    private fun initListener() {
        // Must run after initViews, because the buttons and tips it binds are looked up there.
        // Views missing from the chosen layout are skipped by the safe calls.
        btn_capture?.setOnClickListener(this)
        btn_cam_bottom_left?.setOnClickListener(this)
        btn_cam_bottom_right?.setOnClickListener(this)
        btn_cam_top_right?.setOnClickListener(this)
        btn_cam_top_left?.setOnClickListener(this)
        // 添加重力感应监听
        mSensorHelper?.addOnSensorChangedListener(mSensorChangedListener)

        // 悬浮的拍照提示(横屏时调整底部提示语的位置)
        if (CamUtil.isLandscape()) {//绑定底部提示布局
            // Waits for a layout pass so the bottom tip has a measured width before
            // transTipsBottom reads it.
            tv_cam_tip_botttom?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    transTipsBottom()//设置横屏底部提示
                    tv_cam_tip_left?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }

            })
        }
    }

    /**
     * 根据旋转角度对应切换"拍照"提示tip的显示和隐藏
     */
    private fun setTipsVisibility(orientation: Int) {
        // Shows only the tip at the given index. The left and right tips are shifted only in
        // portrait layouts, while the bottom tip's landscape shift happens in the layout listener
        // set up in initListener.
        currentTipOrientation = orientation
        isTipsShow(tips.size, orientation)
        // 分别进行tip的定位适配
        when (orientation) {
            1 -> {//提示左移
                if (CamUtil.isPortrait()) {
                    transTipsLeft()
                }
            }
            2 -> {//提示右移
                if (CamUtil.isPortrait()) {
                    transTipsRight()
                }
            }
        }
    }

    /**
     * 横屏底部的提示tip——居中显示
     */
    private fun transTipsBottom() {
        val bottomTip = tips[0]
        // The offset is half the measured width minus 49 dp. For a 400 px tip where 49 dp is 147
        // px, shiftX is 200 - 147 = 53 px. A tip 294 px wide or narrower gives 0 or less and is
        // not moved.
        val shiftX = ((bottomTip?.measuredWidth ?: 0) * 1.0f / 2 - TypeValue.dp2px(49f))
        if (shiftX > 0) {
            tips[0]?.translationX = shiftX
        }
    }

    /**
     * 横屏左边的提示tip——居左显示
     */
    private fun transTipsLeft() {
        val leftTip = tips[1]
        // Same offset as transTipsBottom, but negated for the left tip. Since translationX is
        // assigned rather than added to, repeated calls do not accumulate.
        val shiftX = ((leftTip?.measuredWidth ?: 0) * 1.0f / 2 - TypeValue.dp2px(49f))
        if (shiftX > 0) {
            tips[1]?.translationX = -shiftX
        }
    }

    /**
     * 横屏右边的提示tip——居右显示
     */
    private fun transTipsRight() {
        val rightTip = tips[2]
        // Same offset again, applied in the positive direction to the right tip.
        val shiftX = ((rightTip?.measuredWidth ?: 0) * 1.0f / 2 - TypeValue.dp2px(49f))
        if (shiftX > 0) {
            tips[2]?.translationX = shiftX
        }
    }

    /**
     * 根据旋转角度进行切换“拍照”提示tip的显示
     */
    private fun isTipsShow(length: Int, orientation: Int) {
        // INVISIBLE rather than GONE keeps hidden tips in the layout, so they are still measured.
        // An index outside 0 to 2 hides all three tips.
        for (i in 0 until length) {
            if (i == orientation) {
                tips[i]?.visibility = View.VISIBLE
            } else {
                tips[i]?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 设置切换照片的旋转角度
     */
    private fun setPictureRotate(orientation: Int) {
        // ORIENTATION_UNKNOWN, reported when the device is close to flat, leaves the previous
        // mLatestRotation unchanged.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return
        }
        // Round to the nearest 90 degree
        var orientation = orientation
        // The integer division rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90, and
        // 350 gives 360, which the modulo below folds back.
        orientation = (orientation + 45) / 90 * 90
        val displayOrientation = mCameraView?.orientation ?: 0
        // For facing 1 the rounded sensor angle is subtracted from the display orientation;
        // otherwise it is added. With a display orientation of 90 and a reading of 100 (rounded to
        // 90), facing 0 gives (90 + 90) % 360 = 180, and facing 1 gives (90 - 90 + 360) % 360 = 0.
        mLatestRotation = if (mCameraView?.facing == 1) {
            (displayOrientation - orientation + 360) % 360
        } else {
            (displayOrientation + orientation) % 360
        }
    }

    /**
     * 点击事件回调处理
     */
    override fun onClick(v: View?) {
        // The bottom buttons act differently per layout. In screenOrientation 2, bottom-left
        // toggles flash and bottom-right reports a gallery click. In 1, bottom-left goes back and
        // bottom-right toggles flash. Both top buttons go back, and any other orientation value
        // makes the bottom buttons do nothing.
        when (v?.id) {
            R.id.btn_cam_top_right,

            R.id.btn_cam_top_left //横屏情况下左上角返回值
            -> {
                mResultCallback?.onClickedBackBtn()
                // closePage finishes the host only when the context is an Activity. Otherwise a
                // back click only notifies the callback.
                closePage()
            }
            R.id.btn_cam_bottom_left -> {
                //竖屏下的返回键
                when (CamUtil.screenOrientation(context)) {
                    2 -> {
                        switchFlash()
                        mResultCallback?.onClickedFlash()
                    }
                    1 -> {
                        mResultCallback?.onClickedBackBtn()
                        closePage()
                    }
                }
            }

            R.id.btn_cam_bottom_right -> {
                // 闪光灯
                when (CamUtil.screenOrientation(context)) {
                    2 -> {
                        mResultCallback?.onClickedGallery()
                    }
                    1 -> {
                        switchFlash()
                        mResultCallback?.onClickedFlash()
                    }
                }
            }
            R.id.btn_capture -> {
                //take picture
                takePhoto()
            }
        }
    }

    /**
     * 关闭页面
     */
    private fun closePage() {
        (context as? Activity)?.finish()
    }

    /**
     * 点击拍照
     */
    private fun takePhoto() {
        // There are two guards: a 200 ms tap debounce and the isCapture flag. lastCaptureTime is
        // updated before the isCapture check, so taps made while a shot is running also move the
        // debounce window forward.
        val captureTime = System.currentTimeMillis()
        if (captureTime - lastCaptureTime <= 200) {
            return
        }
        //更新拍照时间
        lastCaptureTime = captureTime
        if (isCapture) { //拍照过程中再次点击
            return
        }
        // Cleared again by takePhotoFailed if takePicture throws, by notPermission, or when
        // onPicCompressed delivers the result.
        isCapture = true
        // 拍照过程中显示loading loading.json  newlive_small_class_loading.json
        startLoading()
        // 拍照
        try {
            // Right after this call, the rotation the sensor last reported is copied into
            // degreesWhenCapture and PhotoDataTransHelper, whether or not the call threw.
            mCameraView?.takePicture()
        } catch (e: Exception) {
            takePhotoFailed()
        }
        // 拍照回写的角度
        degreesWhenCapture = mLatestRotation
        //当前旋转角度透传过去
        PhotoDataTransHelper.degreesWhenCapture = degreesWhenCapture ?: 0
    }

    /**
     * 尺寸变化后的适配处理
     */
    private fun adjustMaskSize(width: Int, height: Int) {
        // Each axis is chosen on its own: the camera view's current size is used when it is
        // positive, otherwise the argument. onCameraOpened passes 0, 0, and onSurfaceChanged
        // passes the surface size as the fallback.
        val maskLayoutParams = iv_cam_mask?.layoutParams
        maskLayoutParams?.apply {
            this.width = if ((mCameraView?.width ?: 0) > 0) mCameraView?.width!! else width
            this.height = if ((mCameraView?.height ?: 0) > 0) mCameraView?.height!! else height
        }
        iv_cam_mask?.layoutParams = maskLayoutParams
    }

    /**
     * 开始拍摄的loading  拍摄图片期间显示
     */
    private fun startLoading() {
        // The animation asset is chosen from mCamType on every start, so a setCamType call takes
        // effect on the next capture.
        setLoading(mCamType)
        loadingView?.playAnimation()
        loadingView?.visibility = View.VISIBLE
    }


    /**
     * 停止拍照过程中的loading
     */
    private fun pauseLoading() {
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }

    /**
     * 关闭页面前需要停止动画
     */
    private fun cancelLoading() {
        // Same steps as pauseLoading. It is called from ON_DESTROY so that no animation keeps
        // running.
        loadingView?.pauseAnimation()
        loadingView?.visibility = View.GONE
    }

    /**
     * 点击切换闪光灯
     */
    private val flashOptions = intArrayOf(
        3,
        0,
        1,
        2
    ) // 切换闪光灯模式

    /**
     * User toggles are refused while a shot is running or after one has been delivered. The
     * internal resets call switchFlashSimple directly to get past these guards.
     */
    private fun switchFlash() {
        if (isCapture) {
            return
        }
        if (isCaptureDone) {
            return
        }
        switchFlashSimple()
    }

    private fun switchFlashSimple() {
        isFlashOpen = !isFlashOpen
        // Only flashOptions indexes 3 and 1 are read, so setFlash receives 2 when isFlashOpen is
        // true and 0 when it is false. The state is flipped first, so both the mode and the icon
        // reflect the new state.
        mCameraView?.setFlash(
            if (isFlashOpen) flashOptions[3] else flashOptions[1]
        ) //使用两个模式进行闪光灯的开关模式切换
        //更换icon
        when (CamUtil.screenOrientation(context)) {
            // Portrait and any unrecognised orientation update the bottom-right icon, while
            // landscape updates the bottom-left one. This matches which button onClick routes to
            // switchFlash.
            1 -> {
                iv_cam_bottom_right?.setImageResource(
                    if (isFlashOpen)
                        R.drawable.axxtolbase_img_portrait_flash_on
                    else
                        R.drawable.axxtolbase_img_portrait_flash_off
                )
            }
            2 -> {
                iv_cam_bottom_left?.setImageResource(
                    if (isFlashOpen)
                        R.drawable.axxtolbase_img_landscape_flash_off
                    else
                        R.drawable.axxtolbase_img_landscape_flash_on
                )
            }
            else -> {
                iv_cam_bottom_right?.setImageResource(
                    if (isFlashOpen)
                        R.drawable.axxtolbase_img_portrait_flash_on
                    else
                        R.drawable.axxtolbase_img_portrait_flash_off
                )
            }
        }
    }

    /**
     * 主线程用于显示loading和toast msg
     */
    private val mMainHandler: Handler by lazy {
        // Bound to the main Looper, so messages posted from ImageCompressTask's worker thread run
        // on the UI thread.
        Handler(Looper.getMainLooper())
    }

    //region 相机回调
    private val mCallback: OnlineLcCameraView.Callback = object : OnlineLcCameraView.Callback() {
        // Opening the camera hides any loading still visible and calls addCamView again, which
        // does nothing once the view is already in cam_container.
        override fun onCameraOpened(cameraView: OnlineLcCameraView?) {
            ReportLog.log(logTag, "onCameraOpened")
            addCamView(cameraView)//添加mCameraView
            //结束loading
            pauseLoading()
            adjustMaskSize(0, 0)//结束的时候调用
        }

        override fun onCameraClosed(cameraView: OnlineLcCameraView?) {
            ReportLog.log(logTag, "onCameraClosed")
        }

        override fun onPictureTaken(cameraView: OnlineLcCameraView, data: ByteArray) {
            ReportLog.log(logTag, "onPictureTaken")
            // Hands the raw bytes to onPicTaken. Every failure path there ends in takePhotoFailed.
            onPicTaken(data)//拍照相机回调
        }

        // Resets the flags and loading directly instead of calling takePhotoFailed. The flash
        // state is therefore left as it is, and a permission message is shown in place of the
        // failure message.
        override fun notPermission() {
            ReportLog.log(logTag, "notPermission")
            //权限失败
            pauseLoading()// 终止loading
            //状态切换
            isCapture = false
            isCaptureDone = false
            showMsg("请检查相机或存储权限是否开启")
        }

        // The surface size is only a fallback; adjustMaskSize prefers the camera view's own size
        // when it is positive.
        override fun onSurfaceChanged(width: Int, height: Int) {
            adjustMaskSize(width, height)
        }
    }

    /**
     * 照片回调
     */
    private fun onPicTaken(data: ByteArray?) {
        // Continues only with non-empty bytes and an Activity context. Null or empty data, or any
        // other context, falls through to takePhotoFailed.
        if (data != null && data.isNotEmpty()) {
            if (context is Activity) {//启动弹出的预览页
                // The raw bytes are published before compression starts, so PhotoDataTransHelper
                // holds them even if the task later fails.
                PhotoDataTransHelper.setSrcCamData(data)//原始数据透传
                //异步任务
                mImageShowTask?.let {
                    // An earlier task still running is cancelled. AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the older task cannot deliver a stale bitmap.
                    if (!it.isCancelled) it.cancel(true)
                }
                // 启动进行图片压缩的异步显示任务
                mImageShowTask = ImageCompressTask(this).apply {
                    // The bytes go in as params[0] and the rotation as params[1], the order in
                    // which doInBackground casts them. A null rotation becomes 0, which skips
                    // rotating.
                    execute(data, degreesWhenCapture ?: 0)
                }
                // Taken right after execute. onPicCompressed subtracts it to compute how long to
                // keep the loading visible.
                startCompressTime = System.currentTimeMillis()//开始压缩时间置为当前时间
                //透传尺寸
                val previewSize = mCameraView?.camParameters?.previewSize
                CamSizeUtil.previewWidth = previewSize?.width ?: 0
                CamSizeUtil.previewHeight = previewSize?.height ?: 0
                return //正常情况直接return
            }
        }
        takePhotoFailed()
    }

    /**
     * 显示提示
     */
    private fun showMsg(msg: String?) {
        // Null or blank messages are dropped. Off the main thread the toast is posted through
        // mMainHandler, which lets ImageCompressTask call this from doInBackground.
        if (msg.isNullOrBlank()) {
            return
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post {
                ToastUtil.showToast(msg)
            }
        } else {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * 照片处理完成之后的回调处理
     */
    private fun onPicCompressed(img: Bitmap?) {
        if (context == null) {
            return
        }
        // A null bitmap, or one with a zero width or height, counts as a failed capture.
        if (img == null || img.width == 0 || img.height == 0) {
            // 拍摄失败
            takePhotoFailed()
            return
        }

        // 拍照过程中显示loading和关闭时loading
        endCompressTime = System.currentTimeMillis()
        // Pads the loading to at least 200 ms from when compression started. 50 ms of work gives a
        // 150 ms delay, 300 ms gives -100, which is clamped to 0, and a non-positive elapsed time
        // gives the full 200.
        val compressTime =
            endCompressTime - startCompressTime
        var delayTime: Long = if (compressTime <= 0) {
            200
        } else {
            200 - compressTime
        }
        if (delayTime <= 0) {
            delayTime = 0
        }
        LogUtils.dTag(logTag,"拍照后延迟时间 = $delayTime")
        // 拍照完毕根据delayTime进行最低时间的延时显示,完成回调.
        mMainHandler.postDelayed({
            isCapture = false
            isCaptureDone = true
            // close loading
            pauseLoading()
            if (isFlashOpen) {
                switchFlashSimple()
            }
            mCameraView?.stop() // 隐藏时暂停相机
            //透传图片
            PhotoDataTransHelper.setCompressedBmp(img)

            mResultCallback?.onCaptured(img)
        }, delayTime)
    }

    /**
     * 拍照失败后的业务处理
     */
    private fun takePhotoFailed() {
        //关闭拍摄动画和状态切换
        isCapture = false
        // Resets both flags so that new captures and flash toggles are allowed again. It also
        // hides the loading, turns the flash off if it was on, and shows a toast through showMsg.
        isCaptureDone = false
        pauseLoading()
        if (isFlashOpen) {
            switchFlashSimple()
        }
        showMsg("拍摄失败!请重试")
    }

    /**
     * 异步任务：进行图片的压缩处理和角度旋转的处理
     */
    private class ImageCompressTask : AsyncTask<Any?, Any?, Bitmap?> {
        /**
         * A weak reference does not keep the layout reachable for the garbage collector. Each use
         * goes through get() with a safe call, so a collected layout is simply skipped.
         */
        var outer: WeakReference<AxxTolCamLayout>? = null

        /**
         * With this constructor outer stays null, so the result and any message are dropped.
         */
        constructor()

        constructor(outer: AxxTolCamLayout) : this() {
            this.outer = WeakReference(outer)
        }

        /**
         * Runs on a worker thread. calFinalBitmap decodes the bytes, and a positive angle rotates
         * the result around its centre with ImageUtils.rotate. An angle of 0 returns the decoded
         * bitmap unchecked, leaving the null and zero-size check to onPicCompressed.
         */
        override fun doInBackground(vararg params: Any?): Bitmap? {
            val srcData = params[0] as ByteArray //原始数据
            val orientation =
                params[1] as Int //匹配由"方向传感器"感应到的旋转角度[已经归一化处理为大于0并且为90的整数倍的正数]
            val src = CamSizeUtil.calFinalBitmap(srcData)
            return if (orientation > 0) {//顺时针旋转
                try {
                    if (src == null || src.width == 0 || src.height == 0) {
                        return null
                    }
                    ImageUtils.rotate(
                        src, orientation,
                        src.width * 1.0f / 2, src.height * 1.0f / 2, true
                    )
                } catch (e: OutOfMemoryError) {
                    // An OutOfMemoryError while rotating becomes a null result plus a toast, which
                    // showMsg posts to the main thread.
                    outer?.get()?.showMsg("预览失败!")
                    null
                }
            } else {
                src
            }
        }

        /**
         * Runs on the main thread and is not called for a cancelled task. It does nothing once the
         * layout has been collected.
         */
        override fun onPostExecute(result: Bitmap?) {
            outer?.get()?.apply {
                if (context != null) onPicCompressed(result)
            }
        }

    }


    //region 生命周期相关
    /**
     * 绑定生命周期
     */
    fun registerActivityLifecycle() {
        // Nothing is observed when the context is not a LifecycleOwner, so onActivityCreate never
        // runs and the layout stays empty. If the owner is already past CREATED, addObserver
        // immediately replays the missed events up to its current state, ON_CREATE included.
        val owner = context as? LifecycleOwner
        owner?.lifecycle?.addObserver(this)
    }

    /**
     * 解绑生命周期
     */
    private fun unRegisterActivityLifecycle(owner: LifecycleOwner?) {
        owner?.lifecycle?.removeObserver(this)
    }

    /**
     * Runs when the host reaches CREATED. Until then mCameraView is null, and the safe calls in
     * the other lifecycle methods skip it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // initView
        initViews()
        // 绑定监听
        initListener()
    }

    /**
     * Resetting the flags here means a shot delivered before the pause no longer blocks a new
     * capture or flash toggle. start() also restarts a camera stopped by onPicCompressed or
     * onActivityPause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // 重置拍照控制状态
        isCapture = false
        isCaptureDone = false
        // 取消图片保存
        PhotoSaveTask.cancel()
        // 启动相机
        mCameraView?.start()
        mSensorHelper?.onStart()
    }

    /**
     * Stops the camera and sensor updates together. onActivityResume starts both again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // 停止相机
        mCameraView?.stop()
        mSensorHelper?.onStop()
    }

    /**
     * The owner passed in by lifecycle dispatch is used to remove this observer. The loading, the
     * shared raw data, the compression task and the sensor registration are then released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy(owner: LifecycleOwner?) {
        // 解除注册
        unRegisterActivityLifecycle(owner)
        // 如果还是加载中状态需要停止
        cancelLoading()
        //释放拍完照的数据源
        PhotoDataTransHelper.releaseCamData()
        //取消展示压缩图片的异步任务
        mImageShowTask?.cancel(true)
        mImageShowTask = null
        mSensorHelper?.unregister()
    }

    //外部设置拍照结果回调
    fun setCameraResultCallback(callback: CameraResultCallback?) {
        this.mResultCallback = callback
    }

    /**
     * The default of 2 applies only when the call omits the argument. The stored value is read by
     * setLoading and by the sensor callbacks.
     */
    fun setCamType(type: Int? = 2) {
        this.mCamType = type
    }

    /**
     * loading 不同业务 显示不同动画
     */
    private fun setLoading(mCamType: Int? = 2) {
        // Type 1 sets only the small-class animation. Every other value, null included, also sets
        // bg_loading_view as the background before loading the default animation.
        when (mCamType) {
            1 -> {
                loadingView?.setAnimation("newlive_small_class_loading.json")
            }
            else //默认样式
            -> {
                loadingView?.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_loading_view)
                loadingView?.setAnimation("loading.json")
            }
        }
    }

    /**
     * Receives CamSensorHelper events once initListener registers it. originalCallBack feeds the
     * raw angle into setPictureRotate. onPortrait, onLandRight and onLandLeft pick a tip index,
     * choose which top-corner back button shows and record isSensorPortrait. The two "last"
     * callbacks only start button rotations through AnimSpring, with angle pairs that depend on
     * the layout.
     */
    private val mSensorChangedListener = object : CamSensorHelper.OnSensorChangedListener {
        override fun originalCallBack(degress: Int) {
            setPictureRotate(degress)
        }

        override fun onPortrait(originalDegress: Int) {
            btn_cam_top_left?.visibility = View.VISIBLE
            btn_cam_top_right?.visibility = View.GONE
            setTipsVisibility(0)
            PhotoDataTransHelper.isSensorPortrait = true

            // With type 1 the loading view follows the device. It is set to -90 in portrait, -180
            // for land-right and 0 for land-left, the last two only while the configuration is
            // landscape.
            if (mCamType == 1) {
                loadingView?.rotation = -90f
            }
        }

        override fun onLandRight() {
            // 横屏顺时针旋转 270°
            when (CamUtil.screenOrientation(context)) {
                2 -> {
                    btn_cam_bottom_left?.run {
                        AnimSpring.getInstance(this).startRotateAnim(270f, 180f)
                    }
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(270f, 180f)
                    }
                }
                1 -> {
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(180f, 90f)
                    }
                }
            }


            // Index 2 shows the right tip and, in portrait layouts, shifts it through
            // transTipsRight.
            setTipsVisibility(2)
            btn_cam_top_left?.visibility = View.VISIBLE
            btn_cam_top_right?.visibility = View.GONE
            PhotoDataTransHelper.isSensorPortrait = false

            if (mCamType == 1) {
                if (resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {//判断屏幕是否是横向的
                    loadingView?.rotation = -180f
                }
            }
        }

        override fun onLandLeft() {
            // 横屏逆时针旋转 90°
            when (CamUtil.screenOrientation(context)) {
                2 -> {
                    btn_cam_bottom_left?.run {
                        AnimSpring.getInstance(this).startRotateAnim(270f, 360f)
                    }
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(270f, 360f)
                    }
                }
                1 -> {
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(0f, 90f)
                    }
                }
            }


            // Index 1 shows the left tip. Here top-right becomes the visible back button, the
            // reverse of onLandRight.
            setTipsVisibility(1)
            btn_cam_top_left?.visibility = View.GONE
            btn_cam_top_right?.visibility = View.VISIBLE
            PhotoDataTransHelper.isSensorPortrait = false

            if (mCamType == 1) {
                if (resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {//判断屏幕是否是横向的
                    loadingView?.rotation = 0f
                }
            }
        }

        // The angle pairs here run opposite to those in onLandRight. For example, bottom-right in
        // layout 1 goes from 90 to 180 here, against 180 to 90 there.
        override fun onPortraitLastRight() {
            when (CamUtil.screenOrientation(context)) {
                1 -> {
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(90f, 180f)
                    }
                }
                2 -> {
                    btn_cam_bottom_left?.run {
                        AnimSpring.getInstance(this).startRotateAnim(180f, 270f)
                    }
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(180f, 270f)
                    }
                }
            }
        }

        override fun onPortraitLastLeft() {
            when (CamUtil.screenOrientation(context)) {
                1 -> {
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(90f, 0f)
                    }
                }
                2 -> {
                    btn_cam_bottom_left?.run {
                        AnimSpring.getInstance(this).startRotateAnim(360f, 270f)
                    }
                    btn_cam_bottom_right?.run {
                        AnimSpring.getInstance(this).startRotateAnim(360f, 270f)
                    }
                }
            }
        }
    }

    /**
     * 传感器侧
     */
    fun setSensorListener(listener: CamSensorHelper.OnSensorChangedListener?) {
        // Passes an outside listener to the same registration call that initListener uses for the
        // internal one.
        mSensorHelper?.addOnSensorChangedListener(listener)
    }

    /**
     * onCaptured is the only member with no default body, so implementers must supply it; the
     * click hooks default to doing nothing. onCaptured receives the same bitmap that was just
     * stored through PhotoDataTransHelper.setCompressedBmp.
     */
    interface CameraResultCallback {//拍照结果的接口回调
        fun onCaptured(bitmap4Show: Bitmap)
        fun onClickedBackBtn() {}//点击返回键的回调
        fun onClickedGallery() {}//点击相册的回调
        fun onClickedFlash() {}//点击闪光灯的回调
    }

//endregion

}
