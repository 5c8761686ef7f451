package com.soldador.app.activity.pdf

import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.homework.openLink
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import com.tencent.smtt.sdk.TbsReaderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PDFActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() = stopServer(server)

    @Test
    fun theLinksPdfIsDownloadedAndOpenedInTheReader() {
        val url = server.address() + "/studycenter/files/outline-801.pdf"
        val link = openLink("axx://PDFViewer?url=" + Uri.encode(url) + "&title=" + Uri.encode("课程大纲"))
        val activity = Robolectric.buildActivity(PDFActivity::class.java, link).setup().get()
        assertEquals("课程大纲", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val reader = activity.findViewById<FrameLayout>(R.id.flPdf).getChildAt(0) as TbsReaderView
        waitOnMainLooper { reader.childCount == 1 }
        assertEquals("outline-801.pdf", (reader.getChildAt(0) as TextView).text.toString())
    }
}
