package com.soldador.newgrouplive.ui.presenter.imp

import android.content.Context
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.SignInContract
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The room's sign-in (teacher's sign-in signal → the student signs): the server keeps it and gives the gold. */
@RunWith(RobolectricTestRunner::class)
class SignInDialogFragPresenterTest {
    private lateinit var server: AppServer

    private class Screen : SignInContract.IView {
        var success: JSONObject? = null
        var failed = false
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun onSignInSuccess(jsonObject: JSONObject) {
            success = jsonObject
        }

        override fun closeDialog() {}

        override fun onSignInFail(jsonObject: JSONObject?) {
            failed = true
        }
    }

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        RoomModel.getInstance().courseId = "3001"
        RoomModel.getInstance().diyLessonId = "5001"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theStudentSignsAndTheServerKeepsIt() {
        val screen = Screen()
        val presenter = SignInDialogFragPresenter()
        presenter.onAttach(screen)
        presenter.reqSignIn()
        waitOnMainLooper { screen.success != null || screen.failed }

        assertEquals(5, screen.success!!.optJSONObject("data")!!.optInt("coinsCount"))
        val signed = server.store().data().getAsJsonObject("ngrooms").getAsJsonArray("signed")
        assertEquals(1, signed.size())
        assertEquals("20001", signed[0].asJsonObject.get("axgStudentId").asString)
        assertEquals("5001", signed[0].asJsonObject.get("diyLessonId").asString)
    }
}
