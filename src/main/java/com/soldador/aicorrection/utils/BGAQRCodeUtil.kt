package com.soldador.aicorrection.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import kotlin.math.sqrt

/**
 * Helpers of the AI-correction camera: debug log, orientation, dp to px and the spacing of two
 * fingers (for pinch zoom).
 */
object BGAQRCodeUtil {

    private const val TAG = "BGAQRCode"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
    }

    fun calculateFingerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }
}
