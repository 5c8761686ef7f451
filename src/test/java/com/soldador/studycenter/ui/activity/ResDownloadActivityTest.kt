package com.soldador.studycenter.ui.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.studycenter.R
import com.soldador.studycenter.component.service.DownloadServiceInstance
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.texts
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResDownloadActivityTest {
    private lateinit var server: AppServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = signedInServer()
        // the records of the process's earlier screens
        ResRecordDao.resCompletedMap.clear()
        ResRecordDao.resTaskdMap.clear()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the device has room for the files
        val memoryInfo = ActivityManager.MemoryInfo().apply { availMem = 512L * 1024 * 1024 }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memoryInfo)
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /** The shown text view with this text in the row, clicked. */
    private fun click(row: View, text: String) {
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(row)!!.performClick()
    }

    /** The course's materials page (opened from the course page with its course), its list shown. */
    private fun openMaterials(): Pair<ResDownloadActivity, RecyclerView> {
        val intent = Intent(app, ResDownloadActivity::class.java).putExtra("courseId", "801")
        val activity = Robolectric.buildActivity(ResDownloadActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvResDownload)
        waitOnMainLooper { texts(list).contains("课程大纲.pdf") }
        return activity to list
    }

    /** Downloads the first material (the course outline PDF) and waits until it is written. */
    private fun downloadOutline(activity: ResDownloadActivity, list: RecyclerView) {
        // on a mobile network the download asks first (DataManActivity); its yes starts it
        click(list.findViewHolderForAdapterPosition(0)!!.itemView, "下载")
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DataManActivity::class.java.name, ask.intent.component!!.className)
        assertEquals("m801", ask.intent.getStringExtra("resId"))
        shadowOf(activity).receiveResult(ask.intent, 1, Intent().putExtra("resId", "m801"))
        waitOnMainLooper { ResRecordDao.getPostCard("m801")?.downloadStatus == "over" }
    }

    /** Where the materials' download service writes the outline. */
    private val outline get() = File(DownloadServiceInstance.resDownloadService.rootPath(), "801_m801.pdf")
    private val content = "%PDF-1.4 三年级数学秋季班 课程大纲：分数的初步认识、分数的大小比较、分数的加减法"

    @Test
    fun aMaterialDownloadsAfterTheMobileNetworkPromptAndOpensThroughTheFileProvider() {
        val (activity, list) = openMaterials()
        assertTrue(texts(list).contains("第1讲 分数的初步认识"))

        downloadOutline(activity, list)
        assertEquals(content, outline.readText())

        // the finished row offers to open the file: the system viewer reads it through the FileProvider
        val firstRow = { list.findViewHolderForAdapterPosition(0)?.itemView }
        waitOnMainLooper { firstRow()?.let { texts(it).contains("查看") } == true }
        click(firstRow()!!, "查看")
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("soldador.com.learn.fileProvider", view.data!!.authority)
        assertEquals(content, app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }

    @Test
    fun anInterruptedDownloadGoesOnFromTheBytesItHolds() {
        // an earlier download of the outline stopped after its first bytes
        outline.parentFile!!.mkdirs()
        outline.writeBytes(content.toByteArray().copyOf(20))
        val (activity, list) = openMaterials()

        downloadOutline(activity, list)
        assertEquals(content, outline.readText())
    }

    @Test
    fun aLessonFolderShowsItsFiles() {
        val intent = Intent(app, ResDownloadActivity::class.java).putExtra("courseId", "801")
        val activity = Robolectric.buildActivity(ResDownloadActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvResDownload)
        waitOnMainLooper { texts(list).contains("第1讲 分数的初步认识") }

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitOnMainLooper { activity.supportFragmentManager.fragments.isNotEmpty() }
        val files = activity.supportFragmentManager.fragments.single().requireView()
        waitOnMainLooper { texts(files).contains("分数讲义.pdf") }
        assertEquals("第1讲 分数的初步认识", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
