/*
 * Hosts a web page, supplied from outside, that shows a red-packet ranking and acts as the host
 * side of InteractionListJsModule. The caller sets the web view with setWebView and the push id
 * with setparams. It then calls initWebViewSetting to register the click-logging interface and the
 * list module, and finally loadUrl. For getData, getPageParam assembles room, course and user
 * fields from RoomModel. gsPop hides the fragment through the activity, and gsFetch goes out as a
 * channel POST whose reply goes straight to the page's callback.
 */
package com.soldador.newgrouplive.ui.interaction.redpkg

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.ui.activity.BaseGroupLiveActivity
import com.soldador.newgrouplive.ui.interaction.js.InteractionListJsModule
import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionListJsCallBack
import com.soldador.weex.base.BaseWebFragment
import com.soldador.weex.component.DefaultJavaScriptInterface
import com.soldador.weex.component.GSJSInterface
import com.soldador.weex.hy.GSHybridCallback
import com.soldador.weex.hy.GSWebView
import com.dalnora.log.GSLogUtil
import org.json.JSONException
import org.json.JSONObject

class InteractiveRedRankingFragment : BaseWebFragment(), InteractionListJsCallBack {

    /**
     * Sent as pageData.pushLogId; org.json's put drops a key whose value is null, so the key is
     * absent until setparams is called.
     */
    private var pushLogId: String? = null

    /**
     * Must run before onCreate and onViewCreated, because the transparency and attach steps there
     * skip a null mWebView.
     */
    fun setWebView(webView: GSWebView) {
        mWebView = webView
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater?.inflate(R.layout.newlive_fragment_interaction, container, false)
            ?: View(activity)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //强制透明
        mWebView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        // Clearing the background's alpha as well as its colour keeps what lies behind the page
        // visible.
        mWebView?.background?.alpha = 0

    }

    fun initWebViewSetting() {
        // The is check doubles as a null check.
        if (mWebView is GSWebView) {
            mWebView?.let {
                it.addJavascriptInterface(InnerDefaultJavaScriptInterface(it) as GSJSInterface)
            }
            // Passing this fragment makes the page's getData, gsPop and gsFetch calls land on its
            // interface methods.
            mWebView?.registerJavaScriptModule(InteractionListJsModule(this))
        } else {
            ReportLog.error(TAG, "webView is null")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The web view goes into ll_web_root of the inflated layout.
        val container = requireView().findViewById<LinearLayout>(R.id.ll_web_root)
        attachTo(container)
    }

    override fun getPageParam(): String {
        val root = JSONObject()
        val pageData = JSONObject().apply {
            put("courseId", RoomModel.getInstance().courseId)
            put("diyLessonId", RoomModel.getInstance().diyLessonId)
            put("axgStudentId", RoomModel.getInstance().studentId)
            val roomSignDto = RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
            put("roomId", roomSignDto)
            val teachRoomSignDto =
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
            put("parentRoomId", teachRoomSignDto)
            val assistId =
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            put("assistId", assistId)
            val teachId =
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
            put("teacherId", teachId)
            // Fixed ranking type for this list; tutorId below repeats the assistId value.
            put("rankingType", "3")
            put("pushLogId", pushLogId)
            put(
                "tutorId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
            )

        }
        root.put("pageData", pageData)

        val userInfo = JSONObject().apply {
            put("studentId", RoomModel.getInstance().soldaDorId)
            put("axgStudentId", RoomModel.getInstance().studentId)
            put(
                "studentName",
                RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName
            )
        }
        root.put("userInfo", userInfo)
        ReportLog.log(TAG, "红包手速榜 getData参数 = $root")
        return root.toString()
    }

    fun loadUrl(url: String) {
        if (mWebView is GSWebView) {
            ReportLog.log(TAG, "红包手速榜 loadUrl = $url")
            mWebView?.loadUrl("file://$url")
        } else {
            ReportLog.error(TAG, "webView is null")
        }
    }

    fun setparams(pushLogId: String?) {
        this.pushLogId = pushLogId
    }

    private fun attachTo(viewToAttach: ViewGroup) {
        // A view that already has a parent cannot be added again, because addView would throw, so
        // an attached web view is left where it is.
        if (mWebView?.parent != null) {
            return
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mWebView?.layoutParams = params
        mWebView?.requestFocus(View.FOCUS_DOWN)
        mWebView?.isFocusableInTouchMode = true
        mWebView?.isFocusable = true
        mWebView?.let { viewToAttach.addView(it) }
    }

    inner class InnerDefaultJavaScriptInterface(webView: GSWebView) :
        DefaultJavaScriptInterface(webView) {
        /**
         * Called from page script. Missing fields become empty strings, and a JSON parse error is
         * ignored, so no click log is sent.
         */
        @JavascriptInterface
        override fun gsClick(params: String?) {
            NGLog.d(
                TAG,
                "InnerDefaultJavaScriptInterface #gsClick() params = $params"
            )
            if (!TextUtils.isEmpty(params)) {
                try {
                    val jsonObj = JSONObject(params)
                    val key = jsonObj.optString("key")
                    val pageId = jsonObj.optString("pageId")
                    val value = jsonObj.optJSONObject("value")
                    GSLogUtil.collectClickLog(
                        pageId,
                        key,
                        value?.toString()
                    )
                } catch (ignore: Exception) {
                }
            }
        }
    }


    override fun getInteractionListParam(): String {
        // The getData reply is built afresh on each call, so a later setparams value is included.
        return getPageParam()
    }

    /**
     * Does nothing when the fragment is detached or the activity is not a BaseGroupLiveActivity.
     */
    override fun showInternalListFragment(isShow: Boolean) {
        activity?.apply {
            ReportLog.log(TAG, "红包手速榜 五秒退出")
            if (this is BaseGroupLiveActivity<*>) {
                showRedRamkingFragment(isShow)
            }

        }
    }


    @Throws(JSONException::class)
    override fun reqInteractiveDetail(
        url: String,
        param: JSONObject,
        callback: GSHybridCallback?,
        enableHandleDiamondNum: Boolean
    ) {
        // enableHandleDiamondNum is not used here; the page's reply comes through callback.
        NewLiveService.channelPostReqeust(url, param, callback)
    }


}
