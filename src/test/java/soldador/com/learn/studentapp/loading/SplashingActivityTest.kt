package soldador.com.learn.studentapp.loading

import android.os.Looper
import com.soldador.login.ui.LoginActivity
import com.solvadex.routers.AppRouterPath
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
}
