/*
 * Builds and shows a short toast whose body is inflated from a custom layout, with the message
 * text set into it and placed by the given gravity with no offset.
 */
package com.soldador.axxdtlive.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.soldador.axxdtlive.R

object ToastUtil {

    /**
     * Holds the most recently built toast; each call to showShort replaces it with a new instance.
     */
    private var toast: Toast? = null

    fun showShort(context: Context?, msg: String, gravity: Int) {
        toast = Toast(context?.applicationContext)
        // The layout is inflated from the caller's context, while the toast itself is built on the
        // application context.
        val view = LayoutInflater.from(context).inflate(R.layout.dtlive_layout_toast, null)
        val tvContent: TextView? = view.findViewById(R.id.tvContent)
        toast?.view = view
        toast?.duration = Toast.LENGTH_SHORT
        tvContent?.text = msg
        toast?.setGravity(gravity, 0, 0)
        toast?.show()
    }
}
