package soldador.com.learn

import android.os.Handler
import com.tencent.smtt.sdk.TbsDownloader
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The start command's Application (StartApplication): its start makes no request to a host other than this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class StartApplicationTest {

    @Test
    fun startRequestsNoRealHost() {
        try {
            // the X5 SDK's downloader works on its own thread: wait until the work the start gave it is done
            val done = CountDownLatch(1)
            Handler(TbsDownloader.getsTbsHandlerThread().looper).post { done.countDown() }
            done.await(20, TimeUnit.SECONDS)
            Thread.sleep(500)
            assertEquals(emptyList<URI>(), requested.toList())
        } finally {
            StartApplication.server.stop()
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
