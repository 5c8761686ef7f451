package com.soldador.axxolcomm.router

import appserver.AppServer
import com.brararel.base.TestSTApplication
import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.soldador.online.elk_log.OnlineBuriedPointReportWorker
import com.soldador.online.elk_log.OnlineExpressSQLiteCollector
import com.soldador.routerservice.common.elk_log.IAxxCommonElkLogService
import com.solvadex.routers.AxxRouter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestSTApplication::class)
class LogPullServiceTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        OnlineBuriedPointReportWorker.HOST = server.address()
        OnlineBuriedPointCourier::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.stop()

    private fun collected() = synchronized(server.store()) {
        server.store().data().getAsJsonObject("axxolcomm").getAsJsonArray("collectedLogs").toString()
    }

    @Test
    fun uploadAllThroughTheElkRouteSendsTheStoredLinesToTheCollector() {
        synchronized(server.store()) { server.store().data().getAsJsonArray("logCollect").add("u9") }
        val app = RuntimeEnvironment.getApplication()
        val courier = OnlineBuriedPointCourier.init(app, "u9", "6.19.21", "Tom", false)
        waitUntil { server.hits.contains("collect/log/check/online") }
        courier.post("GalleryPage", "picked 2 photos")
        waitUntil { OnlineExpressSQLiteCollector(app).peek(10).size == 1 }

        val service = AxxRouter.getService(IAxxCommonElkLogService::class.java)
        assertTrue(service is LogPullService)
        service!!.uploadAll()

        waitUntil { collected().contains("picked 2 photos") }
        waitUntil { OnlineExpressSQLiteCollector(app).peek(10).isEmpty() }
        assertTrue(collected().contains("GalleryPage"))
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
