package soldador.com.learn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.soldador.login.R
import com.soldador.login.ui.LoginActivity
import com.soldador.login.ui.UserListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (mvn test -Pstart): the program's Application (WeexApplication), started with the server
 * replacement (StartApplication), then the launcher Activity under Robolectric, and follows the screens the program opens. On
 * each screen it prints the texts shown and writes a PNG screenshot to target/screens. Given
 * -Daccount and -Dpassword it signs in on the sign-in page (choosing the first student of an account
 * with several) and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StartApplication::class)
class StartProgram {
    private val screens = File("target/screens")
    private var step = 0
    private var toast: String? = null

    @Test
    fun start() {
        // the program has started (StartApplication) with the settings that point it at the server replacement
        val server = StartApplication.server
        try {
            println("server replacement at ${server.address()}")
            screens.mkdirs()
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            while (intent != null) {
                val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                    .setup().get()
                settle()
                show(activity)
                act(activity)
                intent = nextScreen(activity)
            }
        } finally {
            server.stop()
        }
    }

    /** What a user does on the screen: signs in with the given account, or picks the first student. */
    private fun act(activity: Activity) {
        val account = System.getProperty("account").orEmpty()
        if (activity is LoginActivity && account.isNotEmpty()) {
            activity.findViewById<EditText>(R.id.et_phone).setText(account)
            activity.findViewById<EditText>(R.id.et_password).setText(System.getProperty("password").orEmpty())
            println("-> signing in as $account")
            activity.findViewById<View>(R.id.btn_login).performClick()
        } else if (activity is UserListActivity) {
            val users = activity.findViewById<LinearLayout>(R.id.ll_users)
            if (users.childCount > 0) {
                println("-> choosing ${(users.getChildAt(0) as TextView).text}")
                users.getChildAt(0).performClick()
            }
        }
    }

    /** The screen the activity opens within a few seconds, or null. */
    private fun nextScreen(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + WAIT_MILLIS
        while (System.currentTimeMillis() < end) {
            idle()
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                return next
            }
            printToast()
        }
        return null
    }

    /** Runs the main looper until no request is under way and nothing new happened for a moment. */
    private fun settle() {
        val end = System.currentTimeMillis() + WAIT_MILLIS
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            idle()
            if (OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() > 0) {
                quietSince = System.currentTimeMillis()
            }
        }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun show(activity: Activity) {
        step++
        val root = activity.window.decorView
        println()
        println("== screen $step: ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        printToast()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(step, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (screenshot ${file.path})")
    }

    /** The texts of the visible text views, with the hint of an empty field in brackets. */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        if (view !is TextView) return emptyList()
        val text = view.text?.toString().orEmpty()
        return when {
            text.isNotEmpty() -> listOf(if (view is EditText && view.inputType and 0x80 != 0) "•".repeat(text.length) else text)
            !view.hint.isNullOrEmpty() -> listOf("[${view.hint}]")
            else -> emptyList()
        }
    }

    private fun printToast() {
        val latest = ShadowToast.getTextOfLatestToast()
        if (latest != null && latest != toast) {
            toast = latest
            println("   toast: $latest")
        }
    }

    companion object {
        private const val WAIT_MILLIS = 10_000L
    }
}
