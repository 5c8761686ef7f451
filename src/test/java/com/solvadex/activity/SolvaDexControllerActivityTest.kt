package com.solvadex.activity

import android.content.Context
import android.widget.CheckBox
import org.robolectric.RuntimeEnvironment
import com.solvadex.R
import com.solvadex.TestGSApplication
import com.solvadex.base.GSBaseConstants
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGSApplication::class)
class SolvaDexControllerActivityTest {

    @Test
    fun switchesAreKeptAndReadBackAtStart() {
        val app = RuntimeEnvironment.getApplication() as TestGSApplication
        val controller = Robolectric.buildActivity(SolvaDexControllerActivity::class.java).setup().get()
        assertFalse(controller.findViewById<CheckBox>(R.id.cbUseOpenProxy).isChecked)

        controller.findViewById<CheckBox>(R.id.cbUseOpenProxy).performClick()
        controller.findViewById<CheckBox>(R.id.cbCloseWeakPswCheck).performClick()
        val prefs = app.getSharedPreferences(SolvaDexControllerActivity.Tag, Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean(SolvaDexControllerActivity.USER_SUPPORT_PROXY, false))
        assertTrue(prefs.getBoolean(SolvaDexControllerActivity.CLOSE_WEAK_PSW_CHECK, false))

        // the next start of the application reads the stored switches
        GSBaseConstants.isSupportProxy = false
        GSBaseConstants.isCloseWeakPswCheck = false
        app.onCreate()
        assertTrue(GSBaseConstants.isSupportProxy)
        assertTrue(GSBaseConstants.isCloseWeakPswCheck)
        val again = Robolectric.buildActivity(SolvaDexControllerActivity::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.cbUseOpenProxy).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.cbCloseWeakPswCheck).isChecked)
    }
}
