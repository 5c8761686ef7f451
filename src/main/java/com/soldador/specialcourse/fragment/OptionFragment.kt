/*
 * Hosts a SpecialCourseWebview that draws the answering dialogs in a web page and relays the
 * learner's button choice back to native code. Each public show method builds a JsParamsEntity
 * with a dialog type (the three result dialogs also carry a payload built from the report), calls
 * the page's showDialog function and records a page log. The page answers through JsCallback,
 * which parses the reply into a DialogResponseEntity and hands it to onJsCallBack. That method
 * logs the click, may end watching silently, then hides this fragment on "close" or finishes the
 * activity on "quit". onCreateData must run before any show call, because mWebView is null until
 * then and the calls are skipped; onDestroyView destroys the view and nulls it again.
 */
package com.soldador.specialcourse.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.soldador.specialcourse.R
import com.soldador.specialcourse.activity.AnswerCase
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.specialcourse.bean.DialogResponseEntity
import com.soldador.specialcourse.bean.DialogType
import com.soldador.specialcourse.bean.JsParamsEntity
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.soldador.specialcourse.view.SpecialCourseWebview
import com.callerex.gaosil.util.LogTrack
import com.callerex.gaosil.util.logtrack.logV
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseApplication

import java.lang.ref.WeakReference

class OptionFragment : LiteFragment() {
    private var mWebView: SpecialCourseWebview? = null
    /**
     * Builds the params payload for the three result dialogs from a SpecialClassReportEntity.
     */
    private val answerCase = AnswerCase()

    override fun getLayoutId() = R.layout.specialcourse_fragment_option

    override fun onCreateData(savedInstanceState: Bundle?) {
        // Built on the application context rather than the activity, so the view holds no
        // reference to the activity.
        mWebView = SpecialCourseWebview(STBaseApplication.getApplication())
        // The fragment view must already exist here, or the !! throws.
        val container = view!!.findViewById<FrameLayout>(R.id.container)
        container.removeAllViews()
        // The child reuses the container's own layout params instead of new ones.
        container.addView(
            mWebView,
            container.layoutParams
        )
        mWebView?.apply {
            // Drops these named interfaces so the loaded page cannot call them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            // The callback holds this fragment only weakly, see JsCallback.
            setOnProseminarJsCallback(JsCallback(this@OptionFragment))
            setBackgroundColor(Color.TRANSPARENT)
            background?.alpha = 0
            overScrollMode = View.OVER_SCROLL_NEVER
        }


        mWebView?.settings?.apply {
            // No cache, plus clearCache below, so each creation loads the page fresh.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSavePassword(false)
        }
        clearCache()
        mWebView?.loadData("zhuantike.html")
    }

    class JsCallback(obj: OptionFragment) : Proseminar.OnJsCallback {
        /**
         * If the fragment is collected before the page replies, get() returns null and the reply
         * is dropped.
         */
        private var reference: WeakReference<OptionFragment>? = null

        init {
            reference = WeakReference(obj)
        }

        override fun onSuccess(extra: String?) {
            logV(extra)
            reference?.get()?.run {
                onJsCallBack(JSON.parseObject(extra, DialogResponseEntity::class.java))
            }
        }
    }

    /**
     * Name of the page function that every show method calls.
     */
    private val jsMethodName = "showDialog"
    private fun onJsCallBack(entity: DialogResponseEntity?) {
        // Posting moves the work onto the view's UI thread, where fragment transactions and
        // finish() belong; a null entity does nothing.
        mWebView?.post {
            if (entity != null) {
                // Logging only: for example dialogType "confirm" with type "quit" records the sure
                // click, while "close" records the cancel click.
                if (entity.dialogType == "confirm" || entity.dialogType == "result_not_over")
                    when {
                        entity.type == "quit" -> {
                            GSLogUtil.collectClickLog("as4057", "as4057_clk_sure", "")
                        }
                        entity.type == "close" -> {
                            GSLogUtil.collectClickLog("as4057", "as4057_clk_cancel", "")
                        }
                    }
                if (entity.dialogType == "result_over") {
                    if (entity.type == "quit")
                        GSLogUtil.collectClickLog("as4058", "as4058_clk_complete", "")
                }
                if (entity.dialogType == "result_report") {
                    if (entity.type == "close")
                        GSLogUtil.collectClickLog("as4058", "as4058_clk_close", "")
                }


                // Only confirm plus quit ends watching silently, and the quit branch below then
                // also finishes the activity; result_over plus quit only finishes.
                if (entity.type == "quit" && entity.dialogType == "confirm")
                    getProseminarActivity()?.endToWatchSilent()

                // Hiding keeps the fragment and its loaded page for the next show call; the return
                // skips the quit check.
                if ("close" == entity.type) {
                    fragmentManager?.beginTransaction()?.run {
                        hide(this@OptionFragment)
                        commitAllowingStateLoss()
                    }

                    return@post
                }
                if ("quit" == entity.type) {
                    activity?.finish()
                }

            }
        }
    }

    /**
     * 结束答题
     */
    fun showConfirmDialog() {
        // The confirm dialog carries a type only, no params.
        val entity = JsParamsEntity().apply {
            type = DialogType.confirm.second
        }
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog("as4057", "as4055")
    }

    /**
     * 答题结束
     */
    fun showResultOverDialog(resp: SpecialClassReportEntity) {
        val entity = JsParamsEntity().apply {
            type = DialogType.result_over.second
            params = answerCase.getResultJson(resp)
        }
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog("as4058", "as4055")
    }

    /**
     * 未答完所有题目就提交
     */
    fun showResultNotOverDialog(resp: SpecialClassReportEntity) {
        val entity = JsParamsEntity().apply {
            type = DialogType.result_not_over.second
            params = answerCase.getResultJson(resp)

        }
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog("as4057", "as4055")
    }

    /**
     * 查看本次练习
     */
    fun showReportDialog(resp: SpecialClassReportEntity) {
        val entity = JsParamsEntity().apply {
            type = DialogType.result_report.second
            params = answerCase.getResultJson(resp)
        }
        LogTrack.d("type=" + entity.type)
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog("as4058", "as4055")
    }

    /**
     * Passing true also deletes the cache files on disk, not just memory.
     */
    private fun clearCache() {
        // 清理WebView缓存、历史记录和表单数据
        mWebView?.clearCache(true)
        mWebView?.clearHistory()
        mWebView?.clearFormData()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogTrack.w("执行了")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogTrack.w("执行了")
        context?.run {
            // Deletes these named WebView database files; a missing file is simply skipped.
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        }

        clearCache()
        // The view is detached from its parent before destroy, then nulled so later show calls
        // become no-ops.
        val parent = mWebView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView?.destroy()
        mWebView = null

    }

    /**
     * Null when the host is another activity, which skips the silent end step.
     */
    private fun getProseminarActivity() = activity as? ProseminarActivity

}
