package com.soldador.weex

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.soldador.aicorrection.activity.result.AiCorrectionResultActivity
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
 * packages downloaded by the start's update check (the score page in package "axx", opened from the AI correction result's 查看结果), and the pages' modules registered as the homework SDK's start
 * does (HomeworkSDKConfig.init calls WeexUtil.init).
 */
object WeexTestPage {
    const val SCORE_URL = "https://h5.study-app.example/score.web.js"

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

    /** The score page as the AI correction's result opens it (its link from the record list or the photo check), by its 查看结果. */
    fun openScorePage(host: Activity): SecondDegradeActivity {
        SchemeDispatcher.jumpPage(host, "axx://aiCorrectionResultPhoto?classId=501&lessonId=5100&classTypeId=88&action=0")
        val result = Robolectric.buildActivity(AiCorrectionResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        result.findViewById<View>(com.soldador.aicorrection.R.id.tvToResult).performClick()
        val intent = shadowOf(result).nextStartedActivity
        assertEquals(SecondDegradeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SecondDegradeActivity::class.java, intent).setup().get()
    }

    fun page(activity: Activity): BridgePage =
            BridgePage(activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WXGSWeb)
}
