package com.soldador.englishhomework.module

import android.app.Activity
import appserver.AppServer
import com.soldador.englishhomework.EnglishHomeworkSDKConfig
import com.soldador.weex.WeexTestPage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AXXAiEngineModuleTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = WeexTestPage.signIn()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun thePagesScoringModuleRecordsAndAnswersWithTheEnginesError() {
        // the English homework's start registers the module as "gsaiengine"
        EnglishHomeworkSDKConfig.init(RuntimeEnvironment.getApplication())
        val page = WeexTestPage.page(WeexTestPage.openScorePage(Robolectric.buildActivity(Activity::class.java).setup().get()))

        val init = page.callObjC("gsaiengine", "initAIEngine")
        assertEquals(1, JSONObject(page.awaitAnswer(init)).getInt("code"))

        // the recording runs until it is stopped; the engine, with no native engine behind it, answers 922014
        val record = page.callObjC("gsaiengine", "startRecord", JSONObject().put("refText", "family"))
        page.callObjC("gsaiengine", "stopRecord")
        assertEquals(922014, JSONObject(page.awaitAnswer(record)).getInt("resultCode"))
    }
}
