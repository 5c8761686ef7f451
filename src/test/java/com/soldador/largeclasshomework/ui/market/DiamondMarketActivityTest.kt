package com.soldador.largeclasshomework.ui.market

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import appserver.AppServer
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.callBridge
import com.soldador.largeclasshomework.lastUrl
import com.soldador.largeclasshomework.webIn
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiamondMarketActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun market(vararg extras: Pair<String, String>) = Robolectric.buildActivity(DiamondMarketActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DiamondMarketActivity::class.java).apply {
                extras.forEach { putExtra(it.first, it.second) }
            }).setup().get()

    @Test
    fun theMarketCopiesTheFlowNumberThePageHandsIt() {
        val screen = market("axgStudentId" to "20001", "gsId" to "20001")
        val page = webIn(screen.window.decorView)!!
        assertTrue(lastUrl(page), lastUrl(page)!!.endsWith("/tol/shoppingMall.html"))

        callBridge(page, "copyFlowNumber", """{"flowNumber":"DM20231215001"}""")
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("DM20231215001", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun withoutTheStudentTheMarketCloses() {
        assertTrue(market("gsId" to "20001").isFinishing)
    }

    @Test
    fun backClosesTheMarketWhosePageHasNotLoaded() {
        val screen = market("axgStudentId" to "20001", "gsId" to "20001")
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }
}
