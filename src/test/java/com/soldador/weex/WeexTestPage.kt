package com.soldador.weex

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.soldador.weex.activity.SecondDegradeActivity
import com.soldador.weex.component.WXGSWeb
import com.solvadex.InitBaseLib
import com.solvadex.update.downloadH5Packages
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the weex page tests start from: the seed student signed in on the local server, the update server's
 * packages downloaded by the start's update check (the score page in package "axx"), and the pages' modules registered as the homework SDK's start
 * does (HomeworkSDKConfig.init calls WeexUtil.init).
 */
object WeexTestPage {
    const val SCORE_URL = "https://h5.study-app.example/score.web.js"
    val scoreLink = "axx://weexWebView?url=" + Uri.encode(SCORE_URL) + "&packageTag=axx&data=" +
            Uri.encode("""{"title":"第3讲 成绩","lessonId":"3","studentId":"20001"}""")

    fun signIn(): AppServer {
        val server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        downloadH5Packages(server)
        WeexUtil.init(RuntimeEnvironment.getApplication())
        return server
    }

    /** Opens the link from the host screen and starts the screen it asked for. */
    fun <T : Activity> open(host: Activity, url: String, type: Class<T>): T {
        SchemeDispatcher.jumpPage(host, url)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun openScorePage(host: Activity): SecondDegradeActivity = open(host, scoreLink, SecondDegradeActivity::class.java)

    fun page(activity: Activity): BridgePage =
            BridgePage(activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WXGSWeb)
}
