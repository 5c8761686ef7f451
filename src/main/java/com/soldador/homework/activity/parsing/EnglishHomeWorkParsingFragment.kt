/*
 * Shows an English homework question and its explanation in two web views that load local HTML
 * pages, then pushes the data into them through a script call. The question bean and content
 * string arrive as fragment arguments. onViewCreated reads them, starts both page loads, and
 * resets the load flag. The first page-finished callback only sets the flag, so the data is pushed
 * on a later callback. The inflated root view is cached across initView calls and is released only
 * in onDestroy, after both web views are detached and destroyed.
 */
package com.soldador.homework.activity.parsing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import kotlinx.android.synthetic.main.homework_fragment_english_homework_parsing.*

class EnglishHomeWorkParsingFragment : BaseHomeWorkFragment(),
    HomeWorkWebview.ILookExplanationVideoListener {

    // Reset to false in onViewCreated. It guards against pushing data before both pages have had a
    // chance to finish loading.
    private var isWebviewLoadFinish = false
    private var mHomeWorkQuestionBean: HomeWorkParsingBean? = null
    private var mContentData = ""
    // Kept across view recreation, so initView returns the same root view instead of inflating a
    // new one.
    var mContentView: View? = null

    companion object {
        private const val DATA = "data"
        private const val CONTENT_DATA = "contentData"
        /**
         * Arguments are stored in a Bundle rather than passed to a constructor, so the system can
         * recreate the fragment with the same data.
         */
        fun instance(data: HomeWorkParsingBean, contentData: String): EnglishHomeWorkParsingFragment {
            return EnglishHomeWorkParsingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DATA, data)
                    putString(CONTENT_DATA, contentData)
                }
            }
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        if(mContentView==null){
            mContentView = inflater?.inflate(
                R.layout.homework_fragment_english_homework_parsing,
                container,
                false
            ) as View
        }
        return mContentView as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the content argument is absent, Kotlin's null toString produces the text "null"
        // rather than an empty string.
        mHomeWorkQuestionBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        mContentData = arguments?.getString(CONTENT_DATA).toString()
        isWebviewLoadFinish = false
        contentWebView.loadData(this, "contentHtml.html")
        parsingWebView.loadData(this, "correct.html")
        contentWebView.setOnLookExplanationVideoListener(this)
    }

    override fun onWebviewPageLoadFinish() {
        // Example: the first finish callback sees the flag as false and only sets it. A second
        // callback, with the bean present and the fragment visible, pushes data to both pages.
        if (mHomeWorkQuestionBean != null && isWebviewLoadFinish && isVisible) {
            contentWebView?.let {
                contentWebView?.invoke("showHTML", mContentData, 2)
                parsingWebView?.invoke("showHTML", mHomeWorkQuestionBean, 2)
            }
        }
        isWebviewLoadFinish = true
    }

    // Assumes the payload is a list of TeacherVoiceComment and that the host is
    // HomeWorkParsingActivity; either cast throws otherwise.
    override fun changeVoiceCommentData(data: Any?, showIndex: Int) {
        if (activity != null) {
            (activity as HomeWorkParsingActivity).changeVoiceCommentData(
                (data as ArrayList<TeacherVoiceComment>), showIndex
            )
        }
    }

    override fun onLookExplanationVideo() {
        if (activity != null) {
            (activity as HomeWorkParsingActivity).lookExplanationVideo()
        }
    }

    // Each web view is removed from its parent and has its children cleared before destroy is
    // called. Exceptions from destroy are only printed.
    private fun destoryWebview() {
        val contentWebView = mContentView?.findViewById<HomeWorkWebview>(R.id.contentWebView)
        val parsingWebView = mContentView?.findViewById<HomeWorkWebview>(R.id.parsingWebView)
        if (contentWebView != null) {
            val parent = contentWebView.parent as ViewGroup
            parent.removeView(contentWebView)
            contentWebView.removeAllViews()
            try {
                contentWebView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (parsingWebView != null) {
            val parent = parsingWebView.parent as ViewGroup
            parent.removeView(parsingWebView)
            parsingWebView.removeAllViews()
            try {
                parsingWebView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // The views are looked up through the cached root, so teardown still works after the synthetic
    // view bindings are gone. The reference is dropped afterwards.
    override fun onDestroy() {
        super.onDestroy()
        destoryWebview()
        mContentView = null
    }
}
