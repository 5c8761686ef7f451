package com.soldador.homework

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.brararel.util.SchemeDispatcher
import com.google.gson.JsonObject
import com.solvadex.InitBaseLib
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.solvadex.routesFromThisApp

/** The server replacement with the seed's student 20001 signed in, as the app is after sign-in. */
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

/** The seed's homework lesson of student 20001 (5101 unless named), as the server keeps it. */
fun AppServer.homeworkLesson(lessonId: String = "5101"): JsonObject =
        store().data().getAsJsonObject("homework").getAsJsonObject("20001").getAsJsonArray("lessons")
                .map { it.asJsonObject }.first { it.get("lessonId").asString == lessonId }

/** The activity a scheme link opens, as the program opens it (SchemeDispatcher.jumpPage). */
fun openLink(link: String): Intent {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    SchemeDispatcher.jumpPage(host, link)
    return shadowOf(host).nextStartedActivity
}

/** Lets the main looper's clock run on by millis, running what comes due. */
fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Measures and lays the view out at a phone's size, so lists and pagers make their items. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** A finger's drag of [view] from its centre by [dy] px, as its window gets it; gives how far the view then moved down in its window. */
fun drag(view: View, dy: Float): Int {
    runFor(100)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy).forEach { (action, to) ->
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, to, 0))
    }
    runFor(100)
    return IntArray(2).also { view.getLocationInWindow(it) }[1] - at[1]
}
