package com.solvadex.utils.title

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvadex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TitleBarTest {

    @Test
    fun titleBarShowsWhatItsAttributesSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.tvTitle, "我的班级")
            .addAttribute(R.attr.tvTitleColor, "#FF0000")
            .addAttribute(R.attr.tvLeft, "返回")
            .addAttribute(R.attr.ivRightIcon, "@drawable/gs_bg_blue_btn")
            .addAttribute(R.attr.divideVisibility, "false")
            .build()
        val bar = TitleBar(activity, attrs)

        val title = bar.findViewById<TextView>(R.id.tvTitleCenter)
        assertEquals("我的班级", title.text.toString())
        assertEquals(Color.RED, title.currentTextColor)
        assertEquals("返回", bar.findViewById<TextView>(R.id.tvTitleLeft).text.toString())
        assertEquals(View.VISIBLE, bar.findViewById<TextView>(R.id.tvTitleLeft).visibility)
        val right = bar.findViewById<ImageView>(R.id.ivTitleRight)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals(R.drawable.gs_bg_blue_btn, shadowOf(right.drawable).createdFromResId)
        assertEquals(View.GONE, bar.findViewById<View>(R.id.vFakeHover).visibility)
    }
}
