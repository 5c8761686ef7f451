package com.soldador.app.activity.main

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.brararel.activity.CommonWebActivity
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.brararel.view.viewpager.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import com.soldador.app.R
import com.soldador.app.activity.aiscene.AiSceneListActivity
import com.soldador.app.push.PushEvent
import com.soldador.indentshopping.order
import com.soldador.indentshopping.ui.order.activity.MyOrderActivity
import com.soldador.indentshopping.ui.order.adapter.MyOrderPagerAdapter
import com.soldador.rn.student.GSReactActivity
import com.soldador.app.view.TodoTaskView
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.homework.activity.homework.HomeWorkActivity
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.app.utils.ActivityUtil
import com.solvadex.InitBaseLib
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.app.IActivityResetService
import com.solvadex.update.UpdateResUtil
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import soldador.com.learn.studentapp.classlesson.LessonDetailActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: AppServer

    /** The seed account's student 20001, signed in on the local server. */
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

    /** The study tab's update check answers before the server goes. */
    @After
    fun stopServer() {
        waitOnMainLooper { !UpdateResUtil.instance.isNetUpdating }
        server.stop()
    }

    /** The tabs shown (Glide keeps a fragment of its own there once the banners' pictures load). */
    private fun shownTabs(main: MainActivity) =
            main.supportFragmentManager.fragments.filter { !it.isHidden && it !is com.bumptech.glide.manager.SupportRequestManagerFragment }.map { it.javaClass }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun switchingTabsShowsEachTabsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(ActivityUtil.isActivityActive(MainActivity::class.java))
        assertEquals(listOf(StudyFragment::class.java), shownTabs(main))

        main.findViewById<View>(R.id.rbMine).performClick()
        assertEquals(listOf(MineFragment::class.java), shownTabs(main))

        main.findViewById<View>(R.id.rbStudy).performClick()
        assertEquals(listOf(StudyFragment::class.java), shownTabs(main))
    }

    @Test
    fun theResetServiceSelectsTheTabWhenMainComesBack() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AxxRouter.getService(IActivityResetService::class.java).resetMainAcTableTag(MainActivity.TAB_MINE)
        controller.pause().resume()

        assertTrue(controller.get().findViewById<RadioButton>(R.id.rbMine).isChecked)
        assertEquals(listOf(MineFragment::class.java), shownTabs(controller.get()))
    }

    @Test
    fun aPushEventExtraOpensItsPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra("pushEvent", PushEvent().apply { jumpURL = "axx://commonWeb?url=https%3A%2F%2Fwww.study-app.example%2Fnotice" })
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        assertEquals(CommonWebActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theStudyTabShowsTheStudentsLessonsFromTheServer() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvTodoTask)
        waitOnMainLooper { texts(list).contains("第2讲 My family") }

        val shown = texts(list)
        assertTrue(shown.containsAll(listOf("第3讲 分数的初步认识", "第2讲 My family", "三年级数学提高班", "提交自我巩固", "完成课前预习")))
    }

    @Test
    fun theMineTabShowsTheStudentsInfo() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbMine).performClick()
        val name = main.findViewById<TextView>(R.id.tvName)
        waitOnMainLooper { name.text.toString() == "林小雨" }

        assertEquals("Lv3", main.findViewById<TextView>(R.id.tvLv).text.toString())
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }.requireView()
        assertEquals("56", mine.findViewById<TextView>(R.id.tvGold).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvChangeStudent).visibility)
        main.findViewById<View>(R.id.tvSetting).performClick()
        assertEquals(com.soldador.app.activity.setting.SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFractionsRowOpensItsLessonAndItsSpecialCourse() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvTodoTask)
        waitOnMainLooper { texts(list).contains("第3讲 分数的初步认识") }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("第3讲 分数的初步认识") }

        // the row opens the lesson's detail, with its homework and special course
        row.findViewById<View>(R.id.rlLessonInfo).performClick()
        val lesson = shadowOf(main).nextStartedActivity
        assertEquals(LessonDetailActivity::class.java.name, lesson.component!!.className)
        val detail = Robolectric.buildActivity(LessonDetailActivity::class.java, lesson).setup().get()
        waitOnMainLooper { detail.findViewById<View>(R.id.clBg).visibility == View.VISIBLE }
        assertEquals("第 3 讲", detail.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("去提交", detail.findViewById<TextView>(R.id.tvHomeworkStatus).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cvSpecialClass).visibility)

        // its 去上专题课 opens the lesson's special course, which loads its video
        val task = (row.findViewById<android.view.ViewGroup>(R.id.llContainer)).let { container ->
            (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<TodoTaskView>().single { texts(it).contains("去上专题课") }
        }
        task.performClick()
        waitOnMainLooper { shadowOf(main).peekNextStartedActivity() != null }
        val special = shadowOf(main).nextStartedActivity
        assertEquals(ProseminarActivity::class.java.name, special.component!!.className)
        val course = Robolectric.buildActivity(ProseminarActivity::class.java, special).setup().get()
        val title = course.findViewById<View>(com.soldador.specialcourse.R.id.proMediaController).findViewById<TextView>(R.id.tv_title)
        waitOnMainLooper { title.text.toString() == "专题课：分数的初步认识" }
    }

    @Test
    fun eachStudentsStudyRowsOpenTheirLessonsWithTheCardsTheirTasksName() {
        // the student's row, as the study tab lists it, opens its lesson
        fun lesson(account: String, student: String, row: String): LessonDetailActivity {
            val session = server.store().signIn(account)
            session.studentId = student
            STBaseConstants.Token = session.token
            STBaseConstants.userId = student
            STBaseConstants.userInfo = StudentInfo().apply { id = student }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val list = main.findViewById<RecyclerView>(R.id.rvTodoTask)
            // scrolled down to it, as a finger would
            waitOnMainLooper { texts(list).contains(row).also { if (!it) list.scrollBy(0, 200) } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(row) }.findViewById<View>(R.id.rlLessonInfo).performClick()
            val detail = Robolectric.buildActivity(LessonDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            waitOnMainLooper { detail.findViewById<View>(R.id.clBg).visibility == View.VISIBLE }
            return detail
        }
        fun open(detail: LessonDetailActivity, card: Int): Intent {
            detail.findViewById<View>(card).performClick()
            waitOnMainLooper { shadowOf(detail).peekNextStartedActivity() != null }
            return shadowOf(detail).nextStartedActivity
        }

        // 完成绘本阅读: the picture book
        val book = lesson("13800000001", "20001", "第1讲 看图写话")
        assertTrue(open(book, R.id.cvPictureBook).getStringExtra("url")!!.endsWith("enPicBookIndex.web.js"))

        // 提交自我巩固: the homework, with its two questions
        val physics = lesson("13800000002", "20002", "第5讲 力与运动")
        assertEquals("去提交", physics.findViewById<TextView>(R.id.tvHomeworkStatus).text.toString())
        val homework = Robolectric.buildActivity(HomeWorkActivity::class.java, open(physics, R.id.cvHomework)).setup().get()
        waitOnMainLooper { homework.findViewById<NoScrollViewPager>(R.id.viewPager).adapter?.count == 2 }

        // 完成课文背诵: the reading card's practice, with its two sentences
        val chemistry = lesson("13800000003", "20004", "第4讲 化学方程式")
        assertEquals("去练习", chemistry.findViewById<TextView>(R.id.tvEnglishStatus).text.toString())
        val practice = Robolectric.buildActivity(VoiceCenterActivity::class.java, open(chemistry, R.id.cvEnglish)).setup().get()
        waitOnMainLooper { practice.findViewById<TabLayout>(R.id.tlVoice).tabCount == 2 }
    }

    @Test
    fun theMineTabCountsTheStudentsUnpaidOrders() {
        // student 20002 has the order card and no order waiting for payment
        val session = server.store().signIn("13800000002")
        session.studentId = "20002"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20002"
        STBaseConstants.userInfo = StudentInfo().apply { id = "20002"; truthName = "周一鸣" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbMine).performClick()
        waitOnMainLooper { main.findViewById<View>(R.id.cvTolOrder).visibility == View.VISIBLE }

        assertEquals("", main.findViewById<TextView>(R.id.tvPendingOrderNum).text.toString())
    }

    @Test
    fun theEnglishEntriesAndTheOrderCardOpenTheirScreens() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val study = main.supportFragmentManager.fragments.single { it is StudyFragment } as StudyFragment
        waitOnMainLooper { study.mIvSceneEnglish!!.visibility == View.VISIBLE && study.mIvForeignEnglish!!.visibility == View.VISIBLE }

        // 情景英语 opens the scene list, which shows the server's scenes
        study.mIvSceneEnglish!!.performClick()
        val sceneList = shadowOf(main).nextStartedActivity
        assertEquals(AiSceneListActivity::class.java.name, sceneList.component!!.className)
        val scenes = Robolectric.buildActivity(AiSceneListActivity::class.java, sceneList).setup().get()
        waitOnMainLooper { (scenes.findViewById<RecyclerView>(R.id.rvScene).adapter as AiSceneListActivity.SceneListAdapter).data.size == 2 }

        // 外教英语 opens the teacher-online home page for the student
        study.mIvForeignEnglish!!.performClick()
        val teacher = shadowOf(main).nextStartedActivity
        assertEquals(GSReactActivity::class.java.name, teacher.component!!.className)
        assertEquals("teacherIndex", teacher.getStringExtra("url"))
        assertEquals("20001", JSONObject(teacher.getStringExtra("param")!!).getString("userId"))

        // the order card counts the order waiting for payment and opens the orders
        main.findViewById<View>(R.id.rbMine).performClick()
        val count = main.findViewById<TextView>(R.id.tvPendingOrderNum)
        waitOnMainLooper { count.text.toString() == "有 1 个待支付订单" }
        main.findViewById<View>(R.id.cvTolOrder).performClick()
        val ordersIntent = shadowOf(main).nextStartedActivity
        assertEquals(MyOrderActivity::class.java.name, ordersIntent.component!!.className)

        // that order cancelled there, the tab counts none when it is back
        controller.pause()
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java, ordersIntent).setup().get()
        val pager = orders.findViewById<ViewPager>(R.id.vp_myOrder)
        pager.currentItem = 1
        val waiting = (pager.adapter as MyOrderPagerAdapter).getRegisteredFragment(1)!!.requireView().findViewById<RecyclerView>(R.id.rv_my_order_content)
        waitOnMainLooper { waiting.adapter?.itemCount == 1 }
        waiting.measure(0, 0)
        waiting.layout(0, 0, 1080, 1920)
        waiting.findViewById<TextView>(R.id.btn_item_myOrder_more).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_indentshopping_cancel_order).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_dialog_orderCancel_cancel).performClick()
        waitOnMainLooper { server.order("P24101010003").get("orderStatus").asInt == 6 }
        orders.finish()
        controller.resume()
        waitOnMainLooper { count.text.toString() == "" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGenderChangeIsSentAndShown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbMine).performClick()
        // the student has no gender yet, so the tab asks for it
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("请选择你的性别", "男孩", "女孩")))

        dialog.findViewById<View>(R.id.tv_comfirn).performClick()
        assertEquals("还没有选择性别哟~", ShadowToast.getTextOfLatestToast())
        assertFalse(server.hits.contains("student/info/gender"))

        dialog.findViewById<View>(R.id.ll_girl).performClick()
        dialog.findViewById<View>(R.id.ll_boy).performClick()
        dialog.findViewById<View>(R.id.tv_comfirn).performClick()
        waitOnMainLooper { STBaseConstants.userInfo.path?.endsWith("img/head_boy.png") == true }
        // the figure shown is the server's picture of the boy, not the girl's (nor a blank stand-in for both)
        val figure = main.findViewById<ImageView>(R.id.ivWholeBody)
        waitOnMainLooper { figure.drawable is BitmapDrawable }
        fun served(name: String) = java.net.URL("${server.address()}/img/$name").openStream().use { BitmapFactory.decodeStream(it) }.getPixel(1, 1)
        assertEquals(served("body_boy.png"), (figure.drawable as BitmapDrawable).bitmap.getPixel(1, 1))
        assertNotEquals(served("body_girl.png"), served("body_boy.png"))

        assertEquals(1, server.store().data().getAsJsonObject("mine").getAsJsonObject("20001").get("gender").asInt)
        assertFalse(dialog.isShowing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theBannerShownOnTheStudyTabOpensItsLink() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val study = main.supportFragmentManager.fragments.single { it is StudyFragment } as StudyFragment
        val pager = study.avpBanner!!
        // the two banners are shown as four pages (A, B, A, B); the pager holds the pages around the one on screen
        val summerPage = {
            study.itemReportList.filterIndexed { index, page -> index % 2 == 0 && page.parent == pager }.firstOrNull()
        }
        waitOnMainLooper {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            summerPage() != null
        }
        // its card shows the server's picture
        waitOnMainLooper { summerPage()!!.findViewById<android.widget.ImageView>(R.id.ivBanner).drawable != null }
        summerPage()!!.findViewById<View>(R.id.bannerCard).performClick()

        // its page is the server's
        val web = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        val page = web.getStringExtra("url")!!
        assertEquals(server.address() + "/summer", page)
        java.net.URL(page).openStream().use { assertTrue(String(it.readBytes()).contains("暑期学习计划")) }
    }
}
