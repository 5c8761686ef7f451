package com.velnevio.baselibrary.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A small notice dialog: a title, a text and one button whose click the caller handles.
 */
class TipDialog(context: Context) : Dialog(context) {
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 17f }
    private val desView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 15f }
    private val button1 = Button(context)

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(titleView)
            addView(desView)
            addView(button1)
        })
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTextDes(text: String) {
        desView.text = text
    }

    fun setButton1(text: String, listener: (View, TipDialog) -> Unit) {
        button1.text = text
        button1.setOnClickListener { listener(it, this) }
    }
}
