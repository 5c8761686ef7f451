package com.soldador.englishhomework.activity

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.soldador.englishhomework.R
import com.soldador.englishhomework.event.EnglishHomeworkEventType
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishAnswerCardBuilder
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkBuilder
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.solvadex.InitBaseLib
import com.solvadex.LocalServer
import com.solvadex.base.event.EventBean
import com.solvadex.utils.error.ErrorView
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import soldador.com.learn.studentapp.classlesson.LessonDetailActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EnglishHomeworkTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity
    private val events = ArrayList<Int>()

    @Subscribe
    fun onEvent(event: EventBean) {
        events.add(event.what)
    }

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        EventBus.getDefault().register(this)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    private fun paper() = server.store().data().getAsJsonObject("english").getAsJsonArray("oralPapers")[0].asJsonObject

    @Test
    fun theOralPracticeShowsThePaperPlaysTheModelAnswerAndARecordingEndsInTheEnginesAnswer() {
        val modelAnswer = server.address() + "/oral/8801.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(modelAnswer), ShadowMediaPlayer.MediaInfo(3000, 100))
        // the server can't be reached at first: the app is pointed at a closed loopback port
        InitBaseLib.getInstance().configManager.updateMockServerIp(LocalServer().apply { stop() }.baseUrl)
        SchemeDispatcher.jumpPage(host, "axx://voicePractice?classId=502&num=2&lessonId=5202&lessonName=My%20family")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(VoiceCenterActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(VoiceCenterActivity::class.java, intent).setup().get()

        // the failed load shows the error view, whose no-network picture is its retry: it has a size inside the
        // window, and once the server answers, a finger on it loads the paper
        val error = page.findViewById<ErrorView>(R.id.evError)
        waitOnMainLooper { error.isShown }
        val retry = error.findViewById<ImageView>(com.solvadex.R.id.ivErrorStatus)
        assertEquals(R.drawable.icon_net_error, shadowOf(retry.drawable).createdFromResId)
        val decor = page.window.decorView
        layOut(decor)
        val at = IntArray(2).also { retry.getLocationInWindow(it) }
        assertTrue(retry.width > 0 && retry.height > 0 && at[1] + retry.height <= decor.height)
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + retry.width / 2f, at[1] + retry.height / 2f, 0))
        }

        // a tab a question of the paper; the word opens first
        waitOnMainLooper { page.findViewById<TabLayout>(R.id.tlVoice).tabCount == 2 }
        assertFalse(error.isShown)
        assertEquals("第2讲 ", page.findViewById<TextView>(com.solvadex.R.id.tvTitleCenter).text.toString())
        val word = page.supportFragmentManager.fragments.mapNotNull { it.view }
            .first { it.findViewById<TextView>(R.id.tvWord)?.text.toString() == "family" }
        // the guide comes first; once it is put away the word's model answer plays by itself
        val guide = ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<View>(R.id.iv_gesture) != null }
        guide.findViewById<View>(R.id.iv_gesture).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        val play = word.findViewById<ImageView>(R.id.ivPlay)
        waitOnMainLooper {
            looper.idleFor(Duration.ofMillis(100))
            shadowOf(play.drawable).createdFromResId == R.drawable.englishhomework_icon_voice_control_playing
        }

        // a recording: the microphone runs until the second tap; the scoring engine's answer shows
        val record = word.findViewById<View>(R.id.rlRecord)
        val recordText = word.findViewById<TextView>(R.id.tvRecord)
        looper.idleFor(Duration.ofSeconds(1))
        record.performClick()
        assertEquals("点击完成", recordText.text.toString())
        looper.idleFor(Duration.ofSeconds(2))
        record.performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "引擎值为0" && recordText.text.toString() == "录音" }
        assertFalse(server.hits.contains("xsd/studentapi/oralhomework/submit/one"))
    }

    @Test
    fun theReadingCardOpensThePracticeWhoseGuideStaysAwayOncePutAwayAndWhoseUndoneWordHasNoGrade() {
        // the lesson's detail, as the study tab's row opens it: its reading card opens the practice
        val lesson = Robolectric.buildActivity(LessonDetailActivity::class.java, openLink("axx://lessonDetail?classId=502&lessonId=5202")).setup().get()
        waitOnMainLooper { lesson.findViewById<View>(R.id.clBg).visibility == View.VISIBLE }
        assertEquals("去练习", lesson.findViewById<TextView>(R.id.tvEnglishStatus).text.toString())
        val practice = {
            lesson.findViewById<View>(R.id.cvEnglish).performClick()
            val intent = shadowOf(lesson).nextStartedActivity
            assertEquals(VoiceCenterActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(VoiceCenterActivity::class.java, intent).setup().get()
            waitOnMainLooper { page.findViewById<TabLayout>(R.id.tlVoice).tabCount == 2 }
            page
        }
        val guideShown = { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.iv_gesture) != null } }

        val page = practice()
        // the word is not read yet: it shows no grade
        val word = page.supportFragmentManager.fragments.mapNotNull { it.view }
            .first { it.findViewById<TextView>(R.id.tvWord)?.text.toString() == "family" }
        assertEquals(View.GONE, word.findViewById<View>(R.id.rlVoiceStatus).visibility)
        // the guide comes the first time; once put away, the next visit has none
        assertTrue(guideShown())
        ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<View>(R.id.iv_gesture) != null }
            .findViewById<View>(R.id.iv_gesture).performClick()
        waitOnMainLooper { paper()["cancelEnglishWindow"].asInt == 1 }
        page.finish()

        practice()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(guideShown())
    }

    @Test
    fun theAnswerCardShowsTheScoresAndHandsInThePaper() {
        // the word is answered, the sentence is not
        paper().getAsJsonArray("questions")[0].asJsonObject.apply {
            addProperty("submitStatus", 1)
            addProperty("score", 80)
        }
        EnglishHomeworkOptions.getInstance().with(host).start(JumpDoEnglishAnswerCardBuilder()
                .setClassId("502").setLessonId("5202").setNum("2").setLessonName("My family"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(VoiceAnswerCardActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(VoiceAnswerCardActivity::class.java, intent).setup().get()

        val total = page.findViewById<TextView>(R.id.tvTotalScore)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { total.text.toString() == "40" && (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("80/100", page.findViewById<TextView>(R.id.tvWordProgress).text.toString())

        page.findViewById<Button>(R.id.btnConfirm).performClick()
        // the confirmation dialog: its "提交" hands the paper in
        waitOnMainLooper { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvCancel) != null } }
        val confirm = ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<TextView>(R.id.tvCancel) != null }
        assertEquals("提交", confirm.findViewById<TextView>(R.id.tvCancel).text.toString())
        confirm.findViewById<TextView>(R.id.tvCancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitOnMainLooper { events.contains(EnglishHomeworkEventType.TASK_COMPLETE) }
        assertTrue(paper()["submitted"].asBoolean)
        assertEquals("8802", paper()["doNotTopicIds"].asString)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aLessonNameWithAHashAndAnAmpersandReachesThePracticeAndTheAnswerCardWhole() {
        val name = "Unit 2 #1 & more"
        EnglishHomeworkOptions.getInstance().with(host).start(JumpDoEnglishHomeworkBuilder()
                .setClassId("502").setLessonId("5202").setNum("2").setLessonName(name).setFlag("1"))
        val practice = shadowOf(host).nextStartedActivity
        assertEquals(name, practice.getStringExtra("lessonName"))
        assertEquals("1", practice.getStringExtra("flag"))

        // the answer card names the lesson before its class and lesson: it still loads the paper
        EnglishHomeworkOptions.getInstance().with(host).start(JumpDoEnglishAnswerCardBuilder()
                .setClassId("502").setLessonId("5202").setNum("2").setLessonName(name))
        val page = Robolectric.buildActivity(VoiceAnswerCardActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitOnMainLooper { (page.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun aReadWordShowsItsMissedLettersInRed() {
        paper().getAsJsonArray("questions")[0].asJsonObject.apply {
            addProperty("submitStatus", 1)
            addProperty("score", 70)
            add("studentEnglishHomeworkResults", JsonParser.parseString(
                    "[{\"englishChar\": \"fa\", \"charResult\": 3}, {\"englishChar\": \"mi\", \"charResult\": 0}, {\"englishChar\": \"ly\", \"charResult\": 0}]"))
        }
        SchemeDispatcher.jumpPage(host, "axx://voicePractice?classId=502&num=2&lessonId=5202&lessonName=My%20family")
        val page = Robolectric.buildActivity(VoiceCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitOnMainLooper { page.findViewById<TabLayout>(R.id.tlVoice).tabCount == 2 }
        val word = page.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<TextView>(R.id.tvWord) }
            .first { it.text.toString() == "family" }.text as? Spanned
        val red = word?.getSpans(0, word.length, ForegroundColorSpan::class.java)
            ?.singleOrNull { it.foregroundColor == Color.parseColor("#FF3D3D") }
        assertEquals("fa", red?.let { word.subSequence(word.getSpanStart(it), word.getSpanEnd(it)).toString() })
    }

    @Test
    fun theChineseTestRecordsOnTheScoringEngine() {
        SchemeDispatcher.jumpPage(host, "axx://chinesePractice")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AIChineseActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AIChineseActivity::class.java, intent).setup().get()

        val record = page.findViewById<Button>(R.id.btn_StartRecord)
        shadowOf(Looper.getMainLooper()).idle()
        record.performClick()
        assertEquals("录音中", record.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        record.performClick()
        assertEquals("开始录音", record.text.toString())
        // the recording goes to the scoring engine, whose stand-in has no native engine behind it
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "引擎值为0" }
    }
}
