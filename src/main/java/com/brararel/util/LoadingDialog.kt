/*
 * Centred loading dialog whose dismiss stops the layout's Lottie animation before closing.
 */
package com.brararel.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.airbnb.lottie.LottieAnimationView
import com.brararel.R

class LoadingDialog(context: Context): Dialog(context, R.style.loadingDialog) {

    init {
        setContentView(R.layout.loading_layout)
        val wl = window?.attributes
        wl?.gravity = Gravity.CENTER
        window?.attributes= wl
    }

    override fun dismiss() {
        // Needs loadingView in loading_layout, since the lookup result is used without a null
        // check.
        findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        super.dismiss()
    }
}
