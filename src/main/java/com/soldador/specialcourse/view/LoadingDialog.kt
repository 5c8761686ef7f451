/*
 * Shows a loading dialog in the centre of the screen. The constructor applies the loadingDialog
 * style and layout, then copies the window attributes, sets their gravity to center and assigns
 * them back so the window applies the change.
 */
package com.soldador.specialcourse.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.soldador.specialcourse.R

class LoadingDialog(context: Context) : Dialog(context, R.style.loadingDialog) {

    init {
        setContentView(R.layout.specialcourse_loading_dialog)
        val window = getWindow()
        val attributes = window?.attributes
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
    }

    override fun dismiss() {
        super.dismiss()
    }
}
