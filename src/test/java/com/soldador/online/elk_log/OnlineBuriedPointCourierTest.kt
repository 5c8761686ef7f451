package com.soldador.online.elk_log

import com.brararel.base.TestSTApplication
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class OnlineBuriedPointCourierTest {

    private val server = MockWebServer()
    @Volatile
    private var switchOn = false
    private val checks = LinkedBlockingQueue<String>()
    private val uploads = LinkedBlockingQueue<String>()

    /** The courier is one per process: the program's starts of earlier tests in this JVM made it already. */
    @Before
    fun newProcess() {
        OnlineBuriedPointCourier::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun anEventIsBufferedAndUploadedOnlyWhileTheServerSwitchIsOn() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath()) {
                "/collect/log/check/online" -> {
                    checks.add(request.body.readUtf8())
                    MockResponse().setBody("""{"status":1,"errorCode":0,"errorMessage":"","body":$switchOn}""")
                }
                "/collect/log/multi/v2/online" -> {
                    uploads.add(request.body.readUtf8())
                    MockResponse()
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        OnlineBuriedPointReportWorker.HOST = server.url("/").toString().removeSuffix("/")
        val app = RuntimeEnvironment.getApplication()

        // switch off: the event waits in the store, nothing is sent
        val courier = OnlineBuriedPointCourier.init(app, "u1", "6.19.21", "Tom", false)
        assertTrue(checks.poll(10, TimeUnit.SECONDS)!!.contains("\"userId\":\"u1\""))
        courier.post("LessonDetailPage", "enter room")
        waitUntil { OnlineExpressSQLiteCollector(app).peek(10).size == 1 }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        assertNull(uploads.poll(1, TimeUnit.SECONDS))

        // switch on: the next round sends the buffered event and empties the store
        switchOn = true
        OnlineBuriedPointCourier.init(app, "u1", "6.19.21", "Tom", false)
        checks.poll(10, TimeUnit.SECONDS)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        val upload = uploads.poll(10, TimeUnit.SECONDS)!!
        assertTrue(upload.contains("LessonDetailPage") && upload.contains("enter room"))
        waitUntil { OnlineExpressSQLiteCollector(app).peek(10).isEmpty() }
        assertEquals(0, OnlineExpressSQLiteCollector(app).peek(10).size)
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
