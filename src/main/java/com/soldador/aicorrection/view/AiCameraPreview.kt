package com.soldador.aicorrection.view

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.soldador.aicorrection.utils.BGAQRCodeUtil
import com.solvadex.utils.FileUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Preview of the AI-correction camera (android.hardware.Camera): shows the camera's picture while
 * the surface exists, takes a JPEG into the app's save folder, switches the torch, focuses and
 * meters on a touched area and zooms step by step.
 */
class AiCameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {

    interface TakePhotoListener {
        fun onTake(path: String)
    }

    var mCamera: Camera? = null
        private set
    var mIsTouchFocusing = false
    var mOldDist = 1f
    private var mPreviewing = false
    private var mSurfaceCreated = false

    init {
        holder.addCallback(this)
    }

    fun setCamera(camera: Camera?) {
        mCamera = camera
        if (camera != null) {
            startCameraPreview()
        }
    }

    fun isPreviewing(): Boolean = mCamera != null && mPreviewing && mSurfaceCreated

    fun setPreviewing(previewing: Boolean) {
        mPreviewing = previewing
    }

    private fun startCameraPreview() {
        val camera = mCamera ?: return
        try {
            mPreviewing = true
            camera.setPreviewDisplay(holder)
            camera.setDisplayOrientation(if (BGAQRCodeUtil.isPortrait(context)) 90 else 0)
            camera.startPreview()
        } catch (e: Exception) {
            BGAQRCodeUtil.d("startCameraPreview: $e")
        }
    }

    fun stopCameraPreview() {
        try {
            mPreviewing = false
            mCamera?.cancelAutoFocus()
            mCamera?.setOneShotPreviewCallback(null)
            mCamera?.stopPreview()
        } catch (e: Exception) {
            BGAQRCodeUtil.d("stopCameraPreview: $e")
        }
    }

    /** 拍一张照片，存成 JPEG 后把路径交给 listener。 */
    fun takePhoto(listener: TakePhotoListener) {
        val camera = mCamera ?: return
        camera.takePicture(null, null) { data, cam ->
            if (data != null) {
                val file = File(FileUtil.getSaveFileDir(context), "ai_correction_${System.currentTimeMillis()}.jpg")
                FileOutputStream(file).use { it.write(data) }
                listener.onTake(file.absolutePath)
            }
            try {
                cam?.startPreview()
            } catch (e: Exception) {
                BGAQRCodeUtil.d("restart preview: $e")
            }
        }
    }

    fun openFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)

    fun closeFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_OFF)

    private fun setFlashMode(mode: String) {
        val camera = mCamera ?: return
        try {
            val parameters = camera.parameters
            parameters.flashMode = mode
            camera.parameters = parameters
        } catch (e: Exception) {
            BGAQRCodeUtil.d("flash: $e")
        }
    }

    /** 在 (x, y) 处、宽高为 width × height 的区域对焦测光。 */
    fun handleFocusMetering(x: Float, y: Float, width: Int, height: Int) {
        val camera = mCamera
        if (camera == null || width <= 0 || height <= 0 || this.width <= 0 || this.height <= 0) {
            mIsTouchFocusing = false
            return
        }
        try {
            val parameters = camera.parameters
            // Camera areas run from -1000 to 1000 over the sensor. In portrait the preview is turned
            // 90 degrees and CameraView passes the touch point with x and y already swapped.
            val portrait = BGAQRCodeUtil.isPortrait(context)
            val spanX = if (portrait) this.height else this.width
            val spanY = if (portrait) this.width else this.height
            val centerX = (x / spanX * 2000 - 1000).toInt()
            val centerY = (y / spanY * 2000 - 1000).toInt().let { if (portrait) -it else it }
            val halfW = width * 1000 / spanX
            val halfH = height * 1000 / spanY
            val rect = Rect(
                (centerX - halfW).coerceIn(-1000, 1000), (centerY - halfH).coerceIn(-1000, 1000),
                (centerX + halfW).coerceIn(-1000, 1000), (centerY + halfH).coerceIn(-1000, 1000)
            )
            if (parameters.maxNumFocusAreas > 0) {
                parameters.focusAreas = listOf(Camera.Area(rect, 1000))
            }
            if (parameters.maxNumMeteringAreas > 0) {
                parameters.meteringAreas = listOf(Camera.Area(rect, 1000))
            }
            camera.parameters = parameters
            camera.autoFocus { _, _ -> mIsTouchFocusing = false }
        } catch (e: Exception) {
            BGAQRCodeUtil.d("focus: $e")
            mIsTouchFocusing = false
        }
    }

    /** 放大（isZoomIn）或缩小一级。 */
    fun handleZoom(isZoomIn: Boolean, camera: Camera) {
        try {
            val parameters = camera.parameters
            if (!parameters.isZoomSupported) {
                return
            }
            var zoom = parameters.zoom
            if (isZoomIn && zoom < parameters.maxZoom) {
                zoom++
            } else if (!isZoomIn && zoom > 0) {
                zoom--
            }
            parameters.zoom = zoom
            camera.parameters = parameters
        } catch (e: Exception) {
            BGAQRCodeUtil.d("zoom: $e")
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurfaceCreated = true
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (mCamera == null) {
            return
        }
        stopCameraPreview()
        startCameraPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mSurfaceCreated = false
        stopCameraPreview()
    }
}
