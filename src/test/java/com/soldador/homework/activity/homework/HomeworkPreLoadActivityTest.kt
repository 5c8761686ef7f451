package com.soldador.homework.activity.homework

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.soldador.homework.R
import com.soldador.homework.homeworkLesson
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoPreloadHomeworkBuilder
import com.soldador.homework.openLink
import com.soldador.homework.signedInServer
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.update.UpdateResUtil
import com.solvadex.utils.FileUtil
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeworkPreLoadActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun thePreloadRouteShowsTheHomeworkAndStartsIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeworkOptions.getInstance().with(host).start(JumpDoPreloadHomeworkBuilder()
                .setClassId("501").setLessonId("5101").setLessonTitle("分数的初步认识").setNum("3").setFlag("1"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HomeworkPreLoadActivity::class.java.name, intent.component!!.className)

        val preload = Robolectric.buildActivity(HomeworkPreLoadActivity::class.java, intent).setup().get()
        val count = preload.findViewById<TextView>(R.id.tvQuestionNum)
        waitOnMainLooper { count.text.contains("3") }
        // The lesson has no all-right reward: its row is hidden with the amount in it.
        assertFalse(preload.findViewById<View>(R.id.tvGoldNum).isShown)

        preload.findViewById<TextView>(R.id.tvStartAnswer).performClick()
        val next = shadowOf(preload).nextStartedActivity
        assertEquals(HomeWorkActivity::class.java.name, next.component!!.className)
        assertEquals("5101", next.getStringExtra("lessonId"))
    }

    @Test
    fun aLessonTheLocalPagesCannotShowFetchesTheH5PackagesAndTheHomeworkRunsFromThem() {
        server.homeworkLesson().addProperty("supportNewQuestion", 0)
        // its second question is a word-selection one, which has a page of its own
        server.homeworkLesson().getAsJsonArray("questions")[1].asJsonObject.addProperty("topicType", 13)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        waitOnMainLooper { !UpdateResUtil.instance.isNetUpdating }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeworkOptions.getInstance().with(host).start(JumpDoPreloadHomeworkBuilder()
                .setClassId("501").setLessonId("5101").setLessonTitle("分数的初步认识").setNum("3").setFlag("1"))
        Robolectric.buildActivity(HomeworkPreLoadActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()

        // The update prompt: updating fetches the resource packages the update server lists and unpacks them.
        // (the loading dialog shows first)
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvToUpdate) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvToUpdate).performClick()
        waitOnMainLooper { server.hits.contains("GET update/files/prod-tol.zip") && !UpdateResUtil.instance.isNetUpdating }
        val page = File(FileUtil.getHtmlPath("axx", "newZuoye.html"))
        assertTrue(page.readText().contains("function showHTML"))
        assertEquals("1.0.0", UpdateResUtil.instance.getResVersionNum("prod-axx"))

        // The homework's question page loads that local file.
        val homework = Robolectric.buildActivity(HomeWorkActivity::class.java,
                openLink("axx://doHomework?classId=501&lessonId=5101&lessonTitle=x&flag=1&num=3&questionIndex=-1&action=0")).setup().get()
        waitOnMainLooper { homework.findViewById<NoScrollViewPager>(R.id.viewPager).adapter?.count == 3 }
        val web = homework.supportFragmentManager.fragments.first { it is HomeWorkFragment && it.isVisible }
                .requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        assertEquals("file://" + page.path, shadowOf(web).lastLoadedUrl)
        val selection = File(FileUtil.getHtmlPath("axx", "selection/index.html"))
        assertTrue(homework.supportFragmentManager.fragments.filterIsInstance<HomeWorkFragment>().any {
            shadowOf(it.requireView().findViewById<HomeWorkWebview>(R.id.wwView)).lastLoadedUrl == "file://" + selection.path })
        assertTrue(selection.readText().contains("function showHTML"))
    }
}
