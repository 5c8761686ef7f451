package com.soldador.axxdtlive.windows

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.soldador.axxdtlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InputSoftWindowTest {

    /** The chat input sends what was typed; blank input is refused with a toast and not sent. */
    @Test
    fun sendsTypedTextAndRefusesBlank() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = mutableListOf<String>()
        val window = InputSoftWindow(activity)
        window.setOnClickSendListener(object : InputSoftWindow.onClickSendListener {
            override fun onSend(content: String) {
                sent.add(content)
            }
        })
        window.showSelf(activity)
        val input = window.contentView.findViewById<EditText>(R.id.etSaySomePop)

        input.setText("老师好 ")
        window.contentView.findViewById<android.view.View>(R.id.vSendMsg).performClick()
        input.setText("   ")
        window.contentView.findViewById<android.view.View>(R.id.vSendMsg).performClick()

        assertEquals(listOf("老师好 "), sent)
        assertEquals("不能发送空消息", ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.soldador.axxolcomm.R.id.tv_message).text.toString())
    }
}
