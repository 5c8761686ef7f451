/*
 * Shows one homework question in a web view inside this fragment. `instance()` stores the question
 * bean as a serializable argument, and `onViewCreated` reads it back, picks a page by its
 * `topicType` and asks `wwView` to load that page. When the page reports that loading has
 * finished, `onWebviewPageLoadFinish` pushes the bean into it through `showHTML`. Requests from
 * the page to pick a picture, change an answer or check auto-advance are passed on to the hosting
 * activity, which is cast to `HomeWorkActivity`. The inflated view is cached in `mContentView` and
 * torn down together with the web view in `onDestroy`.
 */
package com.soldador.homework.activity.homework

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.base.log.LogUtil
import kotlinx.android.synthetic.main.homework_fragment_native_homework.*

class HomeWorkFragment : BaseHomeWorkFragment() {
    private var isWebviewLoadFinish = false
    // Cached root view: `initView` returns this same instance on every call until `onDestroy` sets
    // it back to null.
    var mContentView: View? = null

    private var mHomeWorkQuestionBean: HomeWorkQuestionBean? = null

    companion object {
        private val DATA = "data"
        /**
         * The bean travels through the argument Bundle, so it must be `Serializable`.
         * `onViewCreated` reads it back under the same `DATA` key.
         */
        fun instance(data: HomeWorkQuestionBean): HomeWorkFragment {
            val homeWorkFragment = HomeWorkFragment()
            val arg = Bundle()
            arg.putSerializable(DATA, data)
            homeWorkFragment.arguments = arg
            return homeWorkFragment
        }
    }

    // Inflates only on the first call and reuses the cached view after that. A null inflater on
    // the first call throws a `NullPointerException` instead of returning null.
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if (mContentView == null) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_native_homework, container, false)
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")
        }
        return mContentView
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHomeWorkQuestionBean = arguments?.getSerializable(DATA) as HomeWorkQuestionBean?
        // 根据题型加载对应的页面
        val url = when (mHomeWorkQuestionBean?.topicType) {
            13 ->
                "selection/index.html"
            14 ->
                "cloze/index.html"
            16 ->
                "connection/index.html"
            17 ->
                "sentences/index.html"
            else ->
                "newZuoye.html"
        }
        wwView.loadData(this, url)
    }

    // `showHTML` is sent only if the bean was read and the fragment is visible at the moment the
    // page finishes loading. Otherwise the page gets no data from this method.
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        val data = mHomeWorkQuestionBean
        if (data != null && isVisible) {
            wwView?.let { it.invoke("showHTML", data, 0) }
        }
    }

    // The status string reaches the page only while this fragment is visible.
    fun webviewInvokeCallbackSystemKeyBoardStatus(status: String) {
        if (isVisible) {
            wwView?.invoke("CallbackSystemKeyBoardStatus", status)
        }
    }

    fun closeSubjectKeyboard() {
        // Waits 150 ms before telling the page to close its own keyboard. The view is looked up
        // again inside the runnable.
        wwView?.postDelayed({
            LogUtil.e("closeSubjectKeyboard")
            wwView?.invoke("closeSubjectKeyboard")
        }, 150)

    }

    // Runs the base handling first, then opens the activity's `selectPic` popup at the bottom
    // centre of `parentView`.
    override fun showSelectPic(mJSCallBack: JSCallBack?) {
        super.showSelectPic(mJSCallBack)
        val activity = activity
        if (activity != null) {
            (activity as HomeWorkActivity).selectPic.showAtLocation(
                    parentView,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
            )
        }
    }

    // `data` must be an `ArrayList<CallBackBean>`, otherwise the cast throws. Nothing happens once
    // the fragment is detached from its activity.
    override fun changeAnswerData(data: Any?, showIndex: Int) {
        val activity = activity
        if (activity != null) {
            LogUtil.e(JSON.toJSONString(data))
            (activity as HomeWorkActivity).changeMyAnswerData(data as ArrayList<CallBackBean>, showIndex)
        }
    }

    override fun checkAutoNext(data: Any?) {
        val activity = activity
        if (activity != null) {
            (activity as HomeWorkActivity).checkAutoNext(data as ArrayList<CallBackBean>)
        }
    }

    // Takes the web view out of its parent, clears its children and destroys it. An exception from
    // `destroy` is printed and swallowed. Clearing `mContentView` makes the next `initView`
    // inflate again.
    override fun onDestroy() {
        super.onDestroy()
        val wwView = mContentView?.findViewById<HomeWorkWebview>(R.id.wwView)
        wwView?.let {
            (it.parent as ViewGroup).removeView(wwView)
            wwView?.removeAllViews()
            try {
                wwView?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mContentView = null
    }
}
