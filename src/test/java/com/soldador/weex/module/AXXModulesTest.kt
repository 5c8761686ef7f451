package com.soldador.weex.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.aliyun.sls.android.sdk.SLSDatabaseManager
import appserver.AppServer
import com.soldador.weex.WeexTestPage
import com.solvadex.waitOnMainLooper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** One call from the score page to each of the picture, audio, video, statistics, toast and download modules. */
@RunWith(RobolectricTestRunner::class)
class AXXModulesTest {
    private lateinit var server: AppServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = WeexTestPage.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity = WeexTestPage.openScorePage(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun openAlbumOpensTheImagePicker() {
        WeexTestPage.page(activity).callObjC("gspicture", "gsOpenAlbum", JSONObject().put("max", "3"))

        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    }

    @Test
    fun anOnlineAudioPlaysToItsEndAndThePageIsTold() {
        val url = "https://media.study-app.example/word.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        val page = WeexTestPage.page(activity)

        val call = page.callObjC("audio", "gsPlayOnLineAudio", JSONObject().put("url", url))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        waitOnMainLooper { page.answer(call)?.let { JSONObject(it).getString("code") == "1" } == true }
    }

    @Test
    fun playVideoGoesToThePlaybackLink() {
        WeexTestPage.page(activity).callObjC("video", "playVideo", JSONObject().put("vUrl", "https://media.study-app.example/v1.m3u8").put("title", "第3讲"))

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.soldador.specialcourse.activity.PlayBackActivity", opened.component!!.className)
        assertEquals("https://media.study-app.example/v1.m3u8", opened.getStringExtra("vUrl"))
        assertEquals("第3讲", opened.getStringExtra("title"))
    }

    @Test
    fun playVideoKeepsTheWholeSignedLink() {
        val url = "https://media.study-app.example/v1.m3u8?auth_key=1700000000-abc&t=9"
        WeexTestPage.page(activity).callObjC("video", "playVideo", JSONObject().put("vUrl", url).put("title", "第3讲"))

        assertEquals(url, shadowOf(activity).nextStartedActivity.getStringExtra("vUrl"))
    }

    @Test
    fun aClickIsLoggedForTheBiService() {
        WeexTestPage.page(activity).callObjC("gsuserstatistics", "gsClick", JSONObject().put("key", "as_clk_score_share").put("introduction", "分享"))

        waitOnMainLooper { SLSDatabaseManager.getInstance().queryRecordFromDB().any { it.jsonString.contains("as_clk_score_share") } }
    }

    @Test
    fun toastShowsTheMessage() {
        WeexTestPage.page(activity).callObjC("modal", "toast", JSONObject().put("message", "已保存"))

        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadSavesTheServersFileAndTellsThePageWhere() {
        val page = WeexTestPage.page(activity)
        // the saved file takes its type from the end of the link
        val url = server.address() + "/fatestone/configuration/getConfig?configGroup=1&file=config.json"

        val call = page.callObjC("axxdownload", "download", JSONObject().put("url", url).put("tag", "config"))

        waitOnMainLooper { page.answer(call)?.let { JSONObject(it).getInt("code") == 1 } == true }
        val file = File(JSONObject(page.answer(call)!!).getString("filePath"))
        assertEquals(1, JSONObject(file.readText()).getInt("status"))
    }

    @Test
    fun downloadOfALinkWithoutAFileTypeIsSaved() {
        val page = WeexTestPage.page(activity)
        val url = server.address() + "/fatestone/configuration/getConfig?configGroup=1"

        val call = page.callObjC("axxdownload", "download", JSONObject().put("url", url).put("tag", "config"))

        waitOnMainLooper { page.answer(call)?.let { JSONObject(it).getInt("code") == 1 } == true }
    }
}
