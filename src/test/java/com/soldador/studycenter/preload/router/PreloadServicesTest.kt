package com.soldador.studycenter.preload.router

import android.app.ActivityManager
import android.content.Context
import appserver.AppServer
import com.soldador.download.tools.FileManagerUtils
import com.soldador.studycenter.preload.helper.PreloadCacheHelper
import com.soldador.studycenter.preload.net.PreLoadDownloadScheuder
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.download.GamePreloadService
import com.solvadex.routers.download.IPreLoadDeteged
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class PreloadServicesTest {
    private lateinit var server: AppServer
    private var size: String? = null

    @Before
    fun setUp() {
        server = signedInServer()
        val memoryInfo = ActivityManager.MemoryInfo().apply { availMem = 512L * 1024 * 1024 }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memoryInfo)
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    @Test
    fun startPreloadFetchesTheLessonsTopicResources() {
        // the scheduler's download services of an earlier test's process keep that test's folder
        for (name in listOf("downloadService", "backgroundDlService")) {
            PreLoadDownloadScheuder::class.java.getDeclaredField(name).apply { isAccessible = true }.set(PreLoadDownloadScheuder.getInstance(), null)
        }
        AxxRouter.getService(IPreLoadDeteged::class.java).startPreload("801", "9202")

        val topic = File(FileManagerUtils.getH5PreloadCacheDir(), "801/9202/topic-9202.zip")
        waitOnMainLooper { server.hits.contains("GET studycenter/files/topic-9202.zip") }
        assertTrue(server.hits.contains("lol/learning/studentApp/user/live/interact/topic/preLoad/course"))
        waitOnMainLooper { runCatching { ZipFile(topic).use { it.getEntry("index.html") != null } }.getOrDefault(false) }
    }

    @Test
    fun theGamePreloadReportsItsCacheSizeAndClearsIt() {
        val service = AxxRouter.getService(GamePreloadService::class.java)
        val cached = File(PreloadCacheHelper.PRELOAD_ROOT_PATH, "resZip/3301/index.html")
        cached.parentFile!!.mkdirs()
        cached.writeBytes(ByteArray(2048))

        service.getPreloadFileSize(object : GamePreloadService.FileSizeListener {
            override fun onSuccess(size: String) { this@PreloadServicesTest.size = size }
            override fun onFailed(failed: String) { this@PreloadServicesTest.size = "failed: $failed" }
        })
        waitOnMainLooper { size != null }
        assertEquals("2.0KB", size)

        var deleted: Boolean? = null
        service.clearPreloadLocalCache(object : GamePreloadService.FileDeleteListener {
            override fun onSuccess() { deleted = true }
            override fun onFailed(failed: String) { deleted = false }
        })
        waitOnMainLooper { deleted != null }
        assertTrue(deleted!!)
        assertFalse(cached.exists())
    }
}
