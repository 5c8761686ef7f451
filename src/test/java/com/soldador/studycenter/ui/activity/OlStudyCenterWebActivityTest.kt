package com.soldador.studycenter.ui.activity

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import appserver.AppServer
import com.aliyun.sls.android.sdk.SLSDatabaseManager
import com.alibaba.fastjson.JSON
import com.brararel.base.STBaseConstants
import com.brararel.util.LoadingDialog
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.weex.hy.GSWebView
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.studycenter.R
import com.soldador.studycenter.data.StudyReportEntity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.texts
import com.soldador.studycenter.ui.fragment.ShareBottomDialog
import com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.routers.AxxRouter
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.json.JSONTokener
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OlStudyCenterWebActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        STBaseConstants.deviceInfoBean = DeviceInfoBean()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /** The report of lesson 9201 as the lesson list opens it: its data handed to the bridge, then the route. */
    private fun openReport(): OlStudyCenterWebActivity {
        OlStudyCenterJavascriptInterface.setData(StudyReportEntity.ExpandParam().apply {
            courseId = "801"; lessonId = "9101"; diyLessonId = "9201"; liveStatus = 4; liveRoomType = 1
        })
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AxxRouter.build(OnLineRouterPath.SCenter_Report).withString("htmlName", "zxLiveReport.html")
            .withInt("reportVersionStatus", 2).withBoolean("shareButtonStatus", true)
            .withString("param", """{"courseId":"801","diyLessonId":"9201"}""").navigation(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(OlStudyCenterWebActivity::class.java, intent).setup().get()
    }

    private fun bridge(activity: OlStudyCenterWebActivity): OlStudyCenterJavascriptInterface =
        shadowOf(activity.findViewById<WebView>(R.id.webView)).getJavascriptInterface("JSBridge") as OlStudyCenterJavascriptInterface

    @Test
    fun thePagesBridgeCallsReachTheirTargets() {
        val activity = openReport()
        val bridge = bridge(activity)

        bridge.playBack("{}")
        shadowOf(Looper.getMainLooper()).idle()
        val playBack = startedFromApp()!!
        assertEquals("9201", playBack.getStringExtra("diyLessonId"))
        assertTrue(playBack.getBooleanExtra("isBackPlay", false))

        bridge.turnToH5Page("""{"examId":"33"}""")
        val gradeTest = startedFromApp()!!
        assertEquals(com.soldador.largeclasshomework.ui.gradetest.GradeTestActivity::class.java.name, gradeTest.component!!.className)
        assertEquals("""{"examId":"33"}""", gradeTest.getStringExtra("params"))

        bridge.gsPage("""{"key":"XSD_437","value":"weekly"}""")
        assertTrue(SLSDatabaseManager.getInstance().queryRecordFromDB().any { it.jsonString.contains("XSD_437") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSharePictureIsDownloadedAndHandedToWeChat() {
        val activity = openReport()
        // the share key carries its word: its picture's middle row is not all one colour
        val key = (activity.findViewById<ImageView>(R.id.iv_right).drawable as BitmapDrawable).bitmap
        assertTrue((0 until key.width).any { key.getPixel(it, key.height / 2) != key.getPixel(0, key.height / 2) })
        // a tap shows the loading and asks the page for the report's share picture
        tapAtCentre(activity.findViewById(R.id.iv_right))
        shadowOf(Looper.getMainLooper()).idle()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        val web = activity.findViewById<GSWebView>(R.id.webView)
        assertEquals("javascript:\$didClick_ShareButton()", shadowOf(web).lastEvaluatedJavascript)
        // the page fetches the course detail and hands the bridge its lesson's reportSharePicUrl
        web.dealWithHyEvent("studentCenter", """{"functionName":"gsFetch","param":{"url":"lol/learning/studentApp/user/course/detail",
            "method":1,"requestParam":{"courseId":"801","axgStudentId":"20001"}}}""", "onShareData")
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript.startsWith("onShareData(") }
        val reply = JSONTokener(shadowOf(web).lastEvaluatedJavascript.removePrefix("onShareData(").removeSuffix(")")).nextValue() as String
        val lesson = JSON.parseObject(reply).getJSONObject("body").getJSONArray("list").getJSONObject(0)
        assertEquals("9201", lesson.getString("diyLessonId"))
        bridge(activity).getStudyReportSharePicUrl(JSON.toJSONString(mapOf("imgUrl" to lesson.getString("reportSharePicUrl"))))

        waitOnMainLooper { activity.supportFragmentManager.fragments.any { it is ShareBottomDialog } }
        val picture = File(android.os.Environment.getExternalStorageDirectory(), "Download/shareStudyReport.jpg")
        // it is the served picture (600x900), and the sheet's picture box shows it
        val downloaded = BitmapFactory.decodeFile(picture.path)
        assertEquals(600 to 900, downloaded.width to downloaded.height)
        val dialog = activity.supportFragmentManager.fragments.single { it is ShareBottomDialog } as ShareBottomDialog
        val shown = dialog.requireView().findViewById<ImageView>(R.id.iv_sharePic).drawable
        assertTrue(shown.intrinsicWidth > 0 && shown.intrinsicHeight > 0)
        assertTrue(texts(dialog.requireView()).containsAll(listOf("微信好友", "朋友圈")))
        assertFalse(loading.isShowing)

        // this machine has no WeChat app: the SDK says so and the dialog closes
        dialog.requireView().findViewById<android.view.View>(R.id.btnWxFriend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.fragments.none { it is ShareBottomDialog })
    }

    @Test
    fun aSharePictureTheServerLacksOpensNoShareSheet() {
        val activity = openReport()
        activity.findViewById<ImageView>(R.id.iv_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // the page hands over a picture the server answers 404 for
        bridge(activity).getStudyReportSharePicUrl(JSON.toJSONString(mapOf("imgUrl" to server.address() + "/studycenter/files/report-share-0.png")))

        waitOnMainLooper { !loading.isShowing }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is ShareBottomDialog })
    }
}
