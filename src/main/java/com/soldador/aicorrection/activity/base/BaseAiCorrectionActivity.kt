/*
 * Runs a photo-capture screen that opens a device camera after runtime permissions, keeps an
 * ordered list of photo paths (also fed by a gallery picker), and mirrors that list's size in the
 * UI. onCreate copies the intent extras into AiCorrectionConstant and registers for EventBus. The
 * first onResume asks for permissions, and later resumes reopen the camera if it was closed.
 * onPause and onDestroy release the camera. The flags isOpenCamera, isHasPermission and
 * isOpenFlashlight gate the lifecycle and click handlers, while EventBus events can remove one
 * photo or clear them all.
 */
package com.soldador.aicorrection.activity.base

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldador.aicorrection.R
import com.soldador.aicorrection.event.AiCorrectionEventBean
import com.soldador.aicorrection.event.AiCorrectionEventType
import com.soldador.aicorrection.view.CameraView
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.LOGGER
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.glide.ImageLoader
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher
import com.brararel.view.RoundCornerImageView
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 *  智能批改拍照基类界面，封装了相机、闪光灯、相册选图和照片数量的公共处理
 *
 */
open class BaseAiCorrectionActivity : BaseActivity() {

    /**
     * Holds a facing constant, not a hardware index: startCameraById overwrites it with
     * cameraInfo.facing, so a later startCamera() reopens the same facing, which
     * findCameraIdByFacing maps back to an index.
     */
    var mCameraId: Int = Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * Sentinel for "no camera with this facing"; it must equal the -1 that findCameraIdByFacing
     * starts from and returns when nothing matches.
     */
    private val NO_CAMERA_ID = -1
    var mCamera: Camera? = null
    /**
     * Photo paths in the order they were added; updatePhotosNum shows the last one as the preview,
     * and showAlbum caps gallery picks so the total stays at five.
     */
    protected val photos: ArrayList<String> = arrayListOf()
    /**
     * Request code matched in onRequestPermissionsResult to pick out this screen's permission
     * answer.
     */
    private val AI_CORRECTION_PERMISSION_REQUEST_CAMERA = 111 //相机权限
    /**
     * True until the first onResume, which then asks for permissions; every later resume only
     * tries to reopen the camera.
     */
    private var isFirstOpen = true
    /**
     * Set only after Camera.open succeeds in startCameraById, and cleared in onPause just before
     * the camera is released.
     */
    protected var isOpenCamera = false
    protected var isOpenFlashlight = false
    /**
     * Becomes true only when a camera has actually been opened, so the flashlight button stays
     * inert until then.
     */
    protected var isHasPermission = false
    /**
     * Kept so onDestroy can cancel the infinitely repeating tips animation.
     */
    private var tipsAnimator: ObjectAnimator? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_main_layout)

        // Pairs with the unregister in onDestroy; both @Subscribe methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this)
        getIntentData()
    }

    private fun getIntentData() {
        // Clears AiCorrectionConstant, then fills each field from a string extra of this intent.
        AiCorrectionConstant.clear()
        intent?.apply {
            AiCorrectionConstant.classId = getStringExtra("classId") ?: ""

            AiCorrectionConstant.lessonId = getStringExtra("lessonId") ?: ""
            // Numeric extras arrive as strings; a missing one defaults to "0", but a non-numeric
            // value makes toInt throw out of onCreate.
            AiCorrectionConstant.flag = (getStringExtra("flag") ?: "0").toInt()

            AiCorrectionConstant.lessonName = getStringExtra("lessonName") ?: ""
            AiCorrectionConstant.haveAnswerCount = (getStringExtra("haveAnswerCount") ?: "0").toInt()
            AiCorrectionConstant.questionsCount = (getStringExtra("questionsCount") ?: "0").toInt()

            AiCorrectionConstant.num = (getStringExtra("num") ?: "0").toInt()
            AiCorrectionConstant.action = getStringExtra("action") ?: "0"
        }
    }

    override fun initView() {
        super.initView()
        adjustStatusBarMargin(findViewById(R.id.vStatusBar2))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivOpenFlashlight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivExample).setOnClickListener(this)
        findViewById<CameraView>(R.id.cvTakePhoto).showLine()
        animaShowTips()
    }


    protected fun requestPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // All three of camera, write-storage and read-storage must be granted; if any one
                // is missing, all three are requested and preview is switched off until the answer
                // arrives.
                if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startCamera()
                } else {
                    findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.setPreviewing(false)
                    requestPermissions(arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            AI_CORRECTION_PERMISSION_REQUEST_CAMERA)
                    // The real outcome is handled in onRequestPermissionsResult, which either
                    // opens the camera or leaves this false.
                    isHasPermission = false
                }
            } else {
                // Below API 23 permissions are granted at install time, so the camera opens
                // directly.
                startCamera()
            }
        } catch (e: Exception) {
            // Any failure in the checks or in opening the camera is logged and swallowed, leaving
            // the camera closed.
            LOGGER.log(e)
        }
    }

    fun startCamera() {
        startCamera(mCameraId)
    }

    fun startCamera(cameraFacing: Int) {
        // Does nothing while a camera is held, so repeated calls from onResume or the permission
        // result never open a second one.
        if (mCamera == null) {
            if (Camera.getNumberOfCameras() != 0) {
                // Example: asking for the back camera on a device with only a front one returns -1
                // here, anotherFacing becomes FRONT, that index is opened and mCameraId becomes
                // FRONT.
                var cameraId = findCameraIdByFacing(cameraFacing)
                if (cameraId != NO_CAMERA_ID) {
                    startCameraById(cameraId)
                } else {
                    var anotherFacing: Int? = null

                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        anotherFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
                    } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        anotherFacing = Camera.CameraInfo.CAMERA_FACING_BACK
                    }
                    // anotherFacing stays null for any facing other than back or front, and then
                    // no camera is opened.
                    if (anotherFacing != null) {
                        cameraId = findCameraIdByFacing(anotherFacing)
                        if (cameraId != NO_CAMERA_ID) {
                            startCameraById(cameraId)
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止摄像头
     */
    fun stopCamera() {
        try {
            if (mCamera != null) {
                // Preview is stopped and the camera detached from the view before release, so the
                // view is no longer holding the Camera when it is released.
                findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.stopCameraPreview()
                findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.setCamera(null)
                mCamera?.release()
                mCamera = null
            }
            // Runs even when no camera was held, resetting the flash icon and flag.
            closeFlashlight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /***
     *  打开手电筒
     */
    fun openFlashlight() {
        findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.openFlashlight()
        findViewById<ImageView>(R.id.ivOpenFlashlight).setImageResource(R.drawable.aicorrection_icon_flash_light_open)
        // This flag drives the on/off toggle in onClick.
        isOpenFlashlight = true
    }

    /***
     *  关闭手电筒
     */
    fun closeFlashlight() {
        findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.closeFlashlight()
        findViewById<ImageView>(R.id.ivOpenFlashlight).setImageResource(R.drawable.aicorrection_icon_flash_light_close)
        isOpenFlashlight = false
    }


    protected fun updatePhotosNum() {
        findViewById<TextView>(R.id.tvPhotoNum).text = photos.size.toString()
        // With at least one photo the preview shows the newest path and the done button turns
        // green; with none the preview is hidden and the button turns gray.
        if (photos.size > 0) {
            findViewById<RelativeLayout>(R.id.rlPrePhoto).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTakePhotoSuccess).setBackgroundResource(R.drawable.aicorrection_bg_green)
            ImageLoader.setImageViewFile(findViewById<RoundCornerImageView>(R.id.ivPrePhoto), photos.get(photos.size - 1))
        } else {
            findViewById<RelativeLayout>(R.id.rlPrePhoto).visibility = View.GONE
            findViewById<TextView>(R.id.tvTakePhotoSuccess).setBackgroundResource(R.drawable.aicorrection_bg_gray)
        }
        // At five or more photos the shutter gets the aicorrection_icon_enable_take_photo image
        // and llMorePhoto is shown; below five the normal icon returns and it is hidden.
        if (photos.size >= 5) {
            findViewById<ImageView>(R.id.ivTakePhoto).setImageResource(R.drawable.aicorrection_icon_enable_take_photo)
            findViewById<LinearLayout>(R.id.llMorePhoto).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivTakePhoto).setImageResource(R.drawable.aicorrection_icon_take_photo)
            findViewById<LinearLayout>(R.id.llMorePhoto).visibility = View.GONE
        }
    }


    protected fun showAlbum() {
        // selectCount keeps the total at five, e.g. with 3 photos already held the picker allows 2
        // more.
        Album.image(mContext as Activity)
                .multipleChoice()
                .columnCount(2)
                .selectCount(5 - photos.size)     // Choose up to 5 pictures in total.
                .camera(false)             // Whether the photo button is displayed in the picture list.
                .widget(                   // Set album widget.
                        Widget.newDarkBuilder(mContext!!)
                                .title("图库")// Title.
                                .build())
                // Get the path collection of the selected image.
                .onResult(object : Action<java.util.ArrayList<AlbumFile>> {
                    override fun onAction(result: java.util.ArrayList<AlbumFile>) {
                        // Each chosen path is appended in order, then a single updatePhotosNum
                        // call refreshes the count and preview.
                        for (i in 0 until result.size) {
                            try {
                                LogUtil.e("path" + result[i].path)
                                photos.add(result[i].path)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        updatePhotosNum()
                    }
                })
                .onCancel {

                }
                .start()
    }



    /**
     * 动画显示提示
     */
    private fun animaShowTips() {
        val llTakeTips = findViewById<LinearLayout>(R.id.llTakeTips)
        // Alpha goes 0.1 to 1 and back to 0.1 over 1800 ms and repeats forever, so the tips pulse
        // until onDestroy cancels it.
        val animator = ObjectAnimator.ofFloat(llTakeTips, "alpha", 0.1f, 1f, 0.1f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 1800L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        tipsAnimator = animator
    }


    /**
     * Both subscribers get every AiCorrectionEventBean on the main thread and act only on their
     * own event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeletePhoto(event: AiCorrectionEventBean) {
        try {
            if (event.what == AiCorrectionEventType.DELETE_PHOTO) {
                // arg1 is used as an index into photos; an out-of-range index throws, the
                // exception is swallowed, and the list and UI stay unchanged.
                photos.removeAt(event.arg1)
                updatePhotosNum()
            }
        } catch (e: java.lang.Exception) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRetryTakePhoto(event: AiCorrectionEventBean) {
        try {
            // Drops every collected photo and returns the counter, preview and buttons to the
            // empty state.
            if (event.what == AiCorrectionEventType.QU_RETRY_TAKE_PHOTO) {
                photos.clear()
                updatePhotosNum()
            }
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivBack -> {
                collectClickEvent("XSD_253")
                finish()
            }
            R.id.ivOpenFlashlight -> {
                // Clicks are ignored until a camera has opened; the click event is recorded only
                // when turning the light on.
                if (isHasPermission == false) return
                if (isOpenFlashlight == true) {
                    closeFlashlight()
                } else {
                    openFlashlight()
                    collectClickEvent("XSD_256")
                }
            }
            R.id.ivExample -> {
                // AiCorrectionConstant.action, taken from the intent, is placed into the scheme
                // URL through %s.
                SchemeDispatcher.jumpPage(this, String.format("axx://aiCorrectionExample?action=%s", AiCorrectionConstant.action))
                collectClickEvent("XSD_254")
            }
        }
    }

    private fun findCameraIdByFacing(cameraFacing: Int): Int {
        // Returns the index of the first camera whose facing matches, or -1 when none does; a
        // camera whose info throws is skipped.
        var result = -1
        val cameraInfo = Camera.CameraInfo()
        var mNumberOfCameras = Camera.getNumberOfCameras() // get cameras number
        for (i in 0 until mNumberOfCameras) {
            try {
                Camera.getCameraInfo(i, cameraInfo) // get camerainfo
                if (cameraInfo.facing == cameraFacing) {
                    result = i
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }


    private fun startCameraById(cameraId: Int) {
        try {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            // Stores the facing rather than cameraId, keeping mCameraId usable by startCamera().
            mCameraId = cameraInfo.facing
            // If open throws, for example when the camera is busy, the flag assignments below are
            // skipped and both flags keep their previous values.
            mCamera = Camera.open(cameraId)
            findViewById<CameraView>(R.id.cvTakePhoto).takePhoto?.setCamera(mCamera!!)
            isOpenCamera = true
            isHasPermission = true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            LogUtil.d("打开相机出错")
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AI_CORRECTION_PERMISSION_REQUEST_CAMERA) {
            // Only the first result is checked, which is CAMERA because it is first in the
            // requested array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                ToastUtil.showToast("以保证您能正常使用应用，请前往“设置→应用权限”中打开相机、存储权限")
                isHasPermission = false
            }
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstOpen) {
            isFirstOpen = false
            requestPermission()
        } else {
            // Reopens only a closed camera, and only if one opened before or camera permission is
            // now granted, e.g. after the user enabled it in settings.
            if (!isOpenCamera && (isHasPermission || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                try {
                    startCamera()
                } catch (e: Exception) {
                    LOGGER.log(e)
                }

            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Releases the camera on pause and clears isOpenCamera, so the next onResume opens it
        // again.
        if (isOpenCamera && isHasPermission) {
            isOpenCamera = false
            stopCamera()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera, stops the endless animation and unregisters, undoing what onCreate
        // and initView set up.
        stopCamera()
        tipsAnimator?.cancel()
        EventBus.getDefault().unregister(this)
    }

}
