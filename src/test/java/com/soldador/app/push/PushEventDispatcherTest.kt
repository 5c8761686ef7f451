package com.soldador.app.push

import android.content.Intent
import appserver.AppServer
import com.soldador.app.activity.main.MainActivity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.weex.activity.SecondDegradeActivity
import com.soldador.weex.activity.SecondWebActivity
import com.solvadex.update.UpdateResUtil
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushEventDispatcherTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        waitOnMainLooper { !UpdateResUtil.instance.isNetUpdating }
        stopServer(server)
    }

    /** The page the main screen opens for a push message, as the push service hands it over. */
    private fun opened(jumpURL: String, params: String): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("pushEvent", PushEvent().apply { this.jumpURL = jumpURL; this.params = params })
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return shadowOf(main).nextStartedActivity
    }

    /** An http page opens in the web page with the message's params; a packaged H5 page in the H5 container. */
    @Test
    fun aWebPageAndAPackagedPageOpenInTheirContainers() {
        val web = opened("https://www.study-app.example/notice", "{\"id\":1}")
        assertEquals(SecondWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.study-app.example/notice", web.getStringExtra("url"))
        assertEquals("{\"id\":1}", web.getStringExtra("data"))

        val h5 = opened("notice.web.js", "{\"id\":2}")
        assertEquals(SecondDegradeActivity::class.java.name, h5.component!!.className)
    }
}
