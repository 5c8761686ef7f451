package com.callerex.gsl.gslsaascore.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.callerex.gsl.gslsaascore.R

/**
 * Shows a short toast using a custom layout.
 */
object ToastUtil {
    private var toast:Toast? = null
    /**
     * Each call builds a new Toast and inflates the layout from the application context, so a
     * fresh view is shown every time. The msg goes into tvContent, and the toast is placed at the
     * given gravity with no x or y offset.
     */
    fun showShort(context: Context?, msg:String, gravity:Int){
        toast = Toast(context?.applicationContext)
        val view =
            LayoutInflater.from(context?.applicationContext).inflate(R.layout.gsl_sass_core_layout_toast, null)
        val tvContent  = view.findViewById<TextView>(R.id.tvContent)
        toast?.apply {
            setView(view)
            duration = Toast.LENGTH_SHORT
            // The safe call skips the text when the layout has no tvContent view.
            tvContent?.text = msg
            setGravity(gravity, 0, 0)
            show()
        }
    }
}
