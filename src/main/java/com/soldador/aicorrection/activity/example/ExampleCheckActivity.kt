package com.soldador.aicorrection.activity.example

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.View

import com.soldador.aicorrection.R
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import kotlinx.android.synthetic.main.aicorrection_example_check_layout.*

/**
 * 样题批改展示页面
 */
@Router("aiCheckExample")
class ExampleCheckActivity : BaseActivity() {

    // Kept so hideLoadingProgress can cancel the endlessly repeating scan animation that
    // showLoadingProgress starts.
    private var animator: ObjectAnimator? = null

    // 是否已经打开摄像头
    protected var isOpenCamera: Boolean = false
    // 是否已经获取摄像头权限
    protected var isHasPermission: Boolean = false

    // Non-null only between a successful Camera.open and stopCamera; startCamera returns early
    // while it is set, so this class holds at most one open camera at a time.
    var mCamera: Camera? = null
    // Assigned before Camera.open is tried, so it keeps the requested id even when opening fails.
    var mCameraId: Int = 0  // 记录当前打开的摄像头ID
    private val NO_CAMERA_ID = -1  // 没有找到摄像头
    // Request code matched in onRequestPermissionsResult; permission results carrying other codes
    // are ignored here.
    private val AI_CORRECTION_PERMISSION_REQUEST_CAMERA = 112  // 摄像头
    // Makes the first onResume ask for permissions, while later resumes only reopen the camera.
    private var isFirstOpen = true  // 记录是否第一次打开拍照界面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_example_check_layout)
    }

    override fun initView() {
        super.initView()
        // 设置标题
        title_bar.setLeftListener(this)
        // 识别
        tvShibie.setOnClickListener(this)
    }

    /**
     * 请求摄像头权限
     */
    protected fun requestPermission() {
        // Any failure while checking or requesting permissions is logged rather than allowed to
        // end the screen.
        try {
            // Runtime permissions exist from API 23 (M); below that the install-time grant lets
            // the camera open directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request is skipped only when the camera permission and both storage
                // permissions are already granted; if any one is missing, all three are requested
                // together.
                if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // 打开相机
                    startCamera()
                } else {
                    // The answer arrives later in onRequestPermissionsResult with code 112, which
                    // opens the camera when the camera entry is granted.
                    requestPermissions(arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                            AI_CORRECTION_PERMISSION_REQUEST_CAMERA)
                    isHasPermission = false
                }
            } else {
                // 打开相机
                startCamera()
            }
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    /**
     * 默认打开后置摄像头
     */
    fun startCamera() {
        startCamera(Camera.CameraInfo.CAMERA_FACING_BACK)
    }


    /**
     * 根据cameraFacing开启摄像头, cameraFacing 如果是后置,则先查找后置摄像头,如果不存在或者发生异常,则这去找前置摄像头
     * cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK
     * 如果是前置,则相反
     */
    fun startCamera(cameraFacing : Int) {
        // Stops a second call, from onResume or from the permission callback, from opening another
        // camera while one is held.
        if(mCamera != null){
            return
        }
        // With no cameras the lookups below could find nothing, so the method returns at once.
        if(Camera.getNumberOfCameras() == 0){
            return
        }
        // Example: asking for the back camera on a device whose only camera is front-facing at
        // index 0 gives NO_CAMERA_ID here; the front lookup then returns 0 and camera 0 opens.
        var cameraId = findCameraIdByFacing(cameraFacing)
        if (cameraId != NO_CAMERA_ID) {
            startCameraById(cameraId)
        } else {
            //手机没有制定朝向的摄像头，则找其他摄像头
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
            }
            // If cameraFacing is neither back nor front, no fallback lookup runs, cameraId stays
            // NO_CAMERA_ID and nothing opens.
            if (cameraId != NO_CAMERA_ID) {
                startCameraById(cameraId)
            }
        }
    }

    fun stopCamera() {
        try {
            // The preview is stopped and the view's camera cleared before the camera is released.
            if(mCamera != null){
                cvTakePhoto.takePhoto?.stopCameraPreview()
                cvTakePhoto.takePhoto?.setCamera(null)
                mCamera?.release()
            }
            // Cleared even when nothing was open, so startCamera's null guard lets the camera be
            // opened again.
            mCamera = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 根据朝向找到对应摄像头 ID
     */
    private fun findCameraIdByFacing(cameraFacing: Int): Int {
        var result = NO_CAMERA_ID
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        // For zero cameras the range 0..-1 is empty and NO_CAMERA_ID is returned. Otherwise the
        // lowest index with the wanted facing wins, and an index whose info cannot be read is
        // logged and skipped.
        for (i in 0..numberOfCameras - 1) {
            try {
                Camera.getCameraInfo(i, cameraInfo)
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

    /**
     * 根据 ID 开启相机
     */
    private fun startCameraById(cameraId: Int) {
        try {
            mCameraId = cameraId
            // If open throws, mCamera and both flags keep their old values, so isOpenCamera stays
            // false and the next onResume tries again.
            mCamera = Camera.open(cameraId)
            cvTakePhoto.takePhoto?.setCamera(mCamera!!)
            isOpenCamera = true
            // isHasPermission becomes true only here, after an open succeeds.
            isHasPermission = true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("打开相机出错")
        }
    }

    /**
     * 开始加载
     */
    protected fun showLoadingProgress(){
        ivLoading.visibility = View.VISIBLE
        // Sweeps the image from above the screen to below it. On a 1080 by 1920 screen,
        // translationY runs from -1080 to 1920, with the width used as the start offset. The !!
        // calls raise NullPointerException if the device info or one of its sizes is null.
        animator = ObjectAnimator.ofFloat(ivLoading, "translationY",
                -STBaseConstants.deviceInfoBean?.screenWidth?.toFloat()!!,
                STBaseConstants.deviceInfoBean?.screenHeight?.toFloat()!!)
        // -1 is ObjectAnimator.INFINITE, so the 2000 ms sweep repeats until hideLoadingProgress
        // cancels it.
        animator?.repeatCount = -1
        animator?.duration = 2000
        animator?.start()
    }

    /**
     * 结束
     */
    protected fun hideLoadingProgress(){
        if(animator?.isRunning ?: false) animator?.cancel()
        ivLoading.visibility = View.GONE
        // Moves the image back to its start offset so a later show begins from the same place.
        ivLoading.translationY = -STBaseConstants.deviceInfoBean?.screenWidth?.toFloat()!!
    }


    /**
     * 权限返回
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AI_CORRECTION_PERMISSION_REQUEST_CAMERA) {
            // Only the first result is checked, which is the CAMERA entry because it comes first
            // in the request array. Since 0 equals PackageManager.PERMISSION_GRANTED, the camera
            // still opens when only storage was denied.
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                startCamera()
            } else {
                ToastUtil.showToast("以保证您能正常使用应用，请前往“设置→应用权限”中打开相机、存储权限")
                isHasPermission = false
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when(v?.id){
            R.id.llTitleLeft -> {
                collectClickEvent("XSD_310")
                finish()
            }
            R.id.tvShibie -> {
                collectClickEvent("XSD_312")
                // 显示答案图片
                ivExample.setImageResource(R.drawable.aicorrection_icon_example_3)
                // 显示题型图片器loading
                showLoadingProgress()
                // 放大图片
                scaleExampleImage()
                // 让按钮失效
                tvShibie.isEnabled = false

                // The button was disabled just above, so only one delayed jump is posted. After
                // 2000 ms, one sweep of the scan animation, the loading view is hidden, the result
                // page opens and this screen finishes.
                mHandler.postDelayed({
                    hideLoadingProgress()
                    // 跳转结果页
                    SchemeDispatcher.jumpPage(this,"axx://aiResultExample")
                    finish()
                },2000)
            }
        }
    }

    /**
     * 放大样题图片
     */
    protected fun scaleExampleImage(){
        // Both axes grow from 1 to 1.2 together over 400 ms, so the sample image keeps its aspect
        // ratio.
        val anim1 = ObjectAnimator.ofFloat(ivExample, "scaleX", 1f,1.20f)
        val anim2 = ObjectAnimator.ofFloat(ivExample, "scaleY", 1f,1.20f)
        val animSet = AnimatorSet()
        animSet.duration = 400
        animSet.playTogether(anim1,anim2)
        animSet.start()
    }

    override fun onResume() {
        super.onResume()
        // The first resume asks for permission; later resumes reopen a closed camera once the
        // camera permission is held.
        if (isFirstOpen){
            isFirstOpen = false
            // 第一次进来做请求权限处理
            requestPermission()
        } else if (!isOpenCamera && (isHasPermission || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            // isHasPermission is false if the camera never opened on this screen, which is why the
            // condition above also checks the CAMERA permission directly.
            try {
                startCamera()
            } catch (e: Exception) {
                LOGGER.log(e)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing isOpenCamera is what lets the next onResume reopen the camera. If opening had
        // failed, both flags are false and nothing is released here.
        if (isOpenCamera && isHasPermission) {
            isOpenCamera = false
            stopCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any camera that onPause left open; when none is open, stopCamera only clears
        // mCamera.
        stopCamera()
    }
}
