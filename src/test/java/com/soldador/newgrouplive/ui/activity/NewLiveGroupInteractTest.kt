package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.google.gson.JsonObject
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.NewInteractionAnswerFragment
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment
import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The rooms' questions, group papers, member reports and small-stove mic, with what the server replacement keeps. */
@RunWith(RobolectricTestRunner::class)
class NewLiveGroupInteractTest {
    private lateinit var server: AppServer
    private val rooms = mutableListOf<org.robolectric.android.controller.ActivityController<NewLiveGroupLiveActivity>>()

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        // the rooms opened go, so their presenters' event mappings don't answer the next test's events
        rooms.forEach { runCatching { it.pause().stop().destroy() } }
        IGslImManager.enableSubGroupMessageFilter = false
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    private fun openRoom(diyLessonId: String): NewLiveGroupLiveActivity {
        val (_, intent) = enterLesson(diyLessonId)
        return openRoom(intent)
    }

    private fun openRoom(intent: android.content.Intent?): NewLiveGroupLiveActivity {
        val room = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, intent).also { rooms.add(it) }.setup().get()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        return room
    }

    private fun teacherSends(type: Int, data: JSONObject) {
        val body = JSONObject().put("code", type).put("message", "").put("messageId", "msg-$type").put("data", data.toString())
        val signal = JSONObject().put("type", type).put("code", "sig-$type").put("sendUserId", "tea_2001").put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "$type|$signal")
    }

    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun kept(): JsonObject = synchronized(server.store()) { server.store().data().getAsJsonObject("nginteract").deepCopy() }

    private fun View.findWebView(): android.webkit.WebView = when (this) {
        is android.webkit.WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    @Test
    fun aVoiceQuestionShowsTheEvaluationCardWithTheServersSentence() {
        val screen = openRoom("9202")
        teacherSends(1000101, JSONObject().put("exciseId", "topic-701").put("exciseLogId", "ex-701").put("topicType", "7")
            .put("layoutId", "4").put("source", "1").put("roomId", "13800").put("showPKProgress", 0))
        val card = { screen.supportFragmentManager.fragments.filterIsInstance<EnglishEvaluateFragment>().firstOrNull() }
        waitWithClock { card()?.isVisible == true && card()?.mEvaluateData != null }
        assertEquals("I like reading books.", card()!!.mEvaluateData!!.textContent)
        assertEquals("30", card()!!.mEvaluateData!!.followTime)
        // the card starts recording the sentence
        waitWithClock { card()!!.requireView().findViewById<View>(R.id.evaluate_voice).visibility == View.VISIBLE }
    }

    @Test
    fun theInteractivePageGetsItsQuestionFromTheRoomsParamsAndItsCloseTakesTheCardAway() {
        val screen = openRoom("9202")
        teacherSends(1000101, JSONObject().put("exciseId", "e-501").put("exciseLogId", "ex-501").put("topicType", "1")
            .put("roomId", "13800").put("showPKProgress", 0))
        val card = { screen.supportFragmentManager.fragments.filterIsInstance<NewInteractionAnswerFragment>().firstOrNull() }
        waitWithClock { card()?.isVisible == true }
        val web = card()!!.requireView().findWebView()
        val page = shadowOf(web).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        val answer = { id: String -> JSONObject(shadowOf(web).lastEvaluatedJavascript.removePrefix("javascript:response2Js(").removeSuffix(")"))
            .also { assertEquals(id, it.getString("callbackId")) }.get("data") }

        // zxStatic.html?page=interactive asks for the room's params, then fetches the question they name
        page.send2Na("axxTol://newGroupLive", "getInteractiveParams", "cb1", "{}")
        waitWithClock { shadowOf(web).lastEvaluatedJavascript?.contains("cb1") == true }
        val pageData = answer("cb1").let { it as? JSONObject ?: JSONObject(it.toString()) }.getJSONObject("pageData")
        assertEquals(listOf("e-501", "ex-501"), listOf(pageData.getString("questionId"), pageData.getString("logId")))
        assertTrue(pageData.optString("groupCode").isEmpty())
        page.send2Na("axxTol://newGroupLive", "gsFetch", "cb2", JSONObject().put("method", "1")
            .put("url", "https://api.example/lol/learning/studentApp/user/live/interact/topic/detail")
            .put("requestParam", JSONObject().put("topicId", pageData.getString("questionId"))).toString())
        waitWithClock { shadowOf(web).lastEvaluatedJavascript?.contains("cb2") == true }
        val topic = (answer("cb2") as JSONObject).getJSONObject("data")
        assertEquals("[\"A\",\"B\",\"C\",\"D\"]", topic.getJSONArray("options").toString())

        // its 关闭 takes the card away
        page.send2Na("axxTol://newGroupLive", "gsPop", "", "{\"isPractice\":false}")
        waitWithClock { card()?.isVisible == false }
    }

    @Test
    fun aGroupPaperIsFetchedByTheAnswerCardsPageAndItsAnswersAreKeptForTheGroup() {
        val screen = openRoom("9204")
        teacherSends(1000101, JSONObject().put("exciseId", "paper-601").put("exciseLogId", "ex-601").put("topicType", "1")
            .put("roomId", "13800").put("showPKProgress", 0))
        val card = { screen.supportFragmentManager.fragments.filterIsInstance<NewInteractionAnswerFragment>().firstOrNull() }
        waitWithClock { card()?.isVisible == true }
        val web = card()!!.requireView().findWebView()
        val page = shadowOf(web).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        val lastScript = { shadowOf(web).lastEvaluatedJavascript ?: "" }

        // the page fetches the paper: its items, without their answers
        val paper = JSONObject().put("questionId", "paper-601").put("logId", "ex-601").put("groupCode", "g1-a")
        page.send2Na("axxTol://newGroupLive", "gsFetch", "cb-1",
            JSONObject().put("method", "1").put("url", NewGroupLiveApi.NEW_LIVE_INTERACT_GROUP_TOPIC).put("requestParam", paper).toString())
        waitWithClock { lastScript().contains("cb-1") }
        assertTrue(lastScript().contains("p-6012") && !lastScript().contains("\"answer\""))

        // the student pairs both items, one right: the server keeps them for the group and counts the right one
        val answers = JSONArray().put(JSONObject().put("topicId", "p-6011").put("answer", "苹果"))
            .put(JSONObject().put("topicId", "p-6012").put("answer", "苹果"))
        page.send2Na("axxTol://newGroupLive", "gsFetch", "cb-2", JSONObject().put("method", "1")
            .put("url", NewGroupLiveApi.NEW_LIVE_SAVE_GROUP_TOPIC).put("requestParam", JSONObject(paper.toString()).put("answers", answers)).toString())
        waitWithClock { lastScript().contains("cb-2") }
        assertTrue(lastScript().contains("\"rightCount\":1"))
        val group = kept().getAsJsonObject("savedPapers").getAsJsonObject("ex-601").getAsJsonObject("g1-a")
        assertEquals("苹果", group.getAsJsonObject("p-6012").get("answer").asString)
        assertEquals("20001", group.getAsJsonObject("p-6011").get("axgStudentId").asString)
    }

    @Test
    fun aTeamMateIsReportedOnceALessonWithTheTypeChosen() {
        val screen = openRoom("9204")
        val report = {
            GroupLessonDialogFragment.newInstance(Pair(200, 150), Pair(0, arrayOf(0, 0)), "20002")
                .show(screen.supportFragmentManager, "1")
            waitWithClock { screen.supportFragmentManager.findFragmentByTag("1")?.view != null }
            screen.supportFragmentManager.findFragmentByTag("1")!!.requireView().findViewById<View>(R.id.tvReport).performClick()
        }
        report()
        // the server lets the member be reported and names the report types, one a choice
        val dialog = { screen.supportFragmentManager.findFragmentByTag("reportDialog") }
        waitWithClock { dialog()?.view != null }
        val choices = dialog()!!.requireView()
        assertEquals("辱骂同学", choices.findViewById<RadioButton>(R.id.rb_1).text.toString())
        // 提交 waits for a choice; the choice and 提交 each take a finger's tap at their centre
        assertFalse(choices.findViewById<View>(R.id.tvCommit).isEnabled)
        // the student picks 其他 in the second row, then goes back to 干扰上课: only that one stays checked
        listOf(R.id.rb_3, R.id.rb_4, R.id.rb_3).forEach { tapAtCentre(choices.findViewById<RadioButton>(it)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.id.rb_3), listOf(R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4).filter { choices.findViewById<RadioButton>(it).isChecked })
        choices.findViewById<EditText>(R.id.etReportReason).setText("一直在刷屏")
        tapAtCentre(choices.findViewById<View>(R.id.tvCommit))
        waitWithClock { kept().getAsJsonArray("reports").size() == 1 }
        val made = kept().getAsJsonArray("reports")[0].asJsonObject
        assertEquals(listOf("20002", "3", "一直在刷屏", "9204"),
            listOf("reportAxgStudentId", "reportType", "reportReason", "diyLessonId").map { made.get(it).asString })
        waitWithClock { dialog() == null }

        // a second report of the same member in the lesson is refused
        report()
        waitWithClock { toast() == "本节课已举报过该同学" }
        assertEquals(1, kept().getAsJsonArray("reports").size())
    }

    @Test
    fun aSmallStoveLessonEntersWithItsStudentsAndTheStudentAgreesToTheTeachersMicRequest() {
        // a small-stove lesson's entry asks for all the room's permissions, Bluetooth's too
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val (_, intent) = enterLesson("9205")
        // the lesson's students came from the server before the room was joined
        assertEquals(listOf("林小雨", "周一诺"), RoomModel.getInstance().smallStoveStudentList.map { it.studentName })
        val screen = openRoom(intent)

        // the teacher asks to hear the student, who agrees: the server keeps the answer
        teacherSends(1000039, JSONObject().put("roomId", "13800"))
        val ask = { screen.supportFragmentManager.findFragmentByTag("microDialog") }
        waitWithClock { ask()?.view != null }
        tapAtCentre(ask()!!.requireView().findViewById<View>(R.id.tvConfirm))
        waitWithClock { kept().getAsJsonObject("audioApprovals").entrySet().any { it.value.asJsonObject.get("20001")?.asString == "1" } }
    }

    @Test
    fun anEnglishDialogShowsTheServersSentencesAndItsEarlyExitIsKept() {
        val screen = openRoom("9202")
        teacherSends(1000101, JSONObject().put("exciseId", "topic-702").put("exciseLogId", "dlg-702").put("topicType", "10")
            .put("source", "1").put("roomId", "13800").put("showPKProgress", 0))
        val dialog = { screen.supportFragmentManager.fragments.filterIsInstance<EnglishDialogFragment>().firstOrNull() }
        waitWithClock { dialog()?.isVisible == true && dialog()?.mDetail != null }
        assertEquals(listOf("Hello, how are you?", "I am fine, thank you."), dialog()!!.mDetail!!.voiceTopicOptions!!.map { it.textContent })

        // the student closes the dialog before its end: the server keeps why
        dialog()!!.requireView().findViewById<View>(R.id.iv_close_ed).performClick()
        waitWithClock { kept().getAsJsonArray("dialogExits").size() == 1 }
        val exit = kept().getAsJsonArray("dialogExits")[0].asJsonObject
        assertEquals(listOf("dlg-702", "20001", "4", "退出答题页"),
            listOf("logId", "axgStudentId", "outType", "outReason").map { exit.get(it).asString })
    }
}
