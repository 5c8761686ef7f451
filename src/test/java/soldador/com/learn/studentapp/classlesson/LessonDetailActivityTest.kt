package soldador.com.learn.studentapp.classlesson

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import appserver.AppServer
import com.easefun.polyvsdk.video.PolyvVideoView
import com.eduhdsdk.room.RoomClient
import com.soldador.axxdtlive.activity.liveroom.ShadowMicrophone
import com.eduhdsdk.ui.OneToOneActivity
import com.soldador.homework.activity.homework.HomeWorkActivity
import com.soldador.homework.activity.result.HomeWorkResultActivity
import com.soldador.homework.openLink
import com.soldador.preclass.activity.H5PreExerciseActivity
import com.soldador.specialcourse.activity.PlayBackActivity
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.teacheronline.activity.PPTPreExerciseActivity
import com.solvadex.waitOnMainLooper
import com.velnevio.a91edu.ui.liveroom.TkActivity
import com.velnevio.room.LiveManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import soldador.com.learn.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LessonDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
    }

    @After
    fun tearDown() {
        LiveManager.newInstance().clear()
        stopServer(server)
    }

    /** The lesson as the study tab opens it: its link, then the page with the lesson's parts from the server. */
    private fun open(lessonId: String, classId: String = "701"): LessonDetailActivity {
        val intent = openLink("axx://lessonDetail?classId=$classId&lessonId=$lessonId")
        val activity = Robolectric.buildActivity(LessonDetailActivity::class.java, intent).setup().get()
        waitOnMainLooper { activity.findViewById<View>(R.id.clBg).visibility == View.VISIBLE }
        return activity
    }

    private fun tap(activity: LessonDetailActivity, card: Int): Intent? {
        activity.findViewById<View>(card).performClick()
        waitOnMainLooper { true }
        return shadowOf(activity).nextStartedActivity
    }

    /** A tap whose page opens once the server has answered. */
    private fun opened(activity: LessonDetailActivity, view: Int): Intent {
        activity.findViewById<View>(view).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aLessonOnAirOpensItsHomeworkPreviewSpecialClassAndLiveRoom() {
        val activity = open("7102")
        assertEquals("第 2 讲", activity.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("去提交", activity.findViewById<TextView>(R.id.tvHomeworkStatus).text.toString())

        val homework = tap(activity, R.id.cvHomework)!!
        assertEquals(HomeWorkActivity::class.java.name, homework.component!!.className)
        assertEquals("7102", homework.getStringExtra("lessonId"))

        val preview = tap(activity, R.id.cvExerciseEnglish)!!
        assertEquals(H5PreExerciseActivity::class.java.name, preview.component!!.className)
        // its page is the server's
        val exercise = Robolectric.buildActivity(H5PreExerciseActivity::class.java, preview).setup().get()
        waitOnMainLooper { shadowOf(exercise.mWebView!!).lastLoadedUrl != null }
        assertEquals(server.address() + "/xsd/studentapi/englishPreparation/index.html", shadowOf(exercise.mWebView!!).lastLoadedUrl)
        assertEquals(200, (java.net.URL(shadowOf(exercise.mWebView!!).lastLoadedUrl).openConnection() as java.net.HttpURLConnection).responseCode)

        val special = tap(activity, R.id.cvSpecialClass)!!
        assertEquals(ProseminarActivity::class.java.name, special.component!!.className)
        assertEquals("0", special.getStringExtra("useNewVersion"))
        // the lesson's special class loads its video from the server
        val course = Robolectric.buildActivity(ProseminarActivity::class.java, special).setup().get()
        val title = course.findViewById<View>(com.soldador.specialcourse.R.id.proMediaController).findViewById<TextView>(R.id.tv_title)
        waitOnMainLooper { title.text.toString() == "专题课：一般现在时" }

        // its TalkCloud room is one-to-one, and its class has begun: the entry is reported (joinType 0)
        activity.findViewById<View>(R.id.cvAxxOnLine).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(OneToOneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val detail = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001")
            .getAsJsonArray("lessonDetails")[0].asJsonObject
        waitOnMainLooper { synchronized(server.store()) { detail.has("joins") } }
        assertEquals("0", detail.getAsJsonArray("joins")[0].asString)
    }

    @Test
    fun aLessonAboutToBeginOpensItsOneToManyRoomInTheAppsRoomScreen() {
        val activity = open("7105")
        activity.findViewById<View>(R.id.cvAxxOnLine).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(TkActivity::class.java.name, room.component!!.className)
        assertEquals("简便运算（大班课）", room.getStringExtra("title"))
    }

    @Test
    fun anEndedLessonOpensItsReplayClassVideoAndHomeworkResultButNotTheUnopenedSpecialClass() {
        val activity = open("7103")

        val replay = tap(activity, R.id.cvAxxOnLine)!!
        assertEquals(PlayBackActivity::class.java.name, replay.component!!.className)
        assertEquals(server.address() + "/replay/7103.mp4", replay.getStringExtra("vUrl"))
        val detail = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001")
            .getAsJsonArray("lessonDetails")[1].asJsonObject
        waitOnMainLooper { synchronized(server.store()) { detail.has("joins") } }
        assertEquals("1", detail.getAsJsonArray("joins")[0].asString)

        val video = tap(activity, R.id.cvClassVideo)!!
        assertEquals(server.address() + "/class/7103.mp4", video.getStringExtra("vUrl"))

        val result = tap(activity, R.id.cvHomework)!!
        assertEquals(HomeWorkResultActivity::class.java.name, result.component!!.className)

        assertNull(tap(activity, R.id.cvSpecialClass))
        assertEquals("暂未开放，本讲结课后开放", ShadowToast.getTextOfLatestToast())

        // 更多 on lesson 5101 offers its class's lessons, and each opens its detail
        val picked = open("5101", "501")
        listOf("第 3 讲", "第 2 讲").forEachIndexed { i, num ->
            picked.findViewById<View>(R.id.llMore).performClick()
            waitOnMainLooper { (picked.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.dialog?.isShowing == true }
            val list = ((picked.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog).listView
            assertEquals(2, list.adapter.count)
            list.performItemClick(list.adapter.getView(i, null, list), i, 0)
            waitOnMainLooper { picked.findViewById<TextView>(R.id.tvNum).text.toString() == num }
            assertEquals(View.GONE, picked.findViewById<View>(R.id.title_bar).visibility)
        }
    }

    @Test
    @Config(shadows = [ShadowMicrophone::class])
    fun theForeignTeacherCardOpensItsPptPageRoomAndPlayback() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        val activity = open("5202", "502")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cvSGEnglishStudy).visibility)
        assertEquals("2025.09.06 18:00-18:25", activity.findViewById<TextView>(R.id.tvSiGaoEnglishTime).text.toString())

        val ppt = opened(activity, R.id.tvSGEnglishToPrepare)
        assertEquals(PPTPreExerciseActivity::class.java.name, ppt.component!!.className)
        assertEquals(server.address() + "/foreign/88001.html", ppt.getStringExtra("webUrl"))

        // the class has begun: the room the server hands out is entered
        val room = opened(activity, R.id.tvSGEnglishToClass)
        assertEquals(OneToOneActivity::class.java.name, room.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val joined = RoomClient::class.java.getDeclaredField("joinParams").apply { isAccessible = true }
            .get(RoomClient.getInstance()) as Map<String, Any>
        assertEquals("880001", joined["serial"])
        assertEquals("20001", joined["uid"])

        // an ended foreign-teacher class offers its recording
        val ended = open("5201", "502")
        assertEquals("课堂回放", ended.findViewById<TextView>(R.id.tvSGEnglishStatus).text.toString())
        // its homework (a reading question, split in two panels) opens from its card
        assertEquals("5201", tap(ended, R.id.cvHomework)!!.getStringExtra("lessonId"))
        val playback = opened(ended, R.id.cvSGEnglish)
        assertEquals(PlayBackActivity::class.java.name, playback.component!!.className)
        assertEquals(server.address() + "/foreign/88002.mp4", playback.getStringExtra("vUrl"))
        // its player reads the recording's length (25 min) from the server
        val player = Robolectric.buildActivity(PlayBackActivity::class.java, playback).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        if (player.findViewById<View>(R.id.flow_play_layout).visibility == View.VISIBLE) {
            player.findViewById<View>(R.id.flow_play_button).performClick()
        }
        waitOnMainLooper { player.findViewById<PolyvVideoView>(R.id.polyv_video_view).duration == 1500000 }
    }
}
