package com.soldador.largeclasshomework.ui.questions

import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionsPresenter
import com.solvadex.InitBaseLib
import com.solvadex.routers.AxxRouter
import com.solvadex.waitOnMainLooper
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
import org.robolectric.shadows.ShadowDialog
import android.Manifest
import android.graphics.Bitmap
import com.soldador.axxolcomm.media.cam.AxxTolCamActivity
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.homework.layOut
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.callBridge
import com.soldador.largeclasshomework.lastScript
import com.soldador.largeclasshomework.ui.zoom.PreviewDelActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuestionsActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        STBaseConstants.userInfo = StudentInfo().apply { id = "20001"; truthName = "林小雨" }
    }

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<QuestionsActivity>>()

    @After
    fun stopServer() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** The study centre's route to the homework of course 3001, lesson 5001. */
    private fun open(): QuestionsActivity {
        val app = RuntimeEnvironment.getApplication()
        AxxRouter.build(OnLineRouterPath.largeClassHomework)
                .withString("userId", "20001")
                .withString("courseId", "3001")
                .withString("diyLessonId", "5001")
                .navigation(app)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(QuestionsActivity::class.java, opened).also { screens += it }.setup().get()
    }

    private fun presenter(screen: QuestionsActivity): QuestionsPresenter {
        val field = generateSequence<Class<*>>(screen.javaClass) { it.superclass }
                .first { c -> c.declaredFields.any { it.name == "mPresenter" } }
                .getDeclaredField("mPresenter")
        field.isAccessible = true
        return field.get(screen) as QuestionsPresenter
    }

    private fun answer(questionId: Long, index: Int, option: String) = AnswerCacheEntity(
            "3001", questionId.toString(), "5001", 1, index, -1, "[\"$option\"]", "[\"$option\"]", "9001", 1, 1)

    @Test
    fun answersAreKeptAcrossARestartAndCommittedTogether() {
        val first = open()
        val questions = presenter(first)
        waitOnMainLooper { questions.getIdsCount() == 2 }
        assertEquals(listOf(7001L, 7002L), questions.getIdsList())

        // an answer is kept and comes back when the screen is opened again
        questions.saveAnswer(0, answer(7001, 1, "7"))
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers().containsKey("7001") }
        first.finish()
        val again = presenter(open())
        waitOnMainLooper { again.getIdsCount() == 2 && again.mAnswerMap.containsKey("7001") }
        assertEquals("[\"7\"]", again.mAnswerMap["7001"]?.answers)

        // with the second question answered, committing sends both answers
        again.saveAnswer(1, answer(7002, 2, "7"))
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers().containsKey("7002") }
        again.submit()
        waitOnMainLooper { server.hits.contains("lol/learning/studentApp/homework/submit") && !server.store().data()
                .getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks").getAsJsonObject("3001_5001").get("submitted").isJsonNull }
        val sent = server.store().data().getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks")
                .getAsJsonObject("3001_5001").getAsJsonArray("submitted")
        assertEquals(2, sent.size())
        assertTrue(sent.toString(), sent.toString().contains("7002"))
        // the kept answers of the committed homework are cleared
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers().isEmpty() }
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedAttachedAndRemovedInThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val screen = open()
        layOut(screen.window.decorView)
        waitOnMainLooper { screen.supportFragmentManager.fragments.any { it is QuestionsFragment && it.getX5WebViewProvider() != null } }
        val fragment = screen.supportFragmentManager.fragments.first { it is QuestionsFragment && it.getX5WebViewProvider() != null } as QuestionsFragment
        val page = fragment.getX5WebViewProvider()!!.webView

        // the page asks for a photo: the choice dialog's camera button opens the camera page
        callBridge(page, "takePhoto")
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_dialog_pic_choose_camera).performClick()
        waitOnMainLooper { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(AxxTolCamActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // the camera page hands back its photo: it is uploaded and shown on the page as the answer
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "IMG_1.jpg")
        photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        EventBus.getDefault().post(EventCamResult(true, EventCamResult.TYPE_CAMERA, arrayListOf(photo.absolutePath)))
        waitOnMainLooper { lastScript(page)?.contains("showPhoto") == true && lastScript(page)!!.contains(server.address() + "/upload/") }
        assertTrue(server.hits.contains("lol/learning/studentApp/homework/storage/token"))
        val url = Regex(Regex.escape(server.address()) + "/upload/[^\\\\\"]+").find(lastScript(page)!!)!!.value
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers()["7001"]?.answers?.contains(url) == true }

        // in the page's preview the photo is removed: the answer no longer holds it
        callBridge(page, "previewMultiImg", """{"index":0,"path":["$url"]}""")
        waitOnMainLooper { shadowOf(screen).peekNextStartedActivity() != null }
        val preview = Robolectric.buildActivity(PreviewDelActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        preview.findViewById<android.view.View>(R.id.btn_preview_del_title_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_continue).performClick()
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers()["7001"]?.answers == "[]" }
        assertTrue(lastScript(page)!!, lastScript(page)!!.contains("showPhoto") && !lastScript(page)!!.contains(url))
    }
}
