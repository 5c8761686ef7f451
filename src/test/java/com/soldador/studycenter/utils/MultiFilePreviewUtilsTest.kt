package com.soldador.studycenter.utils

import android.widget.FrameLayout
import com.soldador.studycenter.R
import com.soldador.studycenter.texts
import com.soldador.studycenter.ui.activity.PdfPreviewActivity
import com.soldador.studycenter.ui.activity.ZoomImgImlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** How a downloaded material opens (a PDF with a viewer app on the device: ResDownloadActivityTest). */
@RunWith(RobolectricTestRunner::class)
class MultiFilePreviewUtilsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun material(name: String): File = File(app.filesDir, "resdownload/$name").apply {
        parentFile!!.mkdirs()
        writeText("material")
    }

    @Test
    fun anImageOpensInTheZoomPage() {
        val image = material("801_m9202.png")
        MultiFilePreviewUtils.previewImage(image.absolutePath)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ZoomImgImlActivity::class.java.name, intent.component!!.className)
        assertEquals(image.absolutePath, intent.getStringExtra("data"))
        Robolectric.buildActivity(ZoomImgImlActivity::class.java, intent).setup()
    }

    @Test
    fun aPdfOpensInThePdfPageWhenNoAppViewsIt() {
        shadowOf(app).checkActivities(true)
        val pdf = material("801_m801.pdf")
        MultiFilePreviewUtils.previewPdf(pdf.absolutePath)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PdfPreviewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PdfPreviewActivity::class.java, intent).setup().get()
        assertEquals(listOf("801_m801.pdf"), texts(page.findViewById<FrameLayout>(R.id.fl_pdf_preview_container)))
    }

    @Test
    fun aMissingPdfOpensNoReader() {
        MultiFilePreviewUtils.previewPdf(File(app.filesDir, "resdownload/gone.pdf").absolutePath)

        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(PdfPreviewActivity::class.java, intent).setup().get()
        assertEquals(emptyList<String>(), texts(page.findViewById<FrameLayout>(R.id.fl_pdf_preview_container)))
    }

    @Test
    fun aMissingFileOpensNothing() {
        MultiFilePreviewUtils.previewImage(File(app.filesDir, "resdownload/gone.png").absolutePath)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast())
    }
}
