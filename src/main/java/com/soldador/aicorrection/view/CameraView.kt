/*
 * A compound view that inflates a camera preview with an overlay line and turns touches into focus
 * and zoom requests on that preview. Callers show or hide the line and toggle the preview's
 * previewing flag through it. While the preview reports previewing, a one-finger release asks for
 * focus metering at the touch point. A two-finger gesture compares finger spacing with a baseline
 * stored on the preview to zoom in or out. The preview's mIsTouchFocusing and mOldDist fields hold
 * the state shared between touch events.
 */
package com.soldador.aicorrection.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.soldador.aicorrection.R
import com.soldador.aicorrection.utils.BGAQRCodeUtil

public class CameraView : LinearLayout {

    private var mAiCameraPreview: AiCameraPreview? = null
    private var mTakePhotoLineView: TakePhotoLineView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // The layout is attached to this view first, so the findViewById lookups after it can
        // resolve the preview and line children.
        View.inflate(context, R.layout.aicorrection_take_photo, this)
        mAiCameraPreview = findViewById(R.id.acpTakePhoto)
        mTakePhotoLineView = findViewById(R.id.tplvLine)
    }

    /**
     *显示裁剪线
     */
    public fun showLine() {
        mTakePhotoLineView?.visibility = View.VISIBLE
    }

    /**
     *隐藏裁剪线
     */
    public fun hideLine() {
        mTakePhotoLineView?.visibility = View.GONE
    }

    /**
     *获取相机预览控件
     */
    public val takePhoto: AiCameraPreview?
        get() = mAiCameraPreview

    /**
     *设置是否正在预览
     */
    public fun setPreviewing(previewing: Boolean) {
        takePhoto?.setPreviewing(previewing)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the preview exists but is not previewing, touches go to default handling; if the
        // preview is null, the gesture code below still runs.
        mAiCameraPreview?.let {
            if (!it.isPreviewing()) {
                return super.onTouchEvent(event)
            }
        }

        // One-pointer and two-pointer gestures are checked separately; other pointer counts fall
        // through and are still consumed.
        if (event.pointerCount == 1) {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    //判断是否有触摸聚焦
                    if (mAiCameraPreview?.mIsTouchFocusing == true) {
                        return true
                    }
                    mAiCameraPreview?.mIsTouchFocusing = true
                    BGAQRCodeUtil.d("手指触摸触发对焦测光")
                    var xMetering: Float = event.x
                    var yMetering: Float = event.y
                    // In portrait the coordinates are swapped, so a touch at (100, 400) is passed
                    // as (400, 100).
                    if (BGAQRCodeUtil.isPortrait(context)) {
                        // 竖屏时交换x和y坐标
                        val temp = yMetering
                        yMetering = xMetering
                        xMetering = temp
                    }
                    // The metering area is square, with both sides taken from the same 120 value.
                    val width = BGAQRCodeUtil.dp2px(context, 120f)
                    val height = width

                    mAiCameraPreview?.handleFocusMetering(xMetering, yMetering, width, height)
                }
            }
        }

        if (event.pointerCount == 2) { // 处理多点触屏
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // The baseline spacing is stored when the second finger lands and is not
                    // updated during moves here. With a baseline of 200, each move at 250 zooms
                    // in, each at 150 zooms out, and one at exactly 200 does nothing.
                    mAiCameraPreview?.mOldDist = BGAQRCodeUtil.calculateFingerSpacing(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    val newDist = BGAQRCodeUtil.calculateFingerSpacing(event)
                    if (newDist > (mAiCameraPreview!!.mOldDist)) {
                        mAiCameraPreview?.let {
                            it.handleZoom(true, it.mCamera!!)
                        }
                    } else if (newDist < mAiCameraPreview!!.mOldDist) {
                        mAiCameraPreview?.let {
                            it.handleZoom(false, it.mCamera!!)
                        }
                    }
                }
            }
        }

        // Returning true keeps this view receiving the move and up events that the gestures need.
        return true
    }
}
