package com.soldador.homework.activity.answercard

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.google.gson.JsonParser
import com.soldador.homework.R
import com.soldador.homework.activity.result.HomeWorkResultActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnswerCardActivityTest {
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
    fun submittingAllNamesTheUnansweredThenSubmitsAndOpensTheResult() {
        server.homeworkLesson().getAsJsonObject("answers").add("9101", JsonParser.parseString("""[{"contentText":"B","key":"B"}]"""))
        val intent = openLink("axx://answerCard?classId=501&lessonId=5101&flag=1&lessonTitle=x&source=1&action=0")
        assertEquals(AnswerCardActivity::class.java.name, intent.component!!.className)
        val card = Robolectric.buildActivity(AnswerCardActivity::class.java, intent).setup().get()
        val list = card.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) >= 3 }

        card.findViewById<Button>(R.id.btnConfirm).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("题目2、3还未回答哦～", dialog.findViewById<TextView>(R.id.tvTips).text.toString())
        dialog.findViewById<TextView>(R.id.tvCancel).performClick()
        runFor(400)
        waitOnMainLooper { server.homeworkLesson().get("submitted").asBoolean && shadowOf(card).peekNextStartedActivity() != null }
        assertEquals(HomeWorkResultActivity::class.java.name, shadowOf(card).nextStartedActivity.component!!.className)
    }
}
