package com.soldador.englishrecite.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.brararel.util.SchemeDispatcher
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.soldador.englishrecite.R
import com.soldador.englishrecite.adapter.ListenClassMateAdapter
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.fragment.ListenClassMateDialogFragment
import com.soldador.englishrecite.fragment.TopicListDialogFragment
import com.soldador.englishrecite.status.Status
import com.soldador.englishrecite.view.EnglishReciteContentView
import com.soldador.englishrecite.view.EnglishReciteControlView
import com.soldador.englishrecite.view.StrengthenOrWonderfulContentView
import com.solvadex.base.event.EventBean
import com.solvadex.InitBaseLib
import com.solvadex.LocalServer
import com.solvadex.utils.error.ErrorView
import com.solvadex.waitOnMainLooper
import com.soldador.homework.layOut
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.studycenter.signedInServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EnglishReciteTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity
    private val events = ArrayList<Int>()

    @Subscribe
    fun onEvent(event: EventBean) {
        events.add(event.what)
    }

    @Before
    fun signIn() {
        server = signedInServer()
        EventBus.getDefault().register(this)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    private fun paper() = server.store().data().getAsJsonObject("english").getAsJsonArray("recitePapers")[0].asJsonObject

    private fun openRecitation(serverDownFirst: Boolean = false): EnglishReciteActivity {
        // the server can't be reached at first: the app is pointed at a closed loopback port
        if (serverDownFirst) InitBaseLib.getInstance().configManager.updateMockServerIp(LocalServer().apply { stop() }.baseUrl)
        SchemeDispatcher.jumpPage(host, "axx://AiEnglishRecite?classId=503&lessonId=5303&version=&num=3")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(EnglishReciteActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(EnglishReciteActivity::class.java, intent).setup().get()
        if (serverDownFirst) {
            // the failed load shows the error picture; once the server answers, a finger on it loads the paper
            val error = page.findViewById<ErrorView>(R.id.evError)
            waitOnMainLooper { error.isShown }
            InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
            tapAtCentre(error.findViewById(com.solvadex.R.id.ivErrorStatus))
        }
        // the SingSound stand-in answers that there is no engine; the paper is shown all the same
        waitOnMainLooper { page.findViewById<TabLayout>(R.id.tlVoice).tabCount == 2 }
        return page
    }

    @Test
    fun theRecitationShowsThePassageAndTheSentenceAndPlaysTheModelAudio() {
        val modelAudio = server.address() + "/recite/99011.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(modelAudio), ShadowMediaPlayer.MediaInfo(3000, 100))
        val page = openRecitation(serverDownFirst = true)
        assertEquals("第3讲 ", page.findViewById<TextView>(com.solvadex.R.id.tvTitleCenter).text.toString())

        // the passage opens first (the first question not handed in): one view a paragraph
        val paragraphs = page.supportFragmentManager.fragments.mapNotNull { it.view }
            .single { it.findViewById<View>(R.id.svOutter) != null }.findViewById<LinearLayout>(R.id.llContent)
        assertEquals(2, paragraphs.childCount)
        assertEquals("I have a happy family.",
            (paragraphs.getChildAt(0) as EnglishReciteContentView).findViewById<TextView>(R.id.tvReciteContent).text.toString())
        // its paragraphs are not recited yet: they show no grade
        assertEquals(View.GONE, (paragraphs.getChildAt(0) as EnglishReciteContentView).findViewById<View>(R.id.rlEnglishReciteStatus).visibility)
        // its first paragraph's model audio is played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitOnMainLooper { EnglishReciteBaseActivity.mPlayer.isPlaying }
        val first = (paragraphs.getChildAt(0) as EnglishReciteContentView).controlView
        assertEquals(Status.PLAYING, first.mStatus)

        // the sentence, handed in already, shows its grade
        page.findViewById<TabLayout>(R.id.tlVoice).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val sentences = page.supportFragmentManager.fragments.map { it.view }.filter { it?.findViewById<View>(R.id.ercvContent) != null }
        assertEquals(1, sentences.size)
        val sentence = sentences[0]!!.findViewById<EnglishReciteContentView>(R.id.ercvContent)
        assertEquals("This is my mother.", sentence.findViewById<TextView>(R.id.tvReciteContent).text.toString())
        assertEquals("良好", sentence.findViewById<TextView>(R.id.tvEnglishReciteStatus).text.toString())
        assertTrue(sentences[0]!!.findViewById<EnglishReciteControlView>(R.id.controlView).mHavePlayBack)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAnswerCardHandsThePaperInAndOpensTheReport() {
        val page = openRecitation()
        page.findViewById<ImageView>(R.id.ivShowAll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = page.supportFragmentManager.findFragmentByTag("dialog") as TopicListDialogFragment
        // the card heads each question by its kind: the sentence, then the passage
        val topics = card.dialog!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { topics.childCount == 4 }
        assertEquals(listOf("背诵句子", "背诵短文"), (0 until 4).mapNotNull { (topics.getChildAt(it) as? TextView)?.text?.toString() })
        val submit = card.dialog!!.findViewById<Button>(R.id.btnSubmit)
        assertEquals(View.VISIBLE, submit.visibility)

        submit.performClick()
        waitOnMainLooper { events.contains(EnglishReciteEventType.TASK_COMPLETE) }
        assertEquals(1, paper()["commitLastOne"].asInt)
        val report = shadowOf(page).nextStartedActivity
        assertEquals(EnglishReciteResultActivity::class.java.name, report.component!!.className)
        assertEquals("503", report.getStringExtra("classId"))
        assertTrue(page.isFinishing)

        // opened again for correction, no page shows 提交: the sentence stands in its page, above its keys
        val again = openRecitation()
        again.findViewById<TabLayout>(R.id.tlVoice).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val sentence = again.supportFragmentManager.fragments.mapNotNull { it.view }.single { it.findViewById<View>(R.id.ercvContent) != null }
        layOut(again.window.decorView)
        val text = sentence.findViewById<TextView>(R.id.tvReciteContent)
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        assertTrue((sentence.findViewById<View>(R.id.ercvContent).parent as View).height > 0 && text.height > 0)
        assertTrue(top(text) + text.height <= top(sentence.findViewById(R.id.controlView)))
    }

    @Test
    fun aSecondReportLeavesTheFirstOnItsOwnLesson() {
        val report = { link: String ->
            SchemeDispatcher.jumpPage(host, link)
            Robolectric.buildActivity(EnglishReciteResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        }
        val first = report("axx://AiEnglishReciteResult?classId=503&lessonId=5303")
        waitOnMainLooper { first.findViewById<TextView>(R.id.tvTitle).text.toString() == "第3讲" }
        report("axx://AiEnglishReciteResult?classId=504&lessonId=5404")

        // the first report's 去订正 opens its own lesson
        first.findViewById<Button>(R.id.btn_back).performClick()
        val correction = shadowOf(first).nextStartedActivity
        assertEquals("503", correction.getStringExtra("classId"))
        assertEquals("5303", correction.getStringExtra("lessonId"))
    }

    @Test
    fun theReportListsWhatToStrengthenAndAClassmateIsLikedOnce() {
        SchemeDispatcher.jumpPage(host, "axx://AiEnglishReciteResult?classId=503&lessonId=5303")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(EnglishReciteResultActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(EnglishReciteResultActivity::class.java, intent).setup().get()
        waitOnMainLooper { page.findViewById<TextView>(R.id.tvTitle).text.toString() == "第3讲" }
        // the sentence scored 80, the passage nothing yet: 40 on average, its 9 words missed
        assertEquals("40", page.findViewById<TextView>(R.id.tvScore).text.toString())
        assertEquals("9", page.findViewById<TextView>(R.id.tvMissedReadWord).text.toString())
        assertEquals("需加强的内容", page.findViewById<TextView>(R.id.tvStrengthenOrWonderfulStatus).text.toString())
        val items = page.findViewById<LinearLayout>(R.id.llStrengthenOrWonderful)
        assertEquals(2, items.childCount)

        // the classmates' recordings of the first paragraph
        val item = items.getChildAt(0) as StrengthenOrWonderfulContentView
        assertEquals("I have a happy family.", item.findViewById<TextView>(R.id.tvRefText).text.toString())
        item.findViewById<TextView>(R.id.tvListen).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val listen = page.supportFragmentManager.findFragmentByTag("listenClassMate") as ListenClassMateDialogFragment
        val list = listen.dialog!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("王小红", row.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("0", row.findViewById<TextView>(R.id.tvLikeNum).text.toString())

        row.findViewById<View>(R.id.ll_heart).performClick()
        val liked = { (server.store().data().getAsJsonObject("english").getAsJsonArray("reciteAnswers")[1] as JsonObject).getAsJsonArray("likedBy") }
        waitOnMainLooper { liked().size() == 1 && list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvLikeNum)?.text.toString() == "1" }
        assertEquals(20001, liked()[0].asInt)

        // her recording: the address the row hands the player is served, as a player reads it, as MPEG-1 Layer III
        // frames at a constant bit rate, 5 s long, the length the row shows
        val recording = (list.adapter as ListenClassMateAdapter).data[1].answer!!
        val served = URL(recording).openConnection() as HttpURLConnection
        assertEquals(200, served.responseCode)
        assertEquals("audio/mpeg", served.contentType)
        val mp3 = served.inputStream.readBytes()
        assertEquals(listOf(0xFF, 0xFB), listOf(mp3[0].toInt() and 0xFF, mp3[1].toInt() and 0xFF))
        val kbps = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)[mp3[2].toInt() shr 4 and 0xF]
        val length = mp3.size * 8 / kbps
        assertEquals(5000.0, length.toDouble(), 24.0)
        val time = { list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTime).text.toString() }
        assertEquals("5''", time())
        // the player, handed that, plays it (the list drops a tap within a second of the last): the row counts down
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), ShadowMediaPlayer.MediaInfo(length, 0))
        Thread.sleep(1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_sound).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(time(), time().removeSuffix("''").toInt() < 5)
    }
}
