/*
 * Shows the view that matches a download status and passes taps on it to one listener. Each of the
 * five children is built lazily and added to the layout the first time it is read. changeView maps
 * a status code to a child, which creates it if needed, and innerInVisible then shows that child
 * and hides the rest. Because init calls changeView(NONE_DOWNLOAD), only the download button
 * exists at first; each other child is created the first time its status is asked for.
 */
package com.soldador.studycenter.widget.download

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldador.studycenter.R
import com.solvadex.utils.TypeValue

class DownloadStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    private var onListener: OnDownloadStatusListener? = null

    /**
     * These are the codes changeView accepts. 1 is not among them, and 1 or any other value not
     * listed matches no branch of the when, so visibility stays as it was.
     */
    companion object DownloadStatus {
        const val NONE_DOWNLOAD = 0
        const val DOWNLOAD_SUCCESS = 2
        const val DOWNLOADING = 3
        const val WAITING = 4
        const val PAUSE = 5
    }

    val btDownload: TextView by lazy {
        addInitView()
    }

    val tvWait: TextView by lazy {
        addWaitingView()
    }

    val btPauseload: TextView by lazy {
        addPauseView()
    }

    val btOpen: TextView by lazy {
        downloadCompletedView()
    }

    val loadingView: DownLoadingView by lazy {
        addDownloadingView()
    }

    init {
        changeView(NONE_DOWNLOAD)
    }

    /**
     * Example: the first changeView(PAUSE) reads btPauseload, which adds the pause button with
     * default VISIBLE; innerInVisible then keeps it visible and sets every other visible child to
     * GONE.
     */
    fun changeView(downloadStatus: Int) {
        when (downloadStatus) {
            NONE_DOWNLOAD -> innerInVisible(btDownload)
            DOWNLOAD_SUCCESS -> innerInVisible(btOpen)
            DOWNLOADING -> innerInVisible(loadingView)
            WAITING -> innerInVisible(tvWait)
            PAUSE -> innerInVisible(btPauseload)
        }
    }

    /**
     * Children are compared by identity. Only VISIBLE and GONE are switched: a target that is
     * INVISIBLE stays INVISIBLE, and a non-target that is INVISIBLE is left as it is.
     */
    private fun innerInVisible(visibleView: View) {
        var count = childCount
        for (i in 0 until count) {
            val childAt = getChildAt(i)
            if (childAt === visibleView) {
                if (childAt.visibility == View.GONE)
                    childAt.visibility = View.VISIBLE
            } else {
                if (childAt.visibility == View.VISIBLE)
                    childAt.visibility = View.GONE
            }

        }

    }

    private fun addInitView(): TextView {
        val initView = TextView(context)
        initView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TypeValue.dp2px(24f))
        initView.gravity = Gravity.CENTER
        initView.tag = NONE_DOWNLOAD
        initView.textSize = 12f
        initView.setTextColor(resources.getColor(R.color.white))
        initView.setBackground(resources.getDrawable(R.drawable.shape_bg_radio14_green_))
        initView.text = resources.getString(R.string.studycenter_download)
        // The ?. call means taps before setOnStatusClickListener, or after it is given null, do
        // nothing.
        initView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onListener?.downloadClick(v)
            }
        })
        addView(initView)

        return initView
    }

    /**
     * No layout params are set here or in addWaitingView, so addView gives these children the
     * RelativeLayout defaults, which wrap their content.
     */
    private fun addDownloadingView(): DownLoadingView {
        val initView = DownLoadingView(context)
        initView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onListener?.loadingClick(v)
            }
        })
        addView(initView)
        return initView
    }

    private fun addWaitingView(): TextView {
        val initView = TextView(context)
        initView.tag = WAITING
        initView.textSize = 12f
        initView.setTextColor(resources.getColor(R.color.studycenter_lesson_green_bg))
        initView.text = resources.getString(R.string.studycenter_waiting)
        initView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onListener?.waitClick(v)
            }
        })
        addView(initView)
        return initView
    }

    private fun addPauseView(): TextView {
        val initView = TextView(context)
        initView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TypeValue.dp2px(24f))
        initView.gravity = Gravity.CENTER
        initView.tag = PAUSE
        initView.width = TypeValue.dp2px(72f)
        initView.height = TypeValue.dp2px(24f)
        initView.textSize = 12f
        initView.setTextColor(resources.getColor(R.color.white))
        initView.setBackground(resources.getDrawable(R.drawable.shape_bg_radio14_green_))
        initView.text = resources.getString(R.string.studycenter_continue_download)
        initView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onListener?.pauseClick(v)
            }
        })
        addView(initView)
        return initView
    }

    private fun downloadCompletedView(): TextView {
        val initView = TextView(context)
        initView.gravity = Gravity.CENTER
        initView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TypeValue.dp2px(24f))
        initView.tag = DOWNLOAD_SUCCESS
        initView.width = TypeValue.dp2px(72f)
        initView.height = TypeValue.dp2px(24f)
        initView.textSize = 12f
        initView.setTextColor(resources.getColor(R.color.studycenter_text_222222))
        initView.setBackground(resources.getDrawable(R.drawable.shape_bg_radio14_gray))
        initView.text = resources.getString(R.string.studycenter_donwload_complited)
        initView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onListener?.openClick(v)
            }
        })
        addView(initView)
        return initView
    }

    /**
     * This replaces any earlier listener. Each click handler reads onListener when tapped, so the
     * new listener also covers children that were created before this call.
     */
    fun setOnStatusClickListener(onListener: OnDownloadStatusListener?) {
        this.onListener = onListener
    }
}
