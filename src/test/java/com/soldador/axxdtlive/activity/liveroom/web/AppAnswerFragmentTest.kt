package com.soldador.axxdtlive.activity.liveroom.web

import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.webkit.GSWebViewProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AppAnswerFragmentTest {

    /** The answer overlay shows its page; the page's ssInteraction calls reach the room on the main thread. */
    @Test
    fun overlayPageCallsReachTheRoom() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val provider = GSWebViewProvider(activity)
        provider.setUIMethodsProvider(Proxy.newProxyInstance(javaClass.classLoader,
                arrayOf(GSWebViewProvider.WebUIMethodsProvider::class.java)) { _, method, args ->
            calls.add(method.name + (args?.joinToString(",", "(", ")") ?: "") + if (Looper.myLooper() == Looper.getMainLooper()) "@main" else "")
            null
        } as GSWebViewProvider.WebUIMethodsProvider)
        val fragment = AppAnswerFragment.newInstance(provider)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(fragment.requireView().findViewById<LinearLayout>(R.id.web_root), provider.webView.parent)

        val bridge = shadowOf(provider.webView as WebView).getJavascriptInterface("ssInteraction")
        val sendWSmsg = bridge.javaClass.getMethod("sendWSmsg", String::class.java).apply { isAccessible = true }
        val closePage = bridge.javaClass.getMethod("closePage").apply { isAccessible = true }
        val worker = Thread {
            sendWSmsg.invoke(bridge, """{"type":"answer","option":"B"}""")
            closePage.invoke(bridge)
        }
        worker.start()
        worker.join()
        assertTrue(calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("""sendWSmsg({"type":"answer","option":"B"})@main""", "closePage@main"), calls)
    }
}
