/*
 * Hosts a HomeWorkWebview that loads selectDetail.html and pushes answer data to the page through
 * the "showHTML" call. Data may arrive before or after the page finishes loading. setData and
 * onWebviewPageLoadFinish each check the other's state, so whichever runs last sends the data. JS
 * callbacks from the base fragment are stored on the host HomeWorkCorrectActivity, so the fragment
 * must be attached to that activity type. The content view is inflated once, kept across calls to
 * initView, and torn down in onDestroy.
 */
package com.soldador.homework.activity.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.soldador.homework.R
import com.soldador.homework.activity.correct.HomeWorkCorrectActivity
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import kotlinx.android.synthetic.main.homework_fragment_native_correction_homework.*

class EnglishTopicAnswerFragment : BaseHomeWorkFragment() {


    var mContentView: View? = null
    // Supplied through setData and told about answer changes in changeAnswerData.
    private var mIEnglishListener: IEnglishTopicEventListener? = null;
    private var data: Any? = null
    // Becomes true once the page has loaded; before that, showHTML is not sent.
    private var isWebviewLoadFinish = false

    companion object {
        fun instance(): EnglishTopicAnswerFragment {
            return EnglishTopicAnswerFragment()
        }
    }


    // If the page has not loaded yet, this only stores the data. onWebviewPageLoadFinish sends it
    // later.
    fun setData(data: Any?, iEnglishListener: IEnglishTopicEventListener?) {
        this.data = data
        mIEnglishListener = iEnglishListener
        if (isWebviewLoadFinish && isVisible && wwView != null) {
            wwView.invoke("showHTML", data,1)
        }
    }

    //webview加载完成
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        if (data != null && isVisible && wwView != null) {
            wwView.invoke("showHTML", data,1)
        }

    }


    override fun changeAnswerData(data: Any?, showIndex: Int) {
        super.changeAnswerData(data, showIndex)

        if (activity != null) {
            // The cast throws if the host is not a HomeWorkCorrectActivity.
            val activity = activity as HomeWorkCorrectActivity
            activity.mJSCallBack = mJSCallBack
            mIEnglishListener?.onChangeAnswerData(data)
        }
    }

    // The parameter shadows the property. The callback passed in is stored on the activity before
    // the picture popup is shown at the bottom centre of parentView.
    override fun showSelectPic(mJSCallBack: JSCallBack?) {
        super.showSelectPic(mJSCallBack)

        if (activity != null) {
            val activity = activity as HomeWorkCorrectActivity
            activity.mJSCallBack = mJSCallBack
            activity.selectPic.showAtLocation(
                parentView,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                0
            )
        }

    }


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // After the first call, the cached view is returned instead of inflating a new one.
        if (mContentView == null) {
            mContentView = inflater!!.inflate(
                R.layout.homework_fragment_native_correction_homework,
                container,
                false
            )
        }
        return mContentView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page load completes asynchronously and is reported through onWebviewPageLoadFinish.
        wwView.loadData(this,"selectDetail.html")
    }


    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up through the cached content view rather than the synthetic
        // accessor.
        val wwView = mContentView?.findViewById<HomeWorkWebview>(R.id.wwView)
        if (wwView != null) {
            (wwView.parent as ViewGroup).removeView(wwView)
            wwView.removeAllViews()
            try {
                wwView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared so that the next initView inflates a fresh layout.
        mContentView = null
    }

}
