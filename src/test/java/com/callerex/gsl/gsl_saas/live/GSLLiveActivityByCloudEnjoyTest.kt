package com.callerex.gsl.gsl_saas.live

import android.Manifest
import android.app.Activity
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import appserver.AppServer
import com.airbnb.lottie.LottieAnimationView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.gsl_saas.live.view.GSLPlayerErrorView
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslLivePathsView
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.brararel.base.STBaseConstants
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.boxInWindow
import com.soldador.studycenter.signedInServer
import com.solvadex.waitOnMainLooper
import com.velnevio.room.LiveManager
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GSLLiveActivityByCloudEnjoyTest {
    private lateinit var server: AppServer
    private var room: ActivityController<GSLLiveActivityByCloudEnjoy>? = null

    @Before
    fun startServer() {
        server = signedInServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
        // as the app's start does: the entry registers the web, vote, gold-coin and diagnose plugins
        LiveManager.init(RuntimeEnvironment.getApplication())
        LiveManager.newInstance().enableToast(false)
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
    }

    @After
    fun stopServer() {
        room?.pause()?.stop()?.destroy()
        LiveManager.newInstance().clear()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    /** The lesson 7101 (a GSL room) entered from LiveManager as the lesson detail does for the signed-in student, through the router, up to its screen. */
    private fun enterCloudEnjoyRoom(): GSLLiveActivityByCloudEnjoy {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveManager.newInstance().enterRoom(caller, "11", "701", "7101", STBaseConstants.userId, STBaseConstants.userInfo.truthName, "https://live.example/ttomvp")
        waitOnMainLooper { shadowOf(caller).peekNextStartedActivity() != null }
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, shadowOf(caller).nextStartedActivity).create().get()
        waitOnMainLooper { router.isFinishing }
        val screen = shadowOf(router).nextStartedActivity
        assertEquals(GSLLiveActivityByCloudEnjoy::class.java.name, screen.component!!.className)
        room = Robolectric.buildActivity(GSLLiveActivityByCloudEnjoy::class.java, screen).setup()
        return room!!.get()
    }

    /** Like waitOnMainLooper, with the clock running: the room batches IM messages on a delay. */
    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aGslLessonOpensTheCloudEnjoyRoomWhoseClassSignalsShowTheirPluginsAndTheVoteIsAnswered() {
        val screen = enterCloudEnjoyRoom()

        // the room's signal channel connects; the toolbar, the IM list and the room's notice show
        waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
        assertEquals(View.VISIBLE, screen.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).visibility)
        // entered while in class (no class-state signal yet): the board shows, with no waiting cover over it
        val cover = screen.findViewById<ViewGroup>(R.id.leftContainerFl).getChildAt(1)
        waitWithClock { screen.findViewById<View>(R.id.sitLeftLiveContainer).isShown }
        assertEquals(listOf("老师还未开始上课，请耐心等待"), texts(cover))
        assertFalse(cover.isShown)
        sendAs(server, 13876, "tea_2001", """2020201|{"type":2020201,"sendUserId":"tea_2001","body":{"text":"同学们好","user":{"id":"tea_2001","name":"王老师","role":1}}}""")
        val imView = screen.findViewById<GSLIMView>(R.id.im_view)
        waitWithClock { texts(imView).any { "同学们好" in it } }
        // the side-chat layout held at entry keeps the float chat over the board hidden
        assertFalse(screen.floatImView.findViewById<View>(R.id.floatRv).isShown)
        // the student's own line goes to the room and comes back under her name
        screen.findViewById<View>(R.id.im_input_tv).performClick()
        val input = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        input.findViewById<EditText>(R.id.etSaySomePop).setText("老师好")
        input.findViewById<View>(R.id.vSendMsg).performClick()
        waitWithClock { texts(imView).any { "[我] 林小雨" in it } }
        assertTrue(GslLivePathsView.signals(server, 13876).contains(2020201 to "stu_20001"))

        // the room's double-channel stream plays (its bypass params come from the room), with no error over it
        val player = screen.whiteBoardView.getPlayerView()!!
        waitOnMainLooper { player.findViewById<PolyvVideoView>(R.id.video_view).duration == 5400000 }
        assertEquals(View.GONE, player.findViewById<GSLPlayerErrorView>(R.id.video_error_view).visibility)
        assertTrue(player.isShown)
        screen.findViewById<TextView>(R.id.tab_notice).performClick()
        val noticeView = screen.findViewById<View>(R.id.notice_view)
        waitOnMainLooper { "上课前请准备好草稿纸" in texts(noticeView) }
        assertEquals(View.GONE, (imView.parent as View).visibility)

        // sign-in: the panel shows only on the teacher's sign-in, its 关闭 drawn whole, and signing is answered to the room
        val signIn = screen.findViewById<FrameLayout>(R.id.plugincontainer_sign_in)
        assertFalse(signIn.isShown)
        sendAs(server, 13876, "tea_2001", """1010301|{"type":1010301,"sendUserId":"tea_2001","body":{"signInId":"sign-1","countDown":30}}""")
        waitOnMainLooper { signIn.visibility == View.VISIBLE && signIn.childCount > 0 }
        val close = signIn.findViewById<ImageButton>(R.id.btn_close)
        waitWithClock { close.isLaidOut && !close.isLayoutRequested }
        val drawn = RectF(close.drawable.bounds).also { close.imageMatrix.mapRect(it) }
        assertTrue("$drawn", RectF(0f, 0f, close.width.toFloat(), close.height.toFloat()).contains(drawn))
        signIn.findViewById<ImageView>(R.id.sign_iv).performClick()
        waitOnMainLooper { GslLivePathsView.signals(server, 13876).any { it == (1010302 to "stu_20001") } }

        // countdown: the interactive courseware gets the signal
        sendAs(server, 13876, "tea_2001", """1010701|{"type":1010701,"sendUserId":"tea_2001","body":{"time":60}}""")
        val web = screen.whiteBoardView.findWebView()
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript?.contains("1010701") == true }

        // vote: in this interactive room the courseware shows it, and the page's answer goes to the room
        sendAs(server, 13876, "tea_2001", "1010101|" + """{"type":1010101,"sendUserId":"tea_2001","body":{"topicId":"t-1","topicType":2,""" +
                """"options":[{"itemId":"i-1","item":"3","isValidity":false},{"itemId":"i-2","item":"4","isValidity":true}]}}""")
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript?.contains("1010101") == true }
        val page = shadowOf(web).getJavascriptInterface("android")
        val answer = """{"type":1010104,"body":{"topicId":"t-1","itemIds":["i-2"]}}"""
        page.javaClass.getMethod("message", String::class.java).apply { isAccessible = true }.invoke(page, org.json.JSONObject()
            .put("type", "TO_NATIVE_ACTION_PASS_SIGNAL")
            .put("content", org.json.JSONObject().put("signal", "1010104|$answer")).toString())
        waitOnMainLooper { GslLivePathsView.signals(server, 13876).any { it == (1010104 to "stu_20001") } }
        assertTrue("trophy/getCount" in server.hits)
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aStudentOnStageRaisesTheHandFromTheToolbarAndGetsATrophyWhileTheRoomStaysOpen() {
        val screen = enterCloudEnjoyRoom()
        waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
        val toolBar = screen.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)
        waitOnMainLooper { toolBar.findViewById<TextView>(R.id.tvTrophy).text == "2" }
        // with the bars up, the gold count, the coin and the trophy count stand clear of the side chat's 说点什么吧
        val hint = screen.findViewById<TextView>(R.id.im_input_tv)
        val counts = listOf(R.id.ll_gold_coin, R.id.ivMiniTrophy, R.id.tvTrophy).map { toolBar.findViewById<View>(it) }
        waitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); (counts + hint).all { it.isLaidOut && !it.isLayoutRequested } }
        assertEquals("说点什么吧", hint.hint.toString())
        counts.forEach { assertTrue(it.isShown && !Rect.intersects(boxInWindow(it), boxInWindow(hint))) }

        // the teacher's scene puts the student on stage
        sendAs(server, 13876, "tea_2001", """2010202|{"type":2010202,"sendUserId":"tea_2001","body":{"v":1,"lm":3,"t":{"id":"tea_2001"},"s":[{"id":"stu_20001"}]}}""")
        waitOnMainLooper { StuLinkManagerNew.getInstance().isSelfUpStage() }

        // a tap on the hand button raises the hand: its animation plays and the room hears the raise
        val hand = toolBar.findViewById<View>(R.id.handUp_fl)
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val lottie = StuLinkManagerNew.getInstance().getUserView("stu_20001")!!.lottieView
        waitWithClock { lottie.composition != null }
        waitOnMainLooper { GslLivePathsView.signals(server, 13876).any { it == (2030201 to "stu_20001") } }

        // the teacher's trophy flies over the room (its animation) to the toolbar, whose count goes up
        var trophy: LottieAnimationView? = null
        screen.findViewById<FrameLayout>(R.id.leftContainerFl).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child is LottieAnimationView) trophy = child
            }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        sendAs(server, 13876, "tea_2001", """1012101|{"type":1012101,"sendUserId":"tea_2001","body":{"trophyInfos":[{"userId":"stu_20001","trophyCount":3}]}}""")
        waitWithClock { toolBar.findViewById<TextView>(R.id.tvTrophy).text == "3" }
        waitOnMainLooper { trophy?.composition != null }
        assertFalse(screen.isFinishing)

        // the teacher's full-screen layout: the toolbar's input row stands in for the side chat, with its hint
        sendAs(server, 13876, "tea_2001", """2010202|{"type":2010202,"sendUserId":"tea_2001","body":{"v":2,"lm":2,"t":{"id":"tea_2001"},"s":[{"id":"stu_20001"}]}}""")
        waitWithClock { !screen.findViewById<View>(R.id.im_view).isShown }
        val input = toolBar.findViewById<TextView>(R.id.bottom_im_input_tv)
        waitWithClock {
            // a tap on the toolbar brings back its bars once they have hidden themselves
            if (!input.isShown) toolBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            input.isShown && input.hint?.toString() == "说点什么吧"
        }
        // the float chat shows over the board in full screen, and hides again back in the side-chat layout
        val float = screen.floatImView.findViewById<View>(R.id.floatRv)
        assertTrue(float.isShown)
        sendAs(server, 13876, "tea_2001", """2010202|{"type":2010202,"sendUserId":"tea_2001","body":{"v":3,"lm":3,"t":{"id":"tea_2001"},"s":[{"id":"stu_20001"}]}}""")
        waitWithClock { !float.isShown }
    }

    @Test
    fun aMicrophoneSwitchTheTeacherLeavesUnansweredTakesTheNextTapAfterThreeSeconds() {
        val screen = enterCloudEnjoyRoom()
        waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
        sendAs(server, 13876, "tea_2001", """2010202|{"type":2010202,"sendUserId":"tea_2001","body":{"v":1,"lm":3,"t":{"id":"tea_2001"},"s":[{"id":"stu_20001"}]}}""")
        waitOnMainLooper { StuLinkManagerNew.getInstance().isSelfUpStage() }

        // on stage, the settings' microphone switch asks the teacher, who does not answer
        screen.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).findViewById<View>(R.id.ivSetting).performClick()
        val switch = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
            .findViewById<View>(R.id.audio_switch).findViewById<View>(R.id.switch_bg)
        fun asked() = GslLivePathsView.signals(server, 13876).count { it == (1012112 to "stu_20001") }
        switch.performClick()
        waitOnMainLooper { asked() == 1 }
        // after 3 s the switch stops waiting, and the next tap asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        switch.performClick()
        waitOnMainLooper { asked() == 2 }
    }

    private fun View.findWebView(): WebView = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
