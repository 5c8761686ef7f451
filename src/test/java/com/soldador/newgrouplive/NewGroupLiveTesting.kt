package com.soldador.newgrouplive

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.widget.TextView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.newgrouplive.config.NewLiveSdkConfig
import com.soldador.newgrouplive.ui.activity.TransferActivity
import com.soldador.studycenter.R
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.texts
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.solvadex.routers.AxxRouter
import com.solvadex.waitOnMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * The module started as the app's start does it (its SDK config: the toasts' context), with camera, microphone and
 * storage granted, as the entry asks before a room.
 */
fun grantRoomPermissions() {
    NewLiveSdkConfig().init(RuntimeEnvironment.getApplication())
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * The study center's course page (/scenter/courseDetailedPage) and the lesson's own button there (去上课, 看回放):
 * the entry page it opens runs, and the room it opens (null when it opens none) is given with it.
 */
fun enterLesson(diyLessonId: String, courseId: String = "801"): Pair<TransferActivity, Intent?> {
    // the route as the study centre's pushes open it (no host page left started behind it)
    AxxRouter.build(OnLineRouterPath.SCenter_courseDetailedPage).withString("courseId", courseId).navigation()
    val controller = Robolectric.buildActivity(OnlineLessonActivity::class.java, startedFromApp()!!).setup()
    val page = controller.get()
    val list = page.findViewById<RecyclerView>(R.id.rv_lesson_display)
    val position = { page.mOnLineLessonAdapter.mList.indexOfFirst { it.diyLessonId == diyLessonId } }
    waitOnMainLooper { position() >= 0 && list.findViewHolderForAdapterPosition(position()) != null }
    val button = list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<Button>(R.id.bt_go_class_room)
    // a dimmed button (the class not open yet) takes no tap
    assertTrue(button.isEnabled)
    button.performClick()
    val entry = startedFromApp()!!
    assertEquals(TransferActivity::class.java.name, entry.component!!.className)
    // the pages opened over it cover it
    controller.pause().stop()
    val transfer = Robolectric.buildActivity(TransferActivity::class.java, entry).setup().get()
    waitOnMainLooper(30_000) { shadowOf(transfer).peekNextStartedActivity() != null || transfer.isFinishing }
    return transfer to shadowOf(transfer).nextStartedActivity
}

/** A finger's tap at the centre of [view] as its window gets it, once [assertReachable] holds for it. */
fun tapAtCentre(view: View) {
    // the window lays its views out on its next frame
    waitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); view.isLaidOut && !view.isLayoutRequested }
    assertReachable(view)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }
}

/** Where [view] stands in its window, its moves and its scale (from its top-left corner, as the room scales) included. */
fun boxInWindow(view: View): Rect = IntArray(2).also { view.getLocationInWindow(it) }
    .let { Rect(it[0], it[1], it[0] + (view.width * view.scaleX).toInt(), it[1] + (view.height * view.scaleY).toInt()) }

/** The rooms' window as their manifest entries have it: 1920x1080, landscape. */
const val ROOM_WINDOW = "w640dp-h360dp-land-xxhdpi"

/** The view that takes a finger at window point ([x], [y]): the topmost one there that takes taps. */
private fun tapTaker(view: View, x: Float, y: Float): View? {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    if (view.visibility != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
    if (view is ViewGroup) (view.childCount - 1 downTo 0).forEach { i -> tapTaker(view.getChildAt(i), x, y)?.let { return it } }
    return view.takeIf { it.isClickable }
}

/** [view] is shown with a size inside its window, and a finger on its middle lands on it, not on a view over it. */
fun assertReachable(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val window = view.rootView
    assertTrue(view.isShown && view.width > 0 && view.height > 0 && at[0] >= 0 && at[1] >= 0 &&
        at[0] + view.width <= window.width && at[1] + view.height <= window.height)
    assertSame(view, tapTaker(window, at[0] + view.width / 2f, at[1] + view.height / 2f))
}

/** A finger put down and lifted at window point ([x], [y]) of the activity's window. */
fun tapAt(activity: android.app.Activity, x: Float, y: Float) {
    val now = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        val event = MotionEvent.obtain(now, now, it, x, y, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
    }
}

/**
 * The phone moves to mobile data (4G) as the system tells the screens registered for it; the room's network dialog
 * (the shown dialog holding 继续) asks its question, and its 取消 and 继续 stand apart: they are given in that order.
 */
fun mobileDataDialogKeys(activity: android.app.Activity): Pair<View, View> {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
    activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
    val dialog = shown.lastOrNull { it.findViewById<View>(R.id.tvContinue) != null }
    assertTrue(shown.map { texts(it.window!!.decorView) }.toString(), dialog != null)
    val keys = listOf(R.id.tvCancel, R.id.tvContinue).map { dialog!!.findViewById<TextView>(it) }
    assertEquals(listOf("取消", "继续"), keys.map { it.text.toString() })
    assertTrue(texts(dialog!!.window!!.decorView).contains("当前网络不佳，是否继续？"))
    assertFalse(Rect.intersects(boxInWindow(keys[0]), boxInWindow(keys[1])))
    return keys[0] to keys[1]
}

/**
 * [text] shows with a height inside [box] (its panel, its row), in a colour readable (4.5:1) on what lies behind it:
 * the nearest background of it or its parents up to [overlay], a picture by its middle; below the overlay, the dark room.
 */
fun assertReadable(text: TextView, box: View, overlay: View = box) {
    fun behind(view: View?): Int {
        if (view == null || view === overlay.parent) return Color.BLACK
        val c = when (val d = view.background) {
            is ColorDrawable -> d.color
            is GradientDrawable -> d.color?.defaultColor
            is BitmapDrawable -> d.bitmap.getPixel(d.bitmap.width / 2, d.bitmap.height / 2)
            else -> null
        }
        return if (c == null || Color.alpha(c) == 0) behind(view.parent as? View) else ColorUtils.compositeColors(c, behind(view.parent as? View))
    }
    val shown = "${text.text} ${boxInWindow(text)} in ${boxInWindow(box)}"
    assertTrue(shown, text.isShown && text.height > 0 && boxInWindow(box).contains(boxInWindow(text)))
    assertTrue(shown, ColorUtils.calculateContrast(text.currentTextColor, behind(text)) >= 4.5)
}
