package com.soldador.uicomponents

import android.widget.Button
import android.widget.TextView
import com.soldador.uicomponents.preview.UIPreviewTestComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UIPreviewActivityTest {

    @Test
    fun previewButtonOpensTheComponentPreview() {
        val preview = Robolectric.buildActivity(UIPreviewActivity::class.java).setup().get()
        val button = preview.findViewById<Button>(R.id.btnTestComponent)
        assertEquals(preview.getString(R.string.ui_test_component), button.text.toString())
        // a committed R.java keeps its numeric id, pinned by res/values/public.xml
        assertEquals(preview.getString(soldador.com.learn.R.string.app_name),
            preview.getString(com.soldador.online.elk_log.R.string.app_name))

        button.performClick()
        val started = shadowOf(preview).nextStartedActivity
        assertEquals(UIPreviewTestComponentActivity::class.java.name, started.component?.className)

        val component = Robolectric.buildActivity(UIPreviewTestComponentActivity::class.java, started).setup().get()
        val root = component.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val nameView = root.getChildAt(0) as android.view.ViewGroup
        val name = nameView.getChildAt(0) as TextView
        assertEquals(component.getString(R.string.ui_test_component_name), name.text.toString())
    }
}
