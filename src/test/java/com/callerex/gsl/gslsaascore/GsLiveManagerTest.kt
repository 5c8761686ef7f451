package com.callerex.gsl.gslsaascore

import android.app.Activity
import android.content.Intent
import appserver.AppServer
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.callerex.gsl.manager.room.GslRoomManager
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GsLiveManagerTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
    }

    @After
    fun stopServer() {
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    private fun params(roomId: String) = LiveParams().apply {
        appId = "1400000001"
        this.roomId = roomId
        requestId = "req-7"
        role = "student"
        userGroup = "all"
        userId = "stu_1001"
        userName = "小明"
        tokenExpire = "1609501731063"
    }

    /** The screen the router opens once the room has logged in. */
    private fun routed(roomId: String): Intent {
        val intent = Intent().putExtra(GsLiveManager.LIVEPARAMS, params(roomId))
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, intent).create().get()
        waitOnMainLooper { router.isFinishing }
        return shadowOf(router).nextStartedActivity
    }

    @Test
    fun startOpensTheRouterWhichOpensTheRoomScreenAndASecondStartIsRefused() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GsLiveManager.getInstance().initConfig(server.address())

        GsLiveManager.getInstance().start(caller, params("13876"))
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(GslRouterActivity::class.java.name, started.component!!.className)
        assertEquals("13876", (started.getSerializableExtra(GsLiveManager.LIVEPARAMS) as LiveParams).roomId)

        GsLiveManager.getInstance().start(caller, params("13876"))
        assertNull(shadowOf(caller).nextStartedActivity)

        // a living sit-class room opens the live room, an ended one-to-one room its playback
        assertEquals(GslRouterActivity.LIVE_CLOUD_ENJOY, routed("13876").component!!.className)
        assertEquals(GslRouterActivity.PLAYBACK_1V1, routed("13951").component!!.className)
    }

    @Test
    fun theRouterClosesOnAnUnknownRoom() {
        GsLiveManager.getInstance().initConfig(server.address())
        val intent = Intent().putExtra(GsLiveManager.LIVEPARAMS, params("404"))
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, intent).create().get()
        waitOnMainLooper { router.isFinishing }
        assertNull(shadowOf(router).nextStartedActivity)
        assertTrue("room/login" in server.hits)
    }
}
