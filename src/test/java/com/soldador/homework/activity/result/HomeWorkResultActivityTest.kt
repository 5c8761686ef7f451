package com.soldador.homework.activity.result

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import appserver.AppServer
import com.google.gson.JsonParser
import com.soldador.homework.R
import com.soldador.homework.homeworkLesson
import com.soldador.homework.openLink
import com.soldador.homework.runFor
import com.soldador.homework.signedInServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeWorkResultActivityTest {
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
    fun theResultShowsTheScoreAndOffersTheCorrection() {
        val answers = server.homeworkLesson().getAsJsonObject("answers")
        answers.add("9101", JsonParser.parseString("""[{"contentText":"B","key":"B"}]"""))
        answers.add("9102", JsonParser.parseString("""[{"contentText":"1","key":"1"}]"""))
        server.homeworkLesson().addProperty("submitted", true)

        val intent = openLink("axx://homeworkResult?classId=501&lessonId=5101&showReward=1")
        assertEquals(HomeWorkResultActivity::class.java.name, intent.component!!.className)
        val result = Robolectric.buildActivity(HomeWorkResultActivity::class.java, intent).setup().get()
        val right = result.findViewById<TextView>(R.id.tvRightNum)
        waitOnMainLooper { right.text.toString() == "1" }
        assertEquals("/2题", result.findViewById<TextView>(R.id.tvAllNum).text.toString())
        waitOnMainLooper { result.findViewById<TextView>(R.id.tvTitle).text.toString() == "第3讲" }
        // the handed-in homework's scoreboard: its entry shows with a size and a word
        val coin = result.findViewById<RelativeLayout>(R.id.rlCoin)
        waitOnMainLooper { runFor(20); coin.isShown && coin.height > 0 }
        assertEquals("金币排行榜", (coin.getChildAt(0) as TextView).text.toString())

        // One objective question wrong: the button leads to the analysis for its correction,
        // of this lesson even after another lesson's result screen opened.
        Robolectric.buildActivity(HomeWorkResultActivity::class.java, openLink("axx://homeworkResult?classId=501&lessonId=5100&showReward=1")).setup()
        val back = result.findViewById<Button>(R.id.btn_back)
        assertEquals("去订正", back.text.toString())
        back.performClick()
        val parsing = shadowOf(result).nextStartedActivity
        assertEquals("com.soldador.homework.activity.parsing.HomeWorkParsingActivity", parsing.component!!.className)
        assertEquals("5101", parsing.getStringExtra("lessonId"))
    }
}
