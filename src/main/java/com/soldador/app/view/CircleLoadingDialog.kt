/*
 * Shows a dialog in the loadingDialog style with the circle loading layout, its window gravity set
 * to center.
 */
package com.soldador.app.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.brararel.R

class CircleLoadingDialog( context: Context) : Dialog(context, R.style.loadingDialog) {


    init {
        setContentView(com.soldador.app.R.layout.app_circle_loading)

        window?.apply {
            attributes = attributes?.also { it.gravity = Gravity.CENTER }
        }
    }
}
