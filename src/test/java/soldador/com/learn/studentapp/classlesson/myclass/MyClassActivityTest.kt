package soldador.com.learn.studentapp.classlesson.myclass

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.alibaba.fastjson.JSONObject
import com.brararel.util.SchemeDispatcher
import com.soldador.weex.WebPageEventDispatcher
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import soldador.com.learn.R
import soldador.com.learn.studentapp.classlesson.LessonDetailActivity
import soldador.com.learn.studentapp.classlesson.allclass.AllClassActivity

@RunWith(RobolectricTestRunner::class)
class MyClassActivityTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity

    @Before
    fun setUp() {
        server = signedInServer()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun section() = server.store().data().getAsJsonObject("appfeatures2")

    private fun classOf(id: Int) = section().getAsJsonObject("20001").getAsJsonArray("classes")
        .map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** Opens a scheme link as the program does (the AI correction's tip opens axx://myClass) and gives the started intent. */
    private fun open(url: String, from: Activity = host): Intent {
        SchemeDispatcher.jumpPage(from, url)
        return shadowOf(from).nextStartedActivity
    }

    private fun lessons(page: MyClassActivity, index: Int): RecyclerView {
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<MyClassFragment>()[index]
        return fragment.requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun myClassShowsTheCurrentClassesAndTheLessonsOfTheOneNamed() {
        val intent = open("axx://myClass?classId=502&requestArea=2")
        assertEquals(MyClassActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(MyClassActivity::class.java, intent).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.vp_loop)
        // the ended class 503 is not among my classes; the class named opens
        waitOnMainLooper { pager.adapter?.count == 3 }
        assertEquals(1, pager.currentItem)
        waitOnMainLooper { lessons(page, 1).adapter!!.itemCount == 1 }
        val card = page.supportFragmentManager.fragments.filterIsInstance<MyClassFragment>()[1].requireView()
        assertEquals("秋·三年级英语", card.findViewById<TextView>(R.id.tvPeriodAndClassName).text.toString())
        assertEquals("未激活", card.findViewById<TextView>(R.id.tvInputCode).text.toString())
        assertEquals("未开课", card.findViewById<TextView>(R.id.tvStatus).text.toString())

        // the first class's lessons come when it is paged to; its treasure box shows the stars still wanted
        pager.currentItem = 0
        waitOnMainLooper { lessons(page, 0).adapter!!.itemCount == 2 }
        waitOnMainLooper { page.findViewById<View>(R.id.rlGife).visibility == View.VISIBLE }
        assertEquals("还差3颗星", page.findViewById<TextView>(R.id.gvGife).text.toString())
    }

    @Test
    fun openingAFullTreasureBoxAsksTheClassLessonsAgain() {
        section().getAsJsonObject("20001").getAsJsonObject("treasure").getAsJsonObject("501").addProperty("offset", 0)
        val page = Robolectric.buildActivity(MyClassActivity::class.java, open("axx://myClass?classId=501&requestArea=2")).setup().get()
        waitOnMainLooper { page.findViewById<View>(R.id.rlGife).visibility == View.VISIBLE }
        val before = server.hits.size
        // the box's page reports the coins taken: the box opens and the class's lessons are asked again
        WebPageEventDispatcher.dispatch(JSONObject.parseObject("{\"type\":\"getGlodCoins\"}"))
        waitOnMainLooper { server.hits.drop(before).dropWhile { it != "treasure/open/info" }.contains("lessoninfo/list") }
    }

    @Test
    fun aLessonOfTheClassOpensItsDetail() {
        val page = Robolectric.buildActivity(MyClassActivity::class.java, open("axx://myClass?classId=701&requestArea=2")).setup().get()
        waitOnMainLooper { page.findViewById<ViewPager>(R.id.vp_loop).adapter?.count == 3 }
        assertEquals(2, page.findViewById<ViewPager>(R.id.vp_loop).currentItem)
        val list = lessons(page, 2)
        waitOnMainLooper { list.adapter!!.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("小数的读写", row.findViewById<TextView>(R.id.tvLessonTitle).text.toString())

        row.findViewById<View>(R.id.llClickLayout).performClick()
        val lesson = shadowOf(page).nextStartedActivity
        assertEquals(LessonDetailActivity::class.java.name, lesson.component!!.className)
        val detail = Robolectric.buildActivity(LessonDetailActivity::class.java, lesson).setup().get()
        waitOnMainLooper { detail.findViewById<View>(R.id.clBg).visibility == View.VISIBLE }
        assertEquals("第 2 讲", detail.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cvSpecialClass).visibility)
    }

    @Test
    fun allClassesListTheStudentsClassesAndOpenOneInMyClass() {
        val intent = open("axx://allClass")
        val page = Robolectric.buildActivity(AllClassActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { list.adapter!!.itemCount == 4 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val ended = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("二年级语文", ended.findViewById<TextView>(R.id.tvClassName).text.toString())
        assertEquals("已结课", ended.findViewById<TextView>(R.id.tvStatus).text.toString())

        ended.performClick()
        val myClass = shadowOf(page).nextStartedActivity
        assertEquals(MyClassActivity::class.java.name, myClass.component!!.className)
        assertEquals("503", myClass.getStringExtra("classId"))
        // all classes in my class include the ended one
        val all = Robolectric.buildActivity(MyClassActivity::class.java, myClass).setup().get()
        waitOnMainLooper { all.findViewById<ViewPager>(R.id.vp_loop).adapter?.count == 4 }
        assertEquals(2, all.findViewById<ViewPager>(R.id.vp_loop).currentItem)
    }

    @Test
    fun anActivationCodeFromMyClassActivatesTheCourse() {
        val myClass = Robolectric.buildActivity(MyClassActivity::class.java, open("axx://myClass?classId=&requestArea=2")).setup()
        waitOnMainLooper { myClass.get().findViewById<ViewPager>(R.id.vp_loop).adapter?.count == 3 }
        myClass.get().findViewById<View>(R.id.tv_join_class).performClick()
        val codeIntent = shadowOf(myClass.get()).nextStartedActivity
        assertEquals(ActivationCodeActivity::class.java.name, codeIntent.component!!.className)
        val code = Robolectric.buildActivity(ActivationCodeActivity::class.java, codeIntent).setup().get()
        val field = code.findViewById<EditText>(R.id.et_activation_code)
        val commit = code.findViewById<Button>(R.id.btn_commit)

        // a short code can't be sent, nor an empty one (the clear button empties the field)
        field.setText("AXX20")
        assertFalse(commit.isClickable)
        code.findViewById<View>(R.id.iv_clear_phone).performClick()
        assertEquals("", field.text.toString())
        assertFalse(commit.isClickable)

        // a wrong code: the server's message, the page stays
        field.setText("AXX2026WRONG")
        assertTrue(commit.isClickable)
        commit.performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "激活码不存在，请核对后重新输入" }
        assertFalse(code.isFinishing)
        assertEquals(0, classOf(502).get("isActivation").asInt)

        // the right one activates the class and opens the success page
        field.setText("AXX2026CODE01")
        commit.performClick()
        waitOnMainLooper { code.isFinishing }
        assertEquals(1, classOf(502).get("isActivation").asInt)
        val success = shadowOf(code).nextStartedActivity
        assertEquals(ActivateSuccessActivity::class.java.name, success.component!!.className)
        val done = Robolectric.buildActivity(ActivateSuccessActivity::class.java, success).setup().get()
        done.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(done.isFinishing)

        // back on my class, the list is asked again
        myClass.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val reopened = shadowOf(myClass.get()).nextStartedActivity
        assertEquals(MyClassActivity::class.java.name, reopened.component!!.className)
        assertTrue(myClass.get().isFinishing)

        // a code is good once
        val again = Robolectric.buildActivity(ActivationCodeActivity::class.java, codeIntent).setup().get()
        again.findViewById<EditText>(R.id.et_activation_code).setText("AXX2026CODE01")
        again.findViewById<Button>(R.id.btn_commit).performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "激活码已被使用" }
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
