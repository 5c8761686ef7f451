/*
 * Shows a short toast built from the gsl_saas_layout_toast layout, with its tvContent text set to
 * the message. toastCenter passes Gravity.CENTER to showShort, and showShort accepts any gravity
 * with zero offsets.
 */
package com.callerex.gsl.gsl_saas.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.callerex.gsl.gsl_saas.R

object ToastUtil {
    /**
     * 居中显示Toast
     */
    fun toastCenter(context: Context, msg: String) {
        showShort(context, msg, Gravity.CENTER)
    }

    fun showShort(context: Context?, msg: String, gravity: Int) {
        val view = LayoutInflater.from(context?.applicationContext)
            .inflate(R.layout.gsl_saas_layout_toast, null)
        val tvTips = view.findViewById<TextView>(R.id.tvContent)
        tvTips.text = msg
        // The toast and its inflated view both use the application context rather than the
        // caller's context.
        val toast = Toast(context?.applicationContext)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }
}
