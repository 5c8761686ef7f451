/*
 * Keeps the live-room UI helpers in one singleton: a single loading dialog, an eye-shield overlay
 * toggled over the activity content, an input window, and centered toasts. The dialog, overlay id
 * and window live in the object, so they outlive any one activity. Each call to loading should be
 * paired with dismissLoading.
 */
package com.callerex.gsl.gslsaascore.live.skin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.toastCenter
import com.callerex.gsl.gslsaascore.windows.InputSoftWindow
import kotlin.jvm.JvmStatic

object UIController {
    fun hideSoftInput() {}

    fun showSoftInput() {}

    //loading
    private var mLoadingDialog: AlertDialog? = null
    @JvmStatic
    fun loading(context: Context?) {
        if (context !is Activity)
            return
        if (context.isDestroyed)
            return
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing)
                mLoadingDialog!!.dismiss()
        }
        mLoadingDialog = AlertDialog.Builder(context, R.style.gsl_sass_core_WrapDialog).create()
        val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.gsl_sass_core_layout_loading,null)
        mLoadingDialog!!.setView(view)
        mLoadingDialog!!.setCanceledOnTouchOutside(false)
        if (!mLoadingDialog!!.isShowing && !context.isDestroyed) {
            mLoadingDialog!!.show()
            mLoadingDialog!!.findViewById<View>(R.id.lottieView).run { (this as LottieAnimationView).playAnimation() }
        }
    }
    @JvmStatic
    fun dismissLoading() {
        try {
            mLoadingDialog?.run {
                if (isShowing) {
                    findViewById<View>(R.id.lottieView).run { (this as LottieAnimationView).cancelAnimation() }
                    dismiss()
                }
            }
        } catch (e: Exception){}
        mLoadingDialog = null
    }

    // 护眼模式
    private var isEyeShieldMode = -1
    /**
     * Toggles the overlay. isEyeShieldMode holds the overlay's generated view id while it is on
     * and -1 while it is off, and the method returns that value; a non-Activity context also
     * returns -1. The overlay is added as the last child, so it is drawn above the content.
     */
    fun eyeShield(context: Context?): Int {
        if (context !is Activity) {
            return -1
        }
        val layout = context.findViewById<FrameLayout>(android.R.id.content)
        if (isEyeShieldMode <= 0) {
            val eyeLayout = View(context)
            eyeLayout.background = ContextCompat.getDrawable(context, R.drawable.gsl_sass_core_bg_half_eyeshield)
            isEyeShieldMode = View.generateViewId()
            eyeLayout.id = isEyeShieldMode
            layout.addView(eyeLayout, layout.childCount, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        } else {
            val view = layout.findViewById<View>(isEyeShieldMode)
            layout.removeView(view)
            isEyeShieldMode = -1
        }
        return isEyeShieldMode
    }

    private var mInputSoftWindow: InputSoftWindow? = null
    /**
     * Builds a new window on every call, which replaces the stored reference. A null context shows
     * nothing.
     */
    fun showInputWindow(view: View, context: Context?, listener: InputSoftWindow.onClickSendListener) {
        if (context == null) return
        mInputSoftWindow = InputSoftWindow(context)
        mInputSoftWindow?.setOnClickSendListener(listener)
        mInputSoftWindow?.showSelf(context)
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String) {
        // A null context means no toast is shown.
        context?.toastCenter(msg)
    }
}
