/*
 * Shows the analysis of one homework item in a HomeWorkWebview. onViewCreated reads the bean and
 * the class and lesson ids that instance stored in the arguments, adds the current user and those
 * ids to the bean, and loads an HTML page chosen by parentType. When the page reports it has
 * finished loading, the bean is passed into it through "showHTML". Callbacks from the page are
 * forwarded to the host HomeWorkParsingActivity. Fullscreen views requested by the page go into a
 * black FullscreenHolder over the window decor, and customView and customViewCallback track
 * whether one is showing.
 */
package com.soldador.homework.activity.parsing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.FileUtil
import com.solvadex.utils.LOGGER
import com.brararel.base.STBaseConstants

import kotlinx.android.synthetic.main.homework_fragment_homework_parsing.*

import java.io.File
import java.io.FileOutputStream

/**
 * Implements the three HomeWorkWebview listener interfaces so that onViewCreated can register this
 * fragment for report-errors, online Q&A and explanation-video events.
 */
class HomeWorkParsingFragment : BaseHomeWorkFragment(),
    HomeWorkWebview.IReportErrorsListener,HomeWorkWebview.IEnterQAOnLineListener,HomeWorkWebview.ILookExplanationVideoListener{

    /**
     * Holds the FullscreenHolder only while a custom view is shown; hideCustomView removes the
     * holder from the decor by this reference.
     */
    private var fullscreenContainer: FrameLayout? = null
    /**
     * The same parameters are used for the custom view inside the holder and for the holder inside
     * the decor, so each fills its parent.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * A non-null value means a fullscreen view is showing, which makes showCustomView turn down a
     * second request.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var isWebviewLoadFinish = false //htmll是否加载完毕

    private var mHomeWorkParsingBean: HomeWorkParsingBean? = null
    private var mClassId: String = ""
    private var mLessonId: String = ""
    /**
     * Keeps a second reference to the layout's web view, which onDestroy uses for its cleanup.
     */
    private var mWebView: HomeWorkWebview? = null

    companion object {
        private const val DATA = "data"
        private const val CLASS_ID = "class_id"
        private const val LESSON_ID = "lesson_id"
        /**
         * Stores all three values in the arguments Bundle so onViewCreated can read them back,
         * including after the fragment is recreated.
         */
        fun instance(data: HomeWorkParsingBean, classId: String, lessonId: String) =
            HomeWorkParsingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DATA, data)
                    putString(CLASS_ID, classId)
                    putString(LESSON_ID, lessonId)
                }
            }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // The cast to View needs a non-null inflater.
        return inflater?.inflate(R.layout.homework_fragment_homework_parsing, container, false) as View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView = wwView
        // Calling toString on the nullable result turns a missing argument into the text "null",
        // not an empty string.
        mClassId = arguments?.getString(CLASS_ID).toString()
        mLessonId = arguments?.getString(LESSON_ID).toString()
        // The nullable cast gives null when DATA is absent, and every later bean step is then
        // skipped through ?. calls.
        mHomeWorkParsingBean = arguments?.getSerializable(DATA) as HomeWorkParsingBean?
        mHomeWorkParsingBean?.apply {
            // The bean is updated before it is logged and sent to the page, so the page gets the
            // current user and the ids passed to instance.
            studentId = STBaseConstants.userId
            classId = mClassId
            lessonId = mLessonId
            pId = "asa"
        }

        LogUtil.e("setData： ${JSON.toJSONString(mHomeWorkParsingBean)}")
        // Sends the page's fullscreen show and hide requests, such as video, to showCustomView and
        // hideCustomView.
        wwView.webChromeClient = object : WebChromeClient() {
            override fun getVideoLoadingProgressView(): View {
                // 用空布局替代默认的视频加载视图
                val layout = FrameLayout(activity!!)
                layout.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return layout
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }
        }
        // Picks the page by parentType. For example, 16 loads connection/analysis.html, and a null
        // bean or any unlisted value loads newCorrection.html.
        when (mHomeWorkParsingBean?.parentType) {
            //选择题
            13 -> wwView.loadData(this, "selection/analysis.html")
            //完形填空
            14 -> wwView.loadData(this, "cloze/analysis.html")
            16 -> wwView.loadData(this, "connection/analysis.html")
            17 -> wwView.loadData(this, "sentences/analysis.html")
            else -> {
                wwView.loadData(this, "newCorrection.html")
            }
        }
        wwView.setOnReportErrorsListener(this)
        wwView.setOnEnterQAOnLineListener(this)
        wwView.setOnLookExplanationVideoListener(this)

    }

    /**
     * The flag is set even when no data is sent. If the fragment is not visible at this moment,
     * this method does not give the page the bean.
     */
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        mHomeWorkParsingBean?.let {
            if (!isVisible || wwView == null) {
                return
            }
            wwView.invoke("showHTML", it, 2)
        }
    }

    /**
     * data must be a list of TeacherVoiceComment, and the host must be a HomeWorkParsingActivity
     * for the cast to succeed.
     */
    override fun changeVoiceCommentData(data: Any?, showIndex: Int) {
        activity?.let {
            (activity as HomeWorkParsingActivity).changeVoiceCommentData(
                data as ArrayList<TeacherVoiceComment>,
                showIndex
            )
        }
    }

    /**
     * This and the next two callbacks only forward to the activity while the fragment is attached.
     */
    override fun onShowReportErrors() {
        activity?.let {
            (activity as HomeWorkParsingActivity).showReportErrors()
        }
    }

    override fun onEnterQAOnLine() {
        activity?.let {
            (activity as HomeWorkParsingActivity).enterQAOnLine()
        }
    }

    override fun onLookExplanationVideo() {
        activity?.let {
            (activity as HomeWorkParsingActivity).lookExplanationVideo()
        }
    }

    /**
     * The base class handles the image first, and then the click is recorded under the event id
     * shown.
     */
    override fun onShowBigImage(jsCallback: JSCallBack?, imageUrl: String?) {
        super.onShowBigImage(jsCallback, imageUrl)
        collectClickEvent("XSD_322")
    }

    private fun showCustomView(view: View, callback: CustomViewCallback) {
        // A second request is turned down at once by reporting its view as hidden, so at most one
        // holder is on the decor.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        val act: FragmentActivity?= activity
        // Nothing is added while the activity is going away, and customView stays null so a later
        // request can still proceed.
        if (act == null || act.isDestroyed || act.isFinishing) {
            return
        }
        // Assumes the decor view is a FrameLayout; the cast throws otherwise.
        val decor = act.window?.decorView as FrameLayout
        // 1. Create a new FullscreenHolder to hold the custom view
        fullscreenContainer = FullscreenHolder(mContext)

        // 2. Add the custom view to it
        fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)

        // 3. Add the FullscreenHolder to the decor
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)

        // 4. Change the height
        val lp = fullscreenContainer?.layoutParams
        // The holder height becomes the bottom of the visible frame. For example, with a frame
        // bottom of 1920 px the holder is 1920 px tall.
        val r = Rect()
        fullscreenContainer?.getWindowVisibleDisplayFrame(r)
        lp?.height = r.bottom
        // 5. Stash the custom view and callback
        customView = view
        // Stored so that hideCustomView can remove the holder and notify the page.
        customViewCallback = callback
    }

    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        val act: FragmentActivity?= activity
        if (act == null || act.isDestroyed || act.isFinishing) {
            return
        }
        // 1. Remove the custom view
        // 2. Remove the FullscreenHolder from the decor
        val decor = act.window?.decorView as FrameLayout
        // Removing the holder also takes away the custom view inside it.
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        // Clearing customView lets the next showCustomView call be accepted.
        customView = null

        // 3. Call the custom view callback
        customViewCallback?.onCustomViewHidden()

        // Makes sure the page is visible again after the fullscreen view closes.
        wwView.visibility = View.VISIBLE
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is used as the mask: visible true clears the flag, and false sets it.
        val flag: Int = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity?.window?.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Black backdrop that fills the window behind the fullscreen view.
     */
    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.homework_black))
        }

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            // Consumes every touch that its children do not handle, so taps never reach the views
            // underneath.
            return true
        }
    }

    /**
     * 截图整个WebView被渲染部分
     */
    fun captureWebView() {
        // UNSPECIFIED in both directions measures the page at its full content size instead of the
        // screen size.
        wwView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // runOnUiThread runs the layout at once when called on the UI thread and queues it
            // otherwise.
            activity?.runOnUiThread {
                wwView.layout(
                    0, 0, wwView.measuredWidth,
                    wwView.measuredHeight
                )
            }
        } else {
            wwView.layout(
                0, 0, wwView.measuredWidth,
                wwView.measuredHeight
            )
        }
        wwView.isDrawingCacheEnabled = true
        wwView.buildDrawingCache()
        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080 by 5000 page needs about 10.8
        // MB.
        val bitmap = Bitmap.createBitmap(
            wwView.measuredWidth,
            wwView.measuredHeight,
            Bitmap.Config.RGB_565
        )
        val canvas: Canvas = Canvas(bitmap)
        wwView.draw(canvas)
        wwView.destroyDrawingCache()
        if (bitmap != null) {
            try {
                val file: File = File(FileUtil.getCapturePath())
                // Overwrites the file at the capture path; PNG is lossless, so the quality value
                // of 100 has no effect.
                FileOutputStream(file).use { out: FileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: Exception) {
                LOGGER.log(e)
            } catch (e: OutOfMemoryError) {
                LOGGER.log(e)
            } finally {
                // The bitmap is recycled in every case, so nothing keeps its pixels after the
                // method returns.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The local name shadows the synthetic wwView property, so cleanup works through the
        // stored reference.
        val wwView = mWebView
        if (wwView != null) {
            val parent = wwView.parent
            (parent as? ViewGroup)?.removeView(wwView)
            wwView.removeAllViews()
            try {
                wwView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
