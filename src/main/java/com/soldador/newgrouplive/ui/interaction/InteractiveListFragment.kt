/*
 * Shows a web page inside a live-room fragment, using a web view handed in by the caller.
 * setWebView must run before onCreate, because onCreate's setup is skipped when no web view is
 * set. onCreate makes the view transparent, gives it a preload client built from the course and
 * lesson ids, and adds a JavaScript bridge that logs page clicks. onViewCreated then places the
 * web view into the layout's root container. getPageParam reads the shared RoomModel instance and
 * builds the page's JSON parameters, and loadUrl opens local files in the same web view.
 */
package com.soldador.newgrouplive.ui.interaction

import android.graphics.drawable.Drawable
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
import com.soldador.weex.base.BaseWebFragment
import com.soldador.weex.component.DefaultJavaScriptInterface
import com.soldador.weex.hy.GSWebView
import com.soldador.weex.hy.preload.TopicPreLoadWebClient
import com.dalnora.log.GSLogUtil
import org.json.JSONObject

private const val TAG = "InteractiveListFragment"

open class InteractiveListFragment() : BaseWebFragment() {

    /**
     * Stores the web view that onCreate, getPageParam's page and attachTo all use, so it has to be
     * called before the fragment is created.
     */
    open fun setWebView(webView: GSWebView) {
        mWebView = webView
    }

    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View {
        return inflater?.inflate(R.layout.newlive_fragment_interaction, viewGroup, false)
                ?: View(activity)
    }

    /**
     * Every step uses null-safe calls, so with no web view set yet the fragment is created without
     * a transparent background, preload client or bridge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        val background: Drawable? = mWebView?.background
        // Sets the background's alpha to zero as well as the colour, so any drawable still on the
        // view is hidden too.
        background?.alpha = 0
        mWebView?.webViewClient = TopicPreLoadWebClient(RoomModel.getInstance().courseId, RoomModel.getInstance().diyLessonId)

        mWebView?.addJavascriptInterface(InnerDefaultJavaScriptInterface(this.mWebView))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachTo(this.view!!.findViewById<LinearLayout>(R.id.ll_web_root))
    }


    /**
     * Nullable chains can pass null to put; org.json removes the key in that case, so room fields
     * that are missing are left out of the JSON. The result has the form
     * {"pageData":{...},"userInfo":{...}}.
     */
    override fun getPageParam(): String {
        val mJSONObject = JSONObject();
        val mPageJSONObject = JSONObject();
        mPageJSONObject.put("courseId", RoomModel.getInstance().courseId);
        mPageJSONObject.put("diyLessonId", RoomModel.getInstance().diyLessonId);
        mPageJSONObject.put("axgStudentId", RoomModel.getInstance().studentId);
        mPageJSONObject.put("studentName", RoomModel.getInstance().userName);
        mPageJSONObject.put("rankingType", RoomModel.getInstance().roomStatus?.rankingType);
        mPageJSONObject.put("assistId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId);
        mPageJSONObject.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId);
        mPageJSONObject.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId);
        mPageJSONObject.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId);


        mJSONObject.put("pageData", mPageJSONObject);
        val mUserInfoJSONObject = JSONObject();
        mUserInfoJSONObject.put("studentId", RoomModel.getInstance().soldaDorId);
        mUserInfoJSONObject.put("axgStudentId", RoomModel.getInstance().studentId);
        // studentName comes from a different source here than in pageData, which uses RoomModel's
        // userName.
        mUserInfoJSONObject.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName);

        mJSONObject.put("userInfo", mUserInfoJSONObject);
        return mJSONObject.toString()
    }


    inner class InnerDefaultJavaScriptInterface(webView: GSWebView) : DefaultJavaScriptInterface(webView) {

        @JavascriptInterface
        override fun gsClick(params: String?) {
            NGLog.d(TAG, "InnerDefaultJavaScriptInterface #gsClick() params = $params")
            // Null or empty params are ignored. optString gives "" for a missing key and value may
            // be null, and a parse exception ends the call with no click log.
            if (!TextUtils.isEmpty(params)) try {
                val mParams = JSONObject(params)
                val key = mParams.optString("key")
                val pageId = mParams.optString("pageId")
                val value = mParams.optJSONObject("value")
                GSLogUtil.collectClickLog(pageId, key, value?.toString())
            } catch (e: Exception) {
            }
        }
    }


    fun getWebView(): GSWebView? {
        // An is-check covers null as well, so a missing web view is reported and null is returned.
        if (mWebView !is GSWebView) {
            ReportLog.error(TAG, "webView is null")
            return null
        }

        return mWebView as GSWebView;
    }

    fun loadUrl(url: String?) {

        if (mWebView !is GSWebView) {
            ReportLog.error(TAG, "webView is null")
            return
        }
        ReportLog.log(TAG, "loadUrl = $url")
        if (null != url) {
            mWebView?.loadUrl("file://$url");
        }
    }


    private fun attachTo(viewToAttach: ViewGroup) {
        // A view can have only one parent, and addView throws if it already has one, so a web view
        // that is already attached is left where it is.
        if (mWebView?.parent != null) {
            return
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mWebView?.layoutParams = params
        mWebView?.requestFocus(View.FOCUS_DOWN)
        mWebView?.setFocusableInTouchMode(true)
        mWebView?.setFocusable(true)
        mWebView?.let { viewToAttach.addView(it) }
    }

}
