package soldador.com.learn.application

import android.os.Looper
import com.brararel.SDKConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WeexApplicationTest {

    @Test
    fun coldStartInitialisesTheSdkConfigsInTheBuild() {
        // LoginSDKConfig.init starts the one-key sign-in SDK on a thread of its own, which answers
        // on the main thread; the stand-in reports that it is not available
        val end = System.currentTimeMillis() + 10_000
        while (shanyanInit() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        assertTrue(shanyanInit().orEmpty().contains("code==1023"))
        assertEquals(setOf("GSLogin", "dati", "GSPreClassLib", "GSAiCorrectionLib", "GSEnglishRecite", "IndentShopping", "GSpecialCourseLib", "GSLargeClassHomework", "GSHomeworkLib", "GSPictureBookLib", "AICompanion", "GSEnglishHomeworkLib", "StudyCenter", "GSNewGroupLive", "GSTeacherOnLineLib"), SDKConfig.getSDK().keys)
    }

    private fun shanyanInit() = ShadowLog.getLogsForTag("GSLog").map { it.msg }.firstOrNull { it.startsWith("闪验SDK 初始化") }
}
