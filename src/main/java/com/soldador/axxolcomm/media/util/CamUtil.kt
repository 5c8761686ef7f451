/*
 * Helpers for camera screens: slide transitions for entering and leaving, window flags for drawing
 * under transparent system bars, immersive hiding of those bars, and orientation queries. Each
 * takes a nullable activity or context and either returns quietly or falls back to the application
 * from Utils when it is absent. The orientation checks read the resources configuration at call
 * time, so they follow the current rotation; CamSizeUtil relies on isLandscape this way.
 */
package com.soldador.axxolcomm.media.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.R

object CamUtil {

    /**
     * Call this right after startActivity so the transition applies; the new screen slides in
     * while the outgoing one uses the no-op animation.
     */
    fun animIn(act: Activity?, isPortrait: Boolean = true) {
        if (isPortrait) {
            act?.overridePendingTransition(R.anim.axxtolbase_cam_activity_portrait_in, R.anim.axxtolbase_cam_activity_no)
        } else {
            act?.overridePendingTransition(R.anim.axxtolbase_cam_activity_landscape_in, R.anim.axxtolbase_cam_activity_no)
        }
    }

    /**
     * Call this right after finish; the closing screen slides out while the one underneath stays
     * still.
     */
    fun animOut(act: Activity?, isPortrait: Boolean = true) {
        if (isPortrait) {
            act?.overridePendingTransition(R.anim.axxtolbase_cam_activity_no, R.anim.axxtolbase_cam_activity_portrait_out)
        } else {
            act?.overridePendingTransition(R.anim.axxtolbase_cam_activity_no, R.anim.axxtolbase_cam_activity_landscape_out)
        }
    }

    /**
     * 适配全面屏
     */
    fun fitComprehensiveScreen(activity: Activity?) {
        if (activity == null) return
        val window = activity.window ?: return

        // Below API 21 the window is left unchanged, since bar colors can only be set from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window!!.navigationBarColor = Color.TRANSPARENT
            window!!.statusBarColor = Color.TRANSPARENT
        }
    }

    fun hideSystemUI(activity: Activity?) {
        if (activity == null) return
        val window = activity.window ?: return

        val decorView = window.decorView ?: return
        // From KitKat on, the sticky immersive flag lets a swipe show the bars briefly before they
        // hide again, and the layout flags keep content from resizing when that happens.
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                            View.GONE
                                        else
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun screenOrientation(context: Context? = null): Int {
        // Falls back to portrait when neither a context nor the application is available, and also
        // when the configuration is missing.
        val ctx = context ?: Utils.getApp() ?: return Configuration.ORIENTATION_PORTRAIT

        return ctx?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
    }

    fun isPortrait(context: Context? = null): Boolean {
        // Returns false when there is no context, so isPortrait and isLandscape can both be false,
        // as they also are for an undefined orientation.
        val ctx = context ?: Utils.getApp() ?: return false

        return ctx?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun isLandscape(context: Context? = null): Boolean {
        val ctx = context ?: Utils.getApp() ?: return false

        return ctx?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
