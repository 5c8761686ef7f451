package com.soldador.axxolcomm.amc

import appserver.AppServer
import com.google.gson.JsonObject
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AMCheckerTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    }

    @After
    fun stopServer() {
        InitBaseLib.getInstance().configManager.updateMockServerIp("")
        server.stop()
    }

    private fun config(group: Int, key: String, value: String) = JsonObject().apply {
        addProperty("configGroup", group)
        addProperty("configKey", key)
        addProperty("configValue", value)
        addProperty("whiteList", "")
    }

    @Test
    fun checkKeepsTheConfigOfGroupOneFromTheServer() {
        synchronized(server.store()) {
            server.store().data().getAsJsonArray("configurations").apply {
                add(config(1, "webPreload", "on"))
                add(config(1, "lessonTabs", """{"live":"1","record":"0"}"""))
                add(config(2, "otherGroup", "x"))
            }
        }

        AMChecker.check()
        waitOnMainLooper { AMChecker.getStringConfig("webPreload").isNotEmpty() }

        assertEquals("on", AMChecker.getStringConfig("webPreload"))
        assertEquals("false", AMChecker.getStringConfig("retrieved"))
        assertEquals(mapOf("live" to "1", "record" to "0"), AMChecker.getJsonConfig("lessonTabs"))
        assertEquals("", AMChecker.getStringConfig("otherGroup"))
    }
}
