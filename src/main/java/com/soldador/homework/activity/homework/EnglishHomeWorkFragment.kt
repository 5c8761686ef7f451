/*
 * Shows one English homework question in two HomeWorkWebview pages: a question page fed with the
 * content string and an answer page fed with the HomeWorkQuestionBean. instance() packs both into
 * the arguments, and onViewCreated reads them back and starts loading both pages.
 * onWebviewPageLoadFinish then pushes the data into the pages. Picture picking, answer changes and
 * auto-advance checks are passed to the hosting HomeWorkActivity, and onDestroy tears both
 * webviews down.
 */
package com.soldador.homework.activity.homework

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview

class EnglishHomeWorkFragment : BaseHomeWorkFragment() {
    /**
     * Inflated once and reused by initView; cleared in onDestroy so that a later initView inflates
     * afresh.
     */
    var mContentView: View? = null
    private var mHomeWorkQuestionBean: HomeWorkQuestionBean? = null
    private var mContentData: String = ""
    /**
     * Records that one load-finish callback has already arrived; the data is pushed only from a
     * later callback.
     */
    private var isWebviewLoadFinish: Boolean = false

    companion object {
        private const val CONTENT_DATA = "contentData"
        private const val DATA = "data"

        /**
         * Build the fragment through this so the arguments hold the bean under DATA and the
         * content under CONTENT_DATA, the keys onViewCreated reads.
         */
        fun instance(
            data: HomeWorkQuestionBean,
            contentData: String,
        ): EnglishHomeWorkFragment {
            val answerFragment = EnglishHomeWorkFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            bundle.putString(CONTENT_DATA, contentData)
            answerFragment.arguments = bundle
            return answerFragment
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if (mContentView == null) {
            mContentView = inflater?.inflate(R.layout.homework_fragment_english_homework, container, false) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //做题
        mHomeWorkQuestionBean = arguments?.getSerializable(DATA) as HomeWorkQuestionBean?
        //题目
        mContentData = arguments?.getString(CONTENT_DATA).toString()
        // Reset before loading, so the first load-finish callback for this view only sets the
        // flag. A missing CONTENT_DATA leaves mContentData as the text "null".
        isWebviewLoadFinish = false
        requireView().findViewById<HomeWorkWebview>(R.id.contentWebView).loadData(this, "contentHtml.html")
        requireView().findViewById<HomeWorkWebview>(R.id.answerWebView).loadData(this, "selectDetail.html")
    }

    //webview加载完成
    override fun onWebviewPageLoadFinish() {
        // Example: the first callback sees the flag false, pushes nothing and sets the flag. A
        // second callback, with the bean present and the fragment visible, sends the content
        // string to contentWebView and the bean to answerWebView through showHTML.
        if (mHomeWorkQuestionBean != null && isWebviewLoadFinish && isVisible && requireView().findViewById<HomeWorkWebview>(R.id.contentWebView) != null) {
            requireView().findViewById<HomeWorkWebview>(R.id.contentWebView)
                .invoke("showHTML", mContentData, 0)
            requireView().findViewById<HomeWorkWebview>(R.id.answerWebView)
                .invoke("showHTML", mHomeWorkQuestionBean, 0)
        }
        isWebviewLoadFinish = true
    }

    /**
     * Shows the activity's selectPic popup at the bottom centre of parentView; does nothing while
     * the fragment has no activity.
     */
    override fun showSelectPic(mJSCallBack: JSCallBack?) {
        super.showSelectPic(mJSCallBack)
        (activity as HomeWorkActivity?)?.selectPic?.showAtLocation(
            requireView().findViewById<ConstraintLayout>(R.id.parentView),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
        )
    }

    // 改变做题页面答案数据
    override fun changeAnswerData(data: Any?, showIndex: Int) {
        (activity as HomeWorkActivity?)?.changeMyAnswerData(data as ArrayList<CallBackBean>, showIndex)
    }

    // 判断自动切题
    override fun checkAutoNext(data: Any?) {
        (activity as HomeWorkActivity?)?.checkAutoNext(data as ArrayList<CallBackBean>)
    }

    //销毁webview
    private fun destoryWebview() {
        // Works from the cached mContentView. Each webview is removed from its parent before
        // destroy, and a failing destroy is only printed, so the second webview is still torn
        // down.
        val contentWebView = mContentView?.findViewById<HomeWorkWebview>(R.id.contentWebView)
        if (contentWebView != null) {
            val parent: ViewParent? = contentWebView.parent
            (parent as ViewGroup).removeView(contentWebView)
            contentWebView.removeAllViews()
            try {
                contentWebView.destroy()
            } catch (ignored: java.lang.Exception) {
                ignored.printStackTrace()
            }
        }
        val answerWebView = mContentView?.findViewById<HomeWorkWebview>(R.id.answerWebView)
        if (answerWebView != null) {
            val parent: ViewParent? = answerWebView.parent
            (parent as ViewGroup).removeView(answerWebView)
            answerWebView.removeAllViews()
            try {
                answerWebView.destroy()
            } catch (ignored: java.lang.Exception) {
                ignored.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destoryWebview()
        mContentView = null
    }
}
