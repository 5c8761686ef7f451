package com.soldador.app.activity.testreport

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestReportActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() = stopServer(server)

    @Test
    fun theGradeListFromTheServerOpensAGradesReportAndRecordsItSeen() {
        val activity = Robolectric.buildActivity(TestReportActivity::class.java, openLink("axx://testReport")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvGrade)
        waitOnMainLooper { list.adapter!!.itemCount == 3 }
        layOut(list)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as TextView
        assertEquals(listOf("小学", "三年级", "四年级"), (0..2).map { row(it).text.toString() })

        row(0).performClick()
        waitOnMainLooper { true }
        assertNull(shadowOf(activity).nextStartedActivity)

        row(1).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        // the report page is the server's
        val page = shadowOf(activity).nextStartedActivity.getStringExtra("url")!!
        assertEquals(server.address() + "/report/8301.html", page)
        assertEquals(200, (java.net.URL(page).openConnection() as java.net.HttpURLConnection).responseCode)
        val report = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001")
            .getAsJsonObject("testReport").getAsJsonObject("reports").getAsJsonArray("3")[0].asJsonObject
        waitOnMainLooper { synchronized(server.store()) { report.get("viewed").asInt == 1 } }

        row(2).performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "暂无测评报告" }
    }
}
