package com.soldador.homework.activity.selfrating

import android.widget.ImageView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.google.gson.JsonParser
import com.soldador.homework.R
import com.soldador.homework.homeworkLesson
import com.soldador.homework.openLink
import com.soldador.homework.signedInServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelfRatingActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
        server.homeworkLesson().getAsJsonObject("answers").add("9103", JsonParser.parseString("""[{"contentText":"img/a.png","key":"img/a.png"}]"""))
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun ratingTheSubjectiveQuestionRightSubmitsTheMark() {
        val intent = openLink("axx://selfRating?classId=501&lessonId=5101&lessonTitle=x&num=3")
        assertEquals(SelfRatingActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(SelfRatingActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        waitOnMainLooper { pager.adapter?.count == 1 }

        activity.findViewById<ImageView>(R.id.ivRight).performClick()
        waitOnMainLooper { activity.isFinishing }
        assertEquals(1, server.homeworkLesson().getAsJsonObject("selfMarks").get("9103").asInt)
    }
}
