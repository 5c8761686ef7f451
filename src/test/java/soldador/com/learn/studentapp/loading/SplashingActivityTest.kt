package soldador.com.learn.studentapp.loading

import android.os.Looper
import com.brararel.base.STBaseConstants
import com.soldador.login.ui.LoginActivity
import com.soldador.passport.PassportAPI
import com.solvadex.utils.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashingActivityTest {

    @Test
    fun coldStartWithoutSessionShowsTheSplashThenTheSignInPage() {
        val splash = Robolectric.buildActivity(SplashingActivity::class.java).setup().get()
        assertEquals(null, shadowOf(splash).nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(true, splash.isFinishing)
    }

    @Test
    fun startWithASavedSessionGoesStraightToMain() {
        // what a sign-in leaves: the passport's tokens and the chosen student
        PassportAPI.getInstance().updateToken("saved-access", "saved-refresh")
        SharedPreferenceUtil.setStringDataIntoSP("userInfo", "data", """{"id":"20001","truthName":"林小雨"}""")
        RuntimeEnvironment.getApplication().onCreate()

        val splash = Robolectric.buildActivity(SplashingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(com.soldador.app.activity.main.MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("林小雨", STBaseConstants.userInfo.truthName)
    }
}
