package com.soldador.largeclasshomework.ui.questions

import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.solvadex.InitBaseLib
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
import com.soldador.largeclasshomework.lastUrl
import com.soldador.largeclasshomework.ui.analysis.AnalysisActivity
import com.soldador.largeclasshomework.ui.zoom.PreviewDelActivity
import org.greenrobot.eventbus.EventBus
import java.io.File
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soldador.largeclasshomework.ui.questions.adapter.AnswerCardAdapter
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.largeclasshomework.openRoute
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import android.widget.Button
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.solvadex.routesFromThisApp
import android.graphics.drawable.ColorDrawable
import com.soldador.homework.texts
import com.soldador.largeclasshomework.runUntil
import com.soldador.newgrouplive.assertReachable
import com.soldador.newgrouplive.tapAtCentre
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.lzy.okgo.OkGo
import java.util.concurrent.CountDownLatch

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

    private val screens = mutableListOf<ActivityController<out android.app.Activity>>()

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

    /** The page of question [index] once it has loaded. */
    private fun page(screen: QuestionsActivity, index: Int): com.tencent.smtt.sdk.WebView {
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        waitOnMainLooper { ((pager.adapter as? QuestionsAdapter)?.getRegisteredFragment(index) as? QuestionsFragment)?.getX5WebViewProvider() != null }
        return ((pager.adapter as QuestionsAdapter).getRegisteredFragment(index) as QuestionsFragment).getX5WebViewProvider()!!.webView
    }

    /** The page hands over the option the student picked, as its script does. */
    private fun choose(page: com.tencent.smtt.sdk.WebView, option: String) =
            callBridge(page, "gsCallBack", """{"answerParsing":[{"contentText":"$option"}]}""")

    /** The answer card now showing: its count, and which cards are answered. */
    private fun card(): Pair<String, List<Boolean>> {
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_dialog_question_answer_card)
        return dialog.findViewById<TextView>(R.id.tv_dialog_question_answer_card_num).text.toString() to
                (list.adapter as AnswerCardAdapter).data.map { it.done }
    }

    @Test
    fun answersAreKeptAcrossARestartAndCommittedFromTheCard() {
        val first = open()
        choose(page(first, 0), "6")
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers()["7001"]?.answers == "[\"6\"]" }
        first.finish()

        // the kept answer comes back: the screen opens on the unanswered question, and the title bar's card
        // shows the answer with commit waiting for the rest
        val screen = open()
        val second = page(screen, 1)
        waitOnMainLooper { screen.findViewById<TextView>(R.id.btn_next).text.toString() == "完成" }
        assertEquals(1, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        screen.findViewById<View>(R.id.fl_titleBar_right).performClick()
        assertEquals("1/2" to listOf(true, false), card())
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_question_answer_card_commit).isEnabled)
        val cards = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_question_answer_card).adapter as AnswerCardAdapter
        ShadowDialog.getLatestDialog().dismiss()

        // the second question answered (its card marks it), 完成 opens the card and 提交 sends both answers
        choose(second, "7")
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers().containsKey("7002") && cards.data.all { it.done } }
        screen.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("2/2" to listOf(true, true), card())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_question_answer_card_commit).performClick()
        waitOnMainLooper { server.hits.contains("lol/learning/studentApp/homework/submit") && !server.store().data()
                .getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks").getAsJsonObject("3001_5001").get("submitted").isJsonNull }
        val sent = server.store().data().getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks")
                .getAsJsonObject("3001_5001").getAsJsonArray("submitted")
        assertEquals(2, sent.size())
        assertTrue(sent.toString(), sent.toString().contains("7002"))
        // the kept answers of the committed homework are cleared, and the score page opens in place of this one
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers().isEmpty() }
        val scoreIntent = shadowOf(screen).nextStartedActivity
        assertEquals(ScoreActivity::class.java.name, scoreIntent.component?.className)
        assertTrue(screen.isFinishing)

        // the score page marks the answers given: 6 for 3 + 4 wrong, 7 for 12 - 5 right
        val marks = scorePage(Robolectric.buildActivity(ScoreActivity::class.java, scoreIntent).also { screens += it }.setup().get())
        assertEquals(listOf(2, 1), listOf(status(lastScript(marks)!!, 7001), status(lastScript(marks)!!, 7002)))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aChangedHomeworkAsksOnItsPanelAndContinueOpensItAgainWithoutTheKeptAnswers() {
        val first = open()
        choose(page(first, 0), "6")
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers()["7001"]?.answers == "[\"6\"]" }
        first.finish()

        // the teacher changes the homework: the page asks on its own panel, 退出 and 继续 apart
        server.store().data().getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks")
                .getAsJsonObject("3001_5001").addProperty("homeworkId", "9011")
        val screen = open()
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val panel = dialog.findViewById<View>(R.id.btn_continue).parent as View
        assertEquals(255, (panel.background as ColorDrawable).alpha)
        assertTrue(texts(panel).contains("作业有更新，请更新后作答"))
        assertReachable(dialog.findViewById(R.id.btn_exit))
        tapAtCentre(dialog.findViewById(R.id.btn_continue))
        runUntil { screen.isFinishing }
        assertEquals(QuestionsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // the kept answers are dropped
        waitOnMainLooper { !File(AnswerCacheHelper.getFirstCacheDirPath()).exists() }
    }

    /** The score screen's marks page once the page is ready and the marks are handed to it. */
    private fun scorePage(score: ScoreActivity): com.tencent.smtt.sdk.WebView {
        val marks = score.getX5WebViewProvider()!!.webView
        callBridge(marks, "pageInited")
        waitOnMainLooper { lastScript(marks)?.contains("initData") == true }
        return marks
    }

    /** The status a question has in the marks handed to the score page (1 right, 2 wrong). */
    private fun status(script: String, questionId: Long) =
            Regex("\"questionId\":$questionId,[^}]*\"status\":(\\d+)").find(script)?.groupValues?.get(1)?.toInt()

    /** The score of the seed's homework, as the study centre opens it. */
    private fun openScore(): ScoreActivity = Robolectric.buildActivity(ScoreActivity::class.java,
            openRoute(OnLineRouterPath.doLargeClassHomeworkScore, "userId" to "20001", "lessonId" to "", "courseId" to "3001",
                    "diyLessonId" to "5001", screen = ScoreActivity::class.java)).also { screens += it }.setup().get()

    /** The answer card's 提交, opened from the last question's 完成; the submit is answered 答案提交成功. */
    private fun commit(screen: QuestionsActivity) {
        waitOnMainLooper { screen.findViewById<TextView>(R.id.btn_next).text.toString() == "完成" }
        screen.findViewById<View>(R.id.btn_next).performClick()
        card()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_question_answer_card_commit).performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "答案提交成功" }
    }

    @Test
    fun aHandInFromTheCoursePageTurnsItsRowToTheResult() {
        routesFromThisApp()
        // the course's first lesson, its class over, offers 做练习: it opens the lesson's homework
        val course = Robolectric.buildActivity(OnlineLessonActivity::class.java, openRoute(OnLineRouterPath.SCenter_courseDetailedPage,
                "courseId" to "801", screen = OnlineLessonActivity::class.java)).also { screens += it }.setup()
        val practice = {
            course.get().findViewById<RecyclerView>(com.soldador.studycenter.R.id.rv_lesson_display).findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<Button>(com.soldador.studycenter.R.id.bt_do_practice)
        }
        waitOnMainLooper { practice()?.text == "做练习" }
        practice()!!.performClick()
        course.pause()
        val screen = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
                .also { screens += it }.setup().get()
        choose(page(screen, 0), "7")
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap.containsKey("7001") }
        screen.findViewById<View>(R.id.btn_next).performClick()
        choose(page(screen, 1), "7")
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap.containsKey("7002") }
        commit(screen)

        // back on the course page the row offers the result, which opens the score
        course.resume()
        waitOnMainLooper { practice()?.text == "已完成" }
        practice()!!.performClick()
        assertEquals(ScoreActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun aWrongQuestionIsCorrectedFromTheScorePageAndMarkedAgain() {
        // the seed's homework has 12 - 5 wrong: 订正错题 opens that question alone
        val score = openScore()
        val marks = scorePage(score)
        assertEquals(2, status(lastScript(marks)!!, 7002))
        score.findViewById<View>(R.id.btn_correct_wrong).performClick()
        val screen = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(score).nextStartedActivity).also { screens += it }.setup().get()
        choose(page(screen, 0), "7")
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap.containsKey("7002") }
        commit(screen)
        assertTrue(server.hits.contains("lol/learning/studentApp/homework/revise"))
        assertTrue(screen.isFinishing)

        // the correction is kept, and the score page, told of it, shows the question right now
        val revised = server.store().data().getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks")
                .getAsJsonObject("3001_5001").getAsJsonObject("revised")
        assertEquals("[\"7\"]", revised.getAsJsonObject("7002").get("questionAnswers").toString())
        waitOnMainLooper { status(lastScript(marks)!!, 7002) == 1 }
    }

    @Test
    fun theSimilarQuestionsAreCommittedAndMarkedApartFromTheHomework() {
        // the score page's 做类似题 opens the similar questions
        val score = openScore()
        val homeworkMarks = scorePage(score)
        callBridge(homeworkMarks, "doSimilarQuestions")
        waitOnMainLooper { shadowOf(score).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(score).nextStartedActivity).also { screens += it }.setup().get()
        choose(page(screen, 0), "5")
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap.containsKey("7001") }
        screen.findViewById<View>(R.id.btn_next).performClick()
        choose(page(screen, 1), "7")
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap.containsKey("7002") }
        commit(screen)
        assertTrue(server.hits.contains("lol/learning/studentApp/similarQuestion/submit"))

        // the homework's score, told of it, loads its marks again: they stay the homework's
        waitOnMainLooper { score.findViewById<View>(R.id.status_view).visibility == View.GONE }
        assertEquals(listOf(1, 2), listOf(status(lastScript(homeworkMarks)!!, 7001), status(lastScript(homeworkMarks)!!, 7002)))

        // their own score opens with their marks: 5 for 3 + 4 wrong, 7 for 12 - 5 right
        val similarIntent = shadowOf(screen).nextStartedActivity
        assertEquals(1, similarIntent.getIntExtra("similar", 0))
        val similarScore = Robolectric.buildActivity(ScoreActivity::class.java, similarIntent).also { screens += it }.setup().get()
        val similarMarks = scorePage(similarScore)
        assertEquals(listOf(2, 1), listOf(status(lastScript(similarMarks)!!, 7001), status(lastScript(similarMarks)!!, 7002)))

        // on their page (zxSimilarDetail) a question opens its analysis, and 再练一次 starts them again
        assertTrue(lastUrl(similarMarks)!!, lastUrl(similarMarks)!!.endsWith("/tol/zxSimilarDetail.html"))
        callBridge(similarMarks, "openAnalysis", """{"questionId":7002,"questionIndex":2}""")
        waitOnMainLooper { shadowOf(similarScore).peekNextStartedActivity() != null }
        val analysis = shadowOf(similarScore).nextStartedActivity
        assertEquals(AnalysisActivity::class.java.name, analysis.component?.className)
        assertEquals(listOf(1, 1), listOf(analysis.getIntExtra("index", 0), analysis.getIntExtra("similar", 0)))
        callBridge(similarMarks, "doSimilarQuestions")
        waitOnMainLooper { shadowOf(similarScore).peekNextStartedActivity() != null }
        assertEquals(1, shadowOf(similarScore).nextStartedActivity.getIntExtra("similar", 0))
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
        assertEquals("删除", (preview.findViewById<android.widget.FrameLayout>(R.id.btn_preview_del_title_del).getChildAt(0) as TextView).text.toString())
        preview.findViewById<android.view.View>(R.id.btn_preview_del_title_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_continue).performClick()
        waitOnMainLooper { AnswerCacheHelper.loadAllAnswers()["7001"]?.answers == "[]" }
        assertTrue(lastScript(page)!!, lastScript(page)!!.contains("showPhoto") && !lastScript(page)!!.contains(url))
    }

    /** The server holds the requests to [path] until [release] opens; gives the app's calls to it still in flight. */
    private fun hold(path: String, release: CountDownLatch): () -> List<okhttp3.Call> {
        server.on(path) { release.await(); AppServer.ok(null) }
        return { OkGo.getInstance().okHttpClient.dispatcher().runningCalls().filter { it.request().url().encodedPath().endsWith(path) } }
    }

    /** Opens the homework, leaves it while a request to [path] is in flight, and gives that request's calls. */
    private fun leaveWhileAsking(path: String): List<okhttp3.Call> {
        val release = CountDownLatch(1)
        val calls = hold(path, release)
        try {
            open()
            val screen = screens.removeAt(screens.lastIndex)
            waitOnMainLooper { calls().isNotEmpty() }
            val asked = calls()
            screen.pause().stop().destroy()
            return asked
        } finally {
            release.countDown()
        }
    }

    @Test
    fun leavingWhileTheQuestionIdsAreAskedForCancelsThatRequest() {
        assertTrue(leaveWhileAsking("lol/learning/studentApp/homework/questionIds").all { it.isCanceled })
    }

    @Test
    fun leavingWhileAQuestionIsAskedForCancelsThatRequest() {
        assertTrue(leaveWhileAsking("lol/learning/studentApp/question/list").all { it.isCanceled })
    }

    @Test
    fun aShownQuestionIsKeptInTheAnswersWithItsKindBeforeItIsAnswered() {
        val screen = open()
        val first = page(screen, 0)
        callBridge(first, "pageInited")
        waitOnMainLooper { lastScript(first)?.contains("showHTML") == true }
        waitOnMainLooper { screen.mPresenter!!.mAnswerMap["7001"] != null }
        val kept = screen.mPresenter!!.mAnswerMap["7001"]!!
        // the seed's 3 + 4 = ? : a choice (type 1) of the objective kind (category 1) with one answer
        assertEquals(listOf(1, 1, 1), listOf(kept.questionCategory, kept.questionType, kept.answerSize))
    }
}
