package soldador.com.learn

import android.Manifest
import android.app.Activity
import android.os.Handler
import com.callerex.gsl.gsl_saas.live.GSLLiveActivityByCloudEnjoy
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.solvadex.waitOnMainLooper
import com.tencent.smtt.sdk.TbsDownloader
import com.velnevio.room.LiveManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The start command's Application (StartApplication): its start, and a lesson's live room entered from it, make no
 * request to a host other than this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class StartApplicationTest {

    @After
    fun stopServer() {
        StartApplication.server.stop()
    }

    @Test
    fun startRequestsNoRealHost() {
        // the X5 SDK's downloader works on its own thread: wait until the work the start gave it is done
        val done = CountDownLatch(1)
        Handler(TbsDownloader.getsTbsHandlerThread().looper).post { done.countDown() }
        done.await(20, TimeUnit.SECONDS)
        Thread.sleep(500)
        assertEquals(emptyList<URI>(), requested.toList())
    }

    @Test
    fun aGslLessonsLiveRoomRequestsNoRealHost() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
        // GsLiveManager refuses an entry within 5 s of the last one, which another test may have made
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
        // lesson 7101 as the lesson detail enters it: the lesson service hands its GSL room, whose login opens the screen
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveManager.newInstance().enterRoom(caller, "11", "701", "7101", "20001", "林小雨", "https://live.example/ttomvp")
        waitOnMainLooper { shadowOf(caller).peekNextStartedActivity() != null }
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, shadowOf(caller).nextStartedActivity).create().get()
        waitOnMainLooper { router.isFinishing }
        val screen = shadowOf(router).nextStartedActivity
        assertEquals(GSLLiveActivityByCloudEnjoy::class.java.name, screen.component!!.className)
        val room = Robolectric.buildActivity(GSLLiveActivityByCloudEnjoy::class.java, screen).setup()
        try {
            waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
            assertEquals(emptyList<URI>(), requested.toList())
        } finally {
            room.pause().stop().destroy()
            LiveManager.newInstance().clear()
            IGslSignalManager.recycle(null)
            GslRoomManager.getInstance().destroy()
        }
    }

    companion object {
        private val requested = CopyOnWriteArrayList<URI>()
        private var before: ProxySelector? = null

        /** Each connection the JVM opens asks the default proxy selector first: it notes those to other hosts. */
        @BeforeClass
        @JvmStatic
        fun watchConnections() {
            before = ProxySelector.getDefault()
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI): List<Proxy> {
                    val host = uri.host.orEmpty().removePrefix("[").removeSuffix("]")
                    if (host != "localhost" && !host.startsWith("127.") && host != "::1" && host != "0:0:0:0:0:0:0:1") {
                        requested += uri
                    }
                    return listOf(Proxy.NO_PROXY)
                }

                override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
            })
        }

        @AfterClass
        @JvmStatic
        fun stopWatching() {
            ProxySelector.setDefault(before)
        }
    }
}
