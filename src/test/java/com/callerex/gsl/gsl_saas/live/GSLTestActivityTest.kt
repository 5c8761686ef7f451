package com.callerex.gsl.gsl_saas.live

import android.os.Looper
import android.view.View
import appserver.AppServer
import com.callerex.gsl.gsl_saas.R
import com.easefun.polyvsdk.video.PolyvVideoView
import com.renvitix.keys.resetSdkKeys
import com.solvadex.InitBaseLib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GSLTestActivityTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        resetSdkKeys()
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theScreenPlaysItsVideoOnThePlayerWithItsBufferingIndicator() {
        val screen = Robolectric.buildActivity(GSLTestActivity::class.java).setup().get()
        val video = screen.findViewById<PolyvVideoView>(R.id.video_view)
        assertEquals("616e4a986b42e48687d3b9395ca6f6e2_6", video.vid)
        assertSame(screen.findViewById<View>(R.id.pro_bar), video.playerBufferingIndicator)

        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(video.isPlaying)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pro_bar).visibility)
    }
}
