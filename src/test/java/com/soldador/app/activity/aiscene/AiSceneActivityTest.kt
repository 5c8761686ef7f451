package com.soldador.app.activity.aiscene

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AiSceneActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    @Test
    fun theListShowsTheServersScenes() {
        val activity = Robolectric.buildActivity(AiSceneListActivity::class.java, openLink("axx://aiSceneList")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvScene)
        waitOnMainLooper { (list.adapter as AiSceneListActivity.SceneListAdapter).data.size == 2 }
        layOut(list)
        val names = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvSceneName).text.toString() }
        assertEquals(listOf("At the Zoo", "In the Shop"), names)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val entrance = shadowOf(activity).nextStartedActivity
        assertEquals(SceneEntranceActivity::class.java.name, entrance.component!!.className)
        assertEquals("502", entrance.getStringExtra("sceneId"))
    }

    @Test
    fun anEntranceOpensItsScene() {
        val activity = Robolectric.buildActivity(SceneEntranceActivity::class.java,
            openLink("axx://aiSceneEntrance?sceneId=501&sceneName=At%20the%20Zoo")).setup().get()
        assertEquals("At the Zoo", activity.findViewById<TextView>(R.id.tvSceneName).text.toString())
        activity.findViewById<View>(R.id.btnStart).performClick()
        val scene = shadowOf(activity).nextStartedActivity
        assertEquals(AiSceneActivity::class.java.name, scene.component!!.className)
        assertEquals("501", scene.getStringExtra("sceneId"))
    }

    /**
     * The turn is recorded until its button is tapped again and goes to the scoring engine, whose stand-in has no
     * native engine behind it: its answer shows and the turn can be recorded again.
     */
    @Test
    fun aDialogueTurnSendsTheRecordingToTheScoringEngine() {
        val activity = Robolectric.buildActivity(AiSceneActivity::class.java, openLink("axx://aiscene?sceneId=501")).setup().get()
        waitOnMainLooper { activity.findViewById<View>(R.id.llLoading).visibility == View.INVISIBLE }
        assertEquals("Hello! Which animal do you like?", activity.findViewById<TextView>(R.id.tvDialogue).text.toString())
        val record = activity.findViewById<Button>(R.id.btnRecord)
        assertTrue(record.isEnabled)
        assertTrue("录音 has a size a finger can tap", record.width > 0 && record.height > 0)

        record.performClick()
        assertEquals(activity.getString(R.string.aiscene_stop), record.text.toString())
        record.performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "引擎值为0" }
        assertTrue(record.isEnabled)
        assertEquals(activity.getString(R.string.aiscene_record), record.text.toString())
    }
}
