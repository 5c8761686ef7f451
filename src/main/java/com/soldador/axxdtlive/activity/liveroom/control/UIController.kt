/*
 * Keeps shared live-room UI state in one object: an eye-shield overlay toggled on the activity's
 * content frame, a single loading dialog with a Lottie animation, the current input window, and
 * centered toasts. The fields live in the object, so every caller shares one overlay id and one
 * loading dialog. Calls to loading and dismissLoading therefore work as a pair wherever they are
 * made.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxdtlive.R
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxdtlive.windows.InputSoftWindow

object UIController {

    /**
     * -1 means no overlay is shown; otherwise it holds the overlay view's generated id, so the
     * next call can find and remove it.
     */
    private var isEyeShieldMode: Int = -1
    private var mLoadingDialog: AlertDialog? = null
    private var mInputSoftWindow: InputSoftWindow? = null

    /**
     * Each call toggles: the first adds the overlay and the next removes it; contexts that are not
     * an Activity are ignored.
     */
    fun eyeShield(context: Context?) {
        if (context !is Activity) return

        val current = context.findViewById<FrameLayout>(android.R.id.content)

        // generateViewId returns values of 1 or more, so any stored id leads to the remove branch.
        if (isEyeShieldMode <= 0) {
            val v = View(context)
            // A translucent amber tint over the room.
            v.setBackgroundResource(R.drawable.gsl_saas_bg_half_eyeshield)
            isEyeShieldMode = View.generateViewId()
            v.id = isEyeShieldMode
            // Added as the last child, full size, so it draws over all existing content.
            current.addView(v, current.childCount, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        } else {
            current.removeView(current.findViewById(isEyeShieldMode))
            isEyeShieldMode = -1
        }
    }

    fun showSoftInput() {
    }

    fun hideSoftInput() {
    }

    fun showInputWindow(view: View,
                        context: Context?,
                        onClickSendListener: InputSoftWindow.onClickSendListener) {
        if (context == null) return
        // A new window is created on each call and replaces the stored reference.
        mInputSoftWindow = InputSoftWindow(context)
        mInputSoftWindow?.setOnClickSendListener(onClickSendListener)
        mInputSoftWindow?.showSelf(context)
    }

    @JvmStatic
    fun loading(context: Context?) {
        // Skips non-Activity or destroyed contexts; a dialog still showing is dismissed first, so
        // only one dialog is tracked.
        if (context !is Activity || context.isDestroyed) return
        if (mLoadingDialog != null) {
            if (mLoadingDialog?.isShowing == true) {
                mLoadingDialog?.dismiss()
            }
        }
        mLoadingDialog = AlertDialog.Builder(context, R.style.WrapDialog)
                .create()
        val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.dtlive_layout_loading, null)
        mLoadingDialog?.setView(view)
        mLoadingDialog?.setCanceledOnTouchOutside(false)
        if (mLoadingDialog?.isShowing == false && !context.isDestroyed) {
            mLoadingDialog?.show()
            // Looked up only after show, since the dialog's content is attached when it is shown.
            val lottie = mLoadingDialog?.findViewById<View>(R.id.lottieView) as LottieAnimationView
            lottie.playAnimation()
        }
    }

    @JvmStatic
    fun dismissLoading() {
        // The animation is cancelled before the dismiss, and any exception is caught, so the field
        // below is cleared every time.
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog?.isShowing == true) {
                    val lottie = mLoadingDialog?.findViewById<View>(R.id.lottieView) as LottieAnimationView
                    lottie.cancelAnimation()
                    mLoadingDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
        }
        // Cleared in every case, so dismissLoading can be called again, or with no dialog open,
        // without effect.
        mLoadingDialog = null
    }


    @JvmStatic
    fun showToast(context: Context?, msg: String) {
        // A null context is ignored.
        context?.let { toastCenter(it, msg) }
    }

}
