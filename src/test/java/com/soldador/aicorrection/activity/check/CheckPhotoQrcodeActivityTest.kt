package com.soldador.aicorrection.activity.check

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.result.AiCorrectionResultActivity
import com.soldador.homework.homeworkLesson
import com.soldador.homework.openLink
import com.soldador.homework.signedInServer
import com.soldador.weex.WeexTestPage
import com.soldador.weex.WeexUtil
import com.soldador.weex.activity.SecondDegradeActivity
import com.solvadex.update.downloadH5Packages
import com.solvadex.utils.title.TitleBar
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A homework page photo: white paper with the lesson's QR code ("class type-lesson") in a corner. */
internal fun pagePhoto(code: String, left: Int = 260): String {
    val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 120, 120)
    val page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
        if (matrix.get(x, y)) page.setPixel(left + x, 160 + y, Color.BLACK)
    }
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "page-$code-$left.png")
    file.outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckPhotoQrcodeActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun aPhotographedPageIsReadCheckedRecognizedAndSubmitted() {
        val photos = Uri.encode("[\"${pagePhoto("88-5101")}\"]")
        val intent = openLink("axx://aiCorrectionCheckPhoto?photos=$photos&action=0")
        assertEquals(CheckPhotoQrcodeActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(CheckPhotoQrcodeActivity::class.java, intent).setup().get()
        val bottom = check.findViewById<TextView>(R.id.tvShibie)

        // Uploaded, its QR code read as lesson 5101 and checked by the server: ready to recognize.
        waitOnMainLooper(20_000) { bottom.text.toString() == "开始识别" }
        assertEquals("5101", check.getPhoto(0)!!.lessonId)
        bottom.performClick()
        waitOnMainLooper(20_000) { bottom.text.toString() == "提交" }
        bottom.performClick()
        waitOnMainLooper(20_000) { server.homeworkLesson().has("aiResult") }

        val marks = server.homeworkLesson().getAsJsonObject("aiResult").getAsJsonArray("homeworkPages")[0]
                .asJsonObject.getAsJsonArray("homeworkTopics").map { it.asJsonObject.get("correctResult").asInt }
        assertEquals(listOf(1, 2), marks)
        waitOnMainLooper { shadowOf(check).peekNextStartedActivity() != null }
        val result = shadowOf(check).nextStartedActivity
        assertEquals(AiCorrectionResultActivity::class.java.name, result.component!!.className)

        val page = Robolectric.buildActivity(AiCorrectionResultActivity::class.java, result).setup().get()
        val title = page.findViewById<TitleBar>(R.id.title_bar).findViewById<TextView>(R.id.tvTitleCenter)
        waitOnMainLooper { title.text.toString() == "第 3 讲" }
        // the page's photo is fetched back from where the upload service keeps it, then shown
        val url = server.homeworkLesson().getAsJsonObject("aiResult").getAsJsonArray("homeworkPages")[0].asJsonObject["url"].asString
        waitOnMainLooper(20_000) { page.findViewById<ViewPager>(R.id.vpPrePhoto).adapter?.count == 1 }
        assertTrue(server.hits.contains("GET " + url.removePrefix(server.address() + "/")))

        // 查看结果 opens the score page (package axx, after the start's download), whose fetch gets the marks of the pages handed in
        downloadH5Packages(server)
        WeexUtil.init(RuntimeEnvironment.getApplication())
        page.findViewById<View>(R.id.tvToResult).performClick()
        val score = Robolectric.buildActivity(SecondDegradeActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val web = WeexTestPage.page(score)
        val lesson = JSONObject(web.awaitAnswer(web.callObjC("gsruntime", "getCurrentParams"))).getJSONObject("params")
        val reply = JSONObject(web.awaitAnswer(web.callObjC("gsruntime", "gsFetch", JSONObject()
                .put("url", "xsd/studentapi/homework/resultPK").put("method", "post")
                .put("param", JSONObject().put("classId", lesson.getString("classId")).put("lessonId", lesson.getString("lessonId"))))))
        val scored = reply.getJSONObject("body").getJSONObject("body")
        assertEquals(listOf(1, 2, 50), listOf(scored.getInt("rightObjectsCount"), scored.getInt("questionsCount"), scored.getInt("score")))
    }

    @Test
    fun aCodeCloseToThePhotosEdgeIsRead() {
        // the code's modules end 4 px before the right edge of the photo
        val photos = Uri.encode("[\"${pagePhoto("88-5101", left = 294)}\"]")
        val check = Robolectric.buildActivity(CheckPhotoQrcodeActivity::class.java,
                openLink("axx://aiCorrectionCheckPhoto?photos=$photos&action=0")).setup().get()
        waitOnMainLooper(20_000) { check.findViewById<TextView>(R.id.tvShibie).text.toString() == "开始识别" }
        assertEquals("5101", check.getPhoto(0)!!.lessonId)
    }

    @Test
    fun aPageWithoutAReadableCodeFailsTheCheck() {
        val photos = Uri.encode("[\"${pagePhoto("not-a-lesson-code")}\"]")
        val check = Robolectric.buildActivity(CheckPhotoQrcodeActivity::class.java,
                openLink("axx://aiCorrectionCheckPhoto?photos=$photos&action=0")).setup().get()
        val bottom = check.findViewById<TextView>(R.id.tvShibie)
        waitOnMainLooper(20_000) { bottom.text.toString() == "重新检测" }
        assertEquals(2, check.getPhoto(0)!!.status)
    }
}
