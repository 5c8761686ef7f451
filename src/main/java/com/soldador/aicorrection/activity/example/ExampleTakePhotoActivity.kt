package com.soldador.aicorrection.activity.example

import android.Manifest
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
import com.brararel.util.SchemeDispatcher
import kotlinx.android.synthetic.main.aicorrection_example_take_photo_layout.*

/**
 * AI批改样题拍照页面
 */
@Router("aiCorrectionExample")
class ExampleTakePhotoActivity : BaseActivity() {

    // 是否已经打开摄像头
    protected var isOpenCamera: Boolean = false
    // 是否已经获取摄像头权限
    protected var isHasPermission: Boolean = false
    // 是否打开闪光灯
    protected var isOpenFlashlight: Boolean = false

    // Non-null only while a camera is open; startCamera's early return depends on stopCamera
    // clearing it.
    var mCamera: Camera? = null
    // Assigned before Camera.open is tried, so it can name an id that failed to open.
    var mCameraId: Int = 0  // 记录当前打开的摄像头ID
    private val NO_CAMERA_ID = -1  // 没有找到摄像头
    // Only needs to match the value passed to requestPermissions and checked in
    // onRequestPermissionsResult.
    private val AI_CORRECTION_PERMISSION_REQUEST_CAMERA = 112  // 摄像头
    // Cleared on the first onResume, so only that resume requests permissions.
    private var isFirstOpen = true  // 记录是否第一次打开拍照界面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_example_take_photo_layout)
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        super.initView()
        // 隐藏拍照线
        cvTakePhoto.hideLine()
        // 闪光灯
        ivOpenFlashlight.setOnClickListener(this)
        // 点击拍照(跳转到样题批改页)
        ivTakePhoto.setOnClickListener(this)
        // 设置标题
        title_bar.setLeftListener(this)
    }

    /**
     * 请求摄像头权限
     */
    protected fun requestPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The camera opens at once only when the camera permission and both storage
                // permissions are already granted; a single missing one triggers a request for all
                // three.
                if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // 打开相机
                    startCamera()
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                            AI_CORRECTION_PERMISSION_REQUEST_CAMERA)
                    // Cleared so the flashlight button does nothing until a camera actually opens.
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
        // Prevents a second Camera.open when both onResume and the permission callback call in.
        if(mCamera != null){
            return
        }
        if(Camera.getNumberOfCameras() == 0){
            return
        }
        // Example: asking for the back camera on a device whose only camera is front-facing at
        // index 0 yields NO_CAMERA_ID; the front lookup then gives 0.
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
            // A facing other than back or front has no fallback, so cameraId is still NO_CAMERA_ID
            // and nothing opens.
            if (cameraId != NO_CAMERA_ID) {
                startCameraById(cameraId)
            }
        }
    }

    // Besides stopping the preview, detaching it and releasing the camera, it resets the
    // flashlight icon and isOpenFlashlight, so a reopened camera starts with the light shown as
    // off.
    fun stopCamera() {
        try {
            if(mCamera != null){
                cvTakePhoto.takePhoto?.stopCameraPreview()
                cvTakePhoto.takePhoto?.setCamera(null)
                mCamera?.release()
            }
            // Cleared unconditionally so a later startCamera passes its null guard.
            mCamera = null
            // 关闭闪光灯
            closeFlashlight()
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
        // Zero cameras give an empty range and NO_CAMERA_ID. Otherwise the lowest matching index
        // is returned, and an index whose info cannot be read is logged and skipped.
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
            mCamera = Camera.open(cameraId)
            cvTakePhoto.takePhoto?.setCamera(mCamera!!)
            isOpenCamera = true
            // Only a successful open sets isHasPermission, which the flashlight click checks
            // before toggling.
            isHasPermission = true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("打开相机出错")
        }
    }

    /**
     * 权限返回
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AI_CORRECTION_PERMISSION_REQUEST_CAMERA) {
            // Only grantResults[0], the CAMERA entry, decides the outcome; 0 is
            // PERMISSION_GRANTED, so a storage denial alone still opens the camera.
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                startCamera()
            } else {
                ToastUtil.showToast("以保证您能正常使用应用，请前往“设置→应用权限”中打开相机、存储权限")
                isHasPermission = false
            }
        }
    }

    /**
     * 打开闪光灯
     */
    fun openFlashlight() {
        cvTakePhoto.takePhoto?.openFlashlight()
        ivOpenFlashlight.setImageResource(R.drawable.aicorrection_icon_flash_light_open)
        // This flag drives the toggle in onClick: while it is true, the next tap calls
        // closeFlashlight.
        isOpenFlashlight = true
    }

    /**
     * 关闭闪光灯
     */
    fun closeFlashlight() {
        cvTakePhoto.takePhoto?.closeFlashlight()
        ivOpenFlashlight.setImageResource(R.drawable.aicorrection_icon_flash_light_close)
        isOpenFlashlight = false
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                collectClickEvent("XSD_310")
                finish()
            }
            R.id.ivOpenFlashlight -> {
                // Taps are ignored until a camera has opened, because only startCameraById sets
                // isHasPermission.
                if (!isHasPermission) return
                if (isOpenFlashlight) {
                    closeFlashlight()
                } else {
                    openFlashlight()
                }
            }
            R.id.ivTakePhoto -> {
                // 点击拍照(跳转到样题批改页)
                collectClickEvent("XSD_311")
                // No photo is taken here; the check screen opens and this one finishes, so leaving
                // the check screen does not return here.
                SchemeDispatcher.jumpPage(this,"axx://aiCheckExample")
                finish()
            }
        }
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
            // isHasPermission is false if the camera never opened, so the condition also checks
            // the CAMERA permission directly, for example after it was granted in settings.
            try {
                startCamera()
            } catch (e: Exception) {
                LOGGER.log(e)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing isOpenCamera is what lets onResume reopen the camera. If opening failed, both
        // flags are false and nothing is released.
        if (isOpenCamera && isHasPermission) {
            isOpenCamera = false
            stopCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any camera onPause did not, and the closeFlashlight call inside stopCamera
        // resets the flashlight state.
        stopCamera()
    }
}
