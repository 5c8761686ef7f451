package com.soldador.largeclasshomework.ui.follow.activity

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.solvadex.base.adapter.CommentVpAdapter
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.homework.layOut
import com.soldador.homework.runFor
import com.soldador.newgrouplive.tapAtCentre
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.callBridge
import com.soldador.largeclasshomework.lastUrl
import com.soldador.largeclasshomework.openRoute
import com.soldador.largeclasshomework.promptPage
import com.soldador.largeclasshomework.webIn
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertTrue
import com.soldador.largeclasshomework.runUntil
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadSentenceFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadShortEssayFragment
import com.soldador.largeclasshomework.ui.follow.frag.FollowReadWordFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FollowReadActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
        // the model readings, one second each
        listOf("7101", "7102", "7104", "7105").forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + "/voice/$it.mp3"), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theReadAloudPagesPlayTheModelAndReportThatNoEngineScoredTheRecording() {
        val intent = openRoute(OnLineRouterPath.largeClassHomeworkFollowRead, "courseId" to "3001", "diyLessonId" to "5001",
                screen = FollowReadActivity::class.java)
        val screen = Robolectric.buildActivity(FollowReadActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<NoScrollViewPager>(R.id.viewpager_follow_read)
        runUntil { pager.adapter?.count == 3 }
        layOut(screen.window.decorView)
        // the word, sentence and essay pages of the server's questions
        val pages = (0 until 3).map { (pager.adapter as CommentVpAdapter).getItem(it) }
        assertEquals(listOf(FollowReadWordFragment::class.java, FollowReadSentenceFragment::class.java, FollowReadShortEssayFragment::class.java),
                listOf(pages[0].javaClass, pages[1].javaClass, pages[2].javaClass))

        // the word page plays the model reading, then records; there is no scoring engine here, so the
        // recording scores 0 and the page offers another try
        val word = pages[0].requireView()
        val score = word.findViewById<TextView>(R.id.tv_fr_score)
        runUntil { score.text.isNotEmpty() }
        assertEquals("0分", score.text.toString())
        assertEquals(View.VISIBLE, word.findViewById<View>(R.id.ll_fr_rerecord).visibility)
        // the page's keys show their word: the title bar's back and the translate key's picture (a word image, not a plain shape)
        assertTrue(screen.findViewById<ImageView>(R.id.iv_titleBar_left_icon).drawable != null &&
                word.findViewById<ImageView>(R.id.iv_translate_new).drawable.current is BitmapDrawable)

        // 原音, the recording's 停止 and 回放 are read as going on while their animation runs: each repeats until its state ends
        assertTrue(listOf(R.id.fr_play_origin, R.id.fr_record, R.id.fr_play_back)
                .all { word.findViewById<LottieAnimationView>(it).repeatCount != 0 })

        // the Chinese starts hidden: 翻译 shows it, 收起 hides it
        val chinese = word.findViewById<TextView>(R.id.tv_translate_cn)
        assertEquals(View.GONE, chinese.visibility)
        tapAtCentre(word.findViewById(R.id.iv_translate_new))
        runFor(100)
        assertEquals(View.VISIBLE to "苹果", chinese.visibility to chinese.text.toString())
        tapAtCentre(word.findViewById(R.id.iv_translate_new))
        runFor(100)
        assertEquals(View.GONE, chinese.visibility)
    }

    @Test
    fun theResultPageShowsTheScoresTheServerKept() {
        val intent = openRoute(OnLineRouterPath.largeClassFollowResult, "courseId" to "3001", "diyLessonId" to "5001",
                screen = FollowResultActivity::class.java)
        val screen = Robolectric.buildActivity(FollowResultActivity::class.java, intent).setup().get()
        val page = webIn(screen.window.decorView)!!
        assertTrue(lastUrl(page)!!.endsWith("/tol/followUp.html"))

        // the page asks for its lesson, then fetches the lesson's questions with the scores the server kept
        val pageData = JSON.parseObject(promptPage(page, "getData")).getJSONObject("pageData")
        assertEquals("5001", pageData.getString("diyLessonId"))
        val fetch = JSON.parseObject(promptPage(page, "gsFetch", JSON.toJSONString(mapOf("method" to "1", "requestParam" to pageData,
                "url" to "https://api.example/lol/learning/studentApp/voiceHomework/getQuestions"))))
        val questions = fetch.getJSONObject("body").getJSONArray("questions")
        assertEquals(listOf("8", null, null), (0 until 3).map { questions.getJSONObject(it).getString("score") })

        // a question tapped on the page is read again
        callBridge(page, "goBackRead", """{"questionId":7102,"questionIndex":2}""")
        runUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val again = shadowOf(screen).nextStartedActivity
        assertEquals(FollowReadActivity::class.java.name, again.component?.className)
        assertEquals(7102, again.getIntExtra("questionId", 0))
    }
}
