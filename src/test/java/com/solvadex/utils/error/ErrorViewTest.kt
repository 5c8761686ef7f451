package com.solvadex.utils.error

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.solvadex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorViewTest {

    @Test
    fun errorViewShowsTheIconItsAttributesSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.icon_net, "@drawable/gs_bg_blue_btn")
            .addAttribute(R.attr.icon_uncontent, "@drawable/gs_bg_maingreen_btn")
            .build()
        val errorView = ErrorView(activity, attrs)
        val content = View(activity)
        errorView.register(content)
        assertEquals(View.GONE, errorView.visibility)

        errorView.netError()
        val icon = errorView.findViewById<ImageView>(R.id.ivErrorStatus)
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(View.GONE, content.visibility)
        assertEquals(R.drawable.gs_bg_blue_btn, shadowOf(icon.drawable).createdFromResId)

        errorView.unContentError()
        assertEquals(R.drawable.gs_bg_maingreen_btn, shadowOf(icon.drawable).createdFromResId)

        errorView.normalError()
        assertEquals(View.GONE, errorView.visibility)
        assertEquals(View.VISIBLE, content.visibility)
    }
}
