/*
 * Shows one searched question in a HomeWorkWebview. instance puts the question bean and the class
 * and lesson ids in the arguments. onViewCreated copies the student id and these ids into the
 * bean, installs a WebChromeClient for full-screen video, and loads a local HTML page with this
 * fragment as its listener. When the page reports that it has loaded, the bean is passed to the
 * page's showHTML function. Full-screen video is shown by adding a black holder that swallows
 * touches to the activity's decor view, and the holder is removed again when the chrome client
 * hides the video.
 */
package com.soldador.homework.activity.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.soldador.homework.R
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.base.log.LogUtil
import com.brararel.activity.ZoomImageActivity
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack

class HomeWorkSearchFragment : STBaseFragment(), IHtmlClickListener {
    private var isWebviewLoadFinish: Boolean = false
    private var mHomeWorkParsingBean: HomeWorkParsingBean? = null
    private var mClassId = ""
    private var mLessonId = ""

    companion object {
        private val CLASS_ID = "class_id"
        private val LESSON_ID = "lesson_id"

        private val DATA = "data"
        /**
         * The bean is stored as Serializable, so the fragment manager can rebuild the fragment
         * from its arguments when the pager recreates pages.
         */
        fun instance(data: HomeWorkParsingBean, classId: String, lessonId: String): HomeWorkSearchFragment {

            val fragment = HomeWorkSearchFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            bundle.putString(CLASS_ID, classId)
            bundle.putString(LESSON_ID, lessonId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater?.inflate(R.layout.homework_fragment_homework_parsing, container, false) as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toString on a null result gives the text "null", so a missing argument becomes "null"
        // and not an empty string.
        mClassId = arguments?.getString(CLASS_ID).toString()
        mLessonId = arguments?.getString(LESSON_ID).toString()
        mHomeWorkParsingBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        mHomeWorkParsingBean?.run {
            studentId = STBaseConstants.userId
            classId = mClassId
            lessonId = mLessonId
            setPId("asa")
        }
        LogUtil.e("setData： "+JSON.toJSONString(mHomeWorkParsingBean))
        view.findViewById<HomeWorkWebview>(R.id.wwView).setWebChromeClient(
                object : WebChromeClient() {


                    // Supplies a full-size empty frame as the placeholder while video loads;
                    // activity!! requires the fragment to be attached.
                    override fun getVideoLoadingProgressView(): View {
                        return FrameLayout(activity!!).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                    }

                    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                        this@HomeWorkSearchFragment.showCustomView(view, callback)
                    }

                    override fun onHideCustomView() {
                        this@HomeWorkSearchFragment.hideCustomView()
                    }
                })
        // Passes this fragment as the page's IHtmlClickListener, so page events arrive at the
        // overrides below.
        view.findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "newCorrection.html")
    }

    /**
     * webview加载完成回调
     */
    override fun onWebviewPageLoadFinish() {
        // The bean itself is the argument of the page's showHTML call; nothing is sent when there
        // is no bean or the visibility check fails.
        isWebviewLoadFinish = true
        mHomeWorkParsingBean?.run {
            if (isVisible && view!!.findViewById<HomeWorkWebview>(R.id.wwView) != null) {
                view!!.findViewById<HomeWorkWebview>(R.id.wwView).invoke("showHTML", this);
            }
        }
    }

    /**
     * Hands the page-supplied string to ZoomImageActivity under the "data" extra.
     */
    override fun onShowBigImage(jsCallback: JSCallBack?, data: String?) {
        var intent = Intent(context, ZoomImageActivity::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    /**
     * This handler and the ones below are empty, so these page events are ignored here.
     */
    override fun onShowBigImageWithState(jsCallback: JSCallBack?, answerResult: Int?, imgUrl: String?) {
    }

    override fun onSelectPicClick(jsCallback: JSCallBack?, vararg data: Any?) {

    }

    override fun onVoiceCommentsChange(jsCallback: JSCallBack?, vararg data: Any?) {

    }

    override fun onJudgmentClick(jsCallback: JSCallBack?, vararg data: Any?) {

    }

    override fun onChoiceQuestionClick(jsCallback: JSCallBack?, vararg data: Any?) {
    }

    override fun onCompletionClick(jsCallback: JSCallBack?, vararg data: Any?) {

    }

    override fun onSubjectiveClick(jsCallback: JSCallBack?, vararg data: Any?) {

    }


    /**
     * A non-null customView means a full-screen video is showing; these three fields are set
     * together in showCustomView and cleared in hideCustomView.
     */
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * -1 is MATCH_PARENT, so the holder and the video fill the decor view in both directions.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(-1, -1)

    private fun showCustomView(view: View, callback: CustomViewCallback) { // if a view already exists then immediately terminate the new one
        // Only one full-screen view is allowed at a time; a second request is ended at once
        // through its own callback.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // Comparing with != false treats a null activity as destroyed, so nothing is added while
        // the fragment is detached.
        if (activity?.isDestroyed != false || activity?.isFinishing != false) {
            return
        }
        val decor = activity?.window?.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(mContext)
        fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        // The holder height is set to the bottom edge of the visible display frame; for example, a
        // frame ending at 1920 px gives a holder 1920 px tall.
        val params: ViewGroup.LayoutParams? = fullscreenContainer?.layoutParams
        val rect = Rect()
        fullscreenContainer?.getWindowVisibleDisplayFrame(rect)
        params?.height = rect.bottom
        // Saved so that hideCustomView can remove this holder and notify the same callback.
        customView = view
        customViewCallback = callback
    }

    /**
     * Removes the holder and clears the state first, then tells the chrome client through the
     * saved callback, and shows the web view again.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        if (activity?.isDestroyed != false || activity?.isFinishing != false) {
            return
        }
        val decor = activity?.window?.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback?.onCustomViewHidden()
        view!!.findViewById<HomeWorkWebview>(R.id.wwView).visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is the mask, so true clears the full-screen flag and false sets it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity?.window?.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    //全屏视频的黑色容器，拦截所有触摸事件
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            // Consumes every touch so that nothing reaches the views under the full-screen video.
            return true
        }

        init {
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.homework_black))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Detaches the web view from its parent before destroying it; an exception from destroy is
     * printed so that teardown goes on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 销毁WebView
        val webview = view?.findViewById<HomeWorkWebview>(R.id.wwView)
        if (webview != null) {
            (webview.parent as ViewGroup).removeView(webview)
            webview.removeAllViews()
            try {
                webview.destroy()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
