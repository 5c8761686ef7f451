package com.soldador.newgrouplive.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * The eye-protection mode: a warm, half-transparent layer over the room while it is on.
 */
class EyeViewUtils private constructor() {

    companion object {
        private var instance: EyeViewUtils? = null

        @JvmStatic
        fun getInstance(): EyeViewUtils? {
            return instance ?: EyeViewUtils().also { instance = it }
        }
    }

    private var eyeView: View? = null

    fun openEye(isOpen: Boolean, context: Context?, root: ViewGroup?) {
        if (isOpen) {
            if (eyeView != null || context == null || root == null) {
                return
            }
            eyeView = View(context).apply {
                setBackgroundColor(Color.parseColor("#33FFB000"))
                isClickable = false
            }
            root.addView(eyeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else {
            release()
        }
    }

    fun release() {
        eyeView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        eyeView = null
    }
}
