package com.soldador.studycenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.solvadex.InitBaseLib
import com.solvadex.routers.AxxRouter
import com.solvadex.routesFromThisApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The seed's student 20001, signed in on a local server replacement; stop() when done. */
fun signedInServer(): AppServer {
    val server = AppServer.start()
    InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
    val session = server.store().signIn("13800000001")
    session.studentId = "20001"
    STBaseConstants.Token = session.token
    STBaseConstants.userId = "20001"
    STBaseConstants.userInfo = StudentInfo().apply { id = "20001"; truthName = "林小雨" }
    routesFromThisApp()
    return server
}

/** Stops the server; the BI log's debug lists (kept for the whole process) start empty for the next test. */
fun stopServer(server: AppServer) {
    server.stop()
    com.dalnora.log.GSLogUtil.getPageLogs()?.clear()
    com.dalnora.log.GSLogUtil.getClickLogs()?.clear()
}

/** Opens a route the way the program does and gives the intent it starts. */
fun routeIntent(path: String, extras: Map<String, String> = emptyMap()): Intent {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    val postcard = AxxRouter.build(path)
    extras.forEach { (key, value) -> postcard.withString(key, value) }
    postcard.navigation(host)
    return shadowOf(host).nextStartedActivity
}

/** The last activity started from the application (routes navigated without a context). */
fun startedFromApp(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
