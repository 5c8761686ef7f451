/*
 * Shows answer analyses for a list of score-card entries in a pager, with one AnalysisFragment per
 * entry and a tab indicator marking each question with a tick or a cross. The entries and params
 * come from BigDataTransHelper in initData and are released in onDestroy; the start page and the
 * similar flag come from the intent. Leaving through the back key or the title bar's left button
 * posts EventAnalysisState. A hierarchy listener on the content frame sees the full-screen video
 * view being added or removed. It then toggles the status bar spacer and hides some labelled
 * controls inside the player, and it repeats the hiding after configuration changes while full
 * screen.
 */
package com.soldador.largeclasshomework.ui.analysis

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity
import com.soldador.largeclasshomework.mvp.model.event.EventAnalysisState
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.AnalysisPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.analysis.view.LcAnalysisPagerIndicator
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.solvadex.utils.StatusBarUtil

import kotlinx.android.synthetic.main.largeclasshomework_activity_analysis.*

import org.greenrobot.eventbus.EventBus

/**
 * 描述 查看解析
 */
class AnalysisActivity : LcBaseActivity<AnalysisPresenter>(), View.OnClickListener,
    AnalysisFragment.AnalysisFragCallBack {

    private lateinit var mPagerAdapter: AnalysisAdapter
    /**
     * The page to open first, read from the intent extra "index" and set to zero if it is
     * negative.
     */
    private var index: Int = 0
    /**
     * A copy of the intent start page, taken before the negative value is clamped.
     */
    private var indexFirst: Int = 0
    private var mParams: AnalysisParam? = null
    /**
     * The number of entries when the screen loaded.
     */
    private var questionCount: Int = 0
    /**
     * The intent extra "similar", defaulting to 0, which fragments read through isSimilar.
     */
    private var similar: Int = 0
    /**
     * True while the full-screen video view is attached to the content frame. It decides whether
     * onConfigurationChanged hides the controls again.
     */
    private var isFullScreen: Boolean = false
    /**
     * TextViews that findContainer collects inside the full-screen player. The list is cleared
     * when full screen starts and when it ends, so it only holds views from the current player.
     */
    var result = arrayListOf<TextView>()
    private var mData: MutableList<ScoreCardEntity> = arrayListOf()
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_analysis
    }

    override fun initData(savedInstanceState: Bundle?) {
        window.setFormat(PixelFormat.TRANSLUCENT)
        initListener()
        setIsPortrait()
        this.adjustStatusBarMargin(vStatusBar2)
        // Falls back to an empty list when the shared holder has no data, which gives an adapter
        // with zero pages.
        mData = BigDataTransHelper.analysisList ?: arrayListOf()//来自大数据公共持有数据
        mParams = BigDataTransHelper.analysisParams
        val intentParam = intent
        similar = intentParam?.getIntExtra("similar", 0) ?: 0
        index = intentParam?.getIntExtra("index", 0) ?: 0
        indexFirst = index
        questionCount = mData.size
        // The adapter and the indicator share the same mData list, so tab positions match page
        // positions.
        mPagerAdapter = AnalysisAdapter(supportFragmentManager, mData)
        viewPager?.adapter = mPagerAdapter
        // Keeps one page on each side of the current page alive.
        viewPager?.offscreenPageLimit = 1
        if (index < 0) index = 0
        indicator?.setViewPager(viewPager)
        indicator?.setNewData(mData, object : LcAnalysisPagerIndicator.Convert<ScoreCardEntity> {
            override fun convert(inflater: LayoutInflater, parent: ViewGroup, e: ScoreCardEntity, position: Int): View {
                val inflate = inflater.inflate(
                    R.layout.largeclasshomework_layout_view_analysis_indicator_tab,
                    parent,
                    false
                )
                val textView = inflate.findViewById<TextView>(R.id.tv_indicator_text)
                val imgState = inflate.findViewById<ImageView>(R.id.iv_indicator_checkState)
                val suitImgRes = getSuitImgRes(e)
                imgState.setImageResource(suitImgRes)
                // The tab text colour follows the icon choice: the cross gets one colour and the
                // tick another. getSuitImgRes only returns those two icons, so the else branch is
                // just a default.
                textView.setTextColor(
                    when (suitImgRes) {
                        R.drawable.largeclasshomework_img_analysis_tab_cha -> {
                            Color.parseColor("#FE4756")
                        }
                        R.drawable.largeclasshomework_img_analysis_tab_gou -> {
                            Color.parseColor("#52CC52")
                        }
                        else -> {
                            Color.parseColor("#52CC52")
                        }
                    }
                )
                // A null questionIndex leaves the tab label empty.
                textView.text = e.questionIndex?.toString()
                return inflate
            }

            override fun onClickedItem(view: View, data: List<ScoreCardEntity>, position: Int) {

            }
        })
        // Selects the starting page. For example, an intent index of 3 opens the fourth entry.
        indicator?.setCurrentItem(index)
    }

    /**
     * Replaces the base class's fixed status bar colour with a translucent bar in light mode.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    private fun setIsPortrait() {
        try {
            // Any exception from the orientation request is printed and ignored.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取题目对应的显示图片
     * @param e
     */
    private fun getSuitImgRes(e: ScoreCardEntity): Int {
        // Objective questions get the tick for STATUS_RIGHT or STATUS_CORRECTED. Subjective ones
        // get it for right, checked or still checking. Any other status or category gets the
        // cross; for example, a subjective entry in STATUS_CHEKING gets the tick, and an objective
        // one in the same status gets the cross.
        return when (e.questionCategory) {
            LCommen.OBJECTIVE -> {
                when (e.status) {
                    LCommen.STATUS_RIGHT, LCommen.STATUS_CORRECTED -> {
                        R.drawable.largeclasshomework_img_analysis_tab_gou
                    }
                    else -> {
                        R.drawable.largeclasshomework_img_analysis_tab_cha
                    }
                }
            }
            LCommen.SUBJECTIVE -> {
                when (e.status) {
                    LCommen.STATUS_RIGHT, LCommen.STATUS_CHECKED , LCommen.STATUS_CHEKING-> {
                        R.drawable.largeclasshomework_img_analysis_tab_gou
                    }
                    else -> {
                        R.drawable.largeclasshomework_img_analysis_tab_cha
                    }
                }
            }
            else -> {
                R.drawable.largeclasshomework_img_analysis_tab_cha
            }
        }
    }

    private fun initListener() {
        // The left button posts the refresh event and then finishes; the right button does
        // nothing.
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View?) {
                notifyUpdate4ScorePage()
                exitPage()
            }

            override fun onRightClicked(v: View?) {

            }
        })

        indicator?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
        initContentAddRemoveListener()
    }

    override fun onClick(v: View?) {

    }

    private fun exitPage() {
        finish()
    }

    /**
     * The event is posted after the default back handling, which finishes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        notifyUpdate4ScorePage()
    }

    private fun notifyUpdate4ScorePage() {
        // Each call posts a new EventAnalysisState to the default EventBus, so listeners get one
        // event for each exit path taken.
        EventBus.getDefault().post(EventAnalysisState())
    }

    override fun loadSuccess(index: Int) {
    }

    override fun loadError(index: Int) {
    }

    override fun startLoading(index: Int) {
    }

    /**
     * Lets fragments read the intent's similar flag.
     */
    override fun isSimilar(): Int {
        return similar
    }

    /**
     * Lets fragments close the screen through exitPage, which finishes without posting the refresh
     * event.
     */
    override fun closePage() {
        exitPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the shared analysis data held by BigDataTransHelper once this screen is destroyed.
        BigDataTransHelper.releaseAnalysis()
    }

    private fun initContentAddRemoveListener() {
        // The full-screen player is detected only as a direct child of this content frame.
        val contentView = findViewById<View>(android.R.id.content) as FrameLayout
        contentView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // The player view is recognised by a substring of its class name, not by its type.
                if (child.javaClass.name.contains("com.tencent.mtt.video.internal.player.ui.an")) {
                    isFullScreen = true
                    onX5VideoFull(child)
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {
                if (child.javaClass.name.contains("com.tencent.mtt.video.internal.player.ui.an")) {
                    isFullScreen = false
                    onX5VideoExitFull()
                }
            }
        })
    }

    private fun onX5VideoFull(view: View) {
        // Cleared before searching, so handleShowOrHide only acts on labels from this player.
        result.clear()
        setSysUIVisibility(false)
        hideNotNeedUIWhenX5FullScreen(view)

    }

    private fun onX5VideoExitFull() {
        setSysUIVisibility(true)
        result.clear()
    }

    /**
     * 设置statusBar
     */
    private fun setSysUIVisibility(show: Boolean) {
        // Only the spacer view below the status bar is shown or removed from layout.
        vStatusBar2.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            // Each configuration change during full screen reapplies the hiding to the labels
            // collected on entry.
            if(isFullScreen){
                handleShowOrHide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideNotNeedUIWhenX5FullScreen(view: View) {
        try {
            // Expects the player's second child to be a ViewGroup. A failed cast or a missing
            // child is caught and printed, and the controls stay visible.
            var viewGroup = (view as ViewGroup).getChildAt(1) as ViewGroup
            findContainer(viewGroup)//寻找到对应的view
            handleShowOrHide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleShowOrHide() {
        // For each collected label, the first text value hides the label, every ImageView sibling
        // after index 0 and the sibling at index 4. The second value hides the label, its first
        // sibling and the whole parent.
        val size = result.size
        (0 until size).forEach { index ->
            val gone = result[index]
            when (gone.text.toString()) {
                "未知剧名" -> {
                    gone.visibility = View.GONE
                    var viewGroup = gone.parent as ViewGroup
                    val childCount = viewGroup.childCount
                    (0 until childCount).forEach {
                        if (it != 0) {
                            val child = viewGroup.getChildAt(it)
                            if (child is ImageView)
                                child.visibility = View.GONE
                        }
                    }
                    val childAt = viewGroup.getChildAt(4)
                    childAt.visibility = View.GONE
                }
                "下载" -> {
                    gone.visibility = View.GONE
                    (gone.parent as ViewGroup).getChildAt(0).visibility = View.GONE
                    (gone.parent as ViewGroup).visibility = View.GONE
                }
            }
        }
    }

    private fun findContainer(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        (0 until childCount).forEach {
            val childAt = viewGroup.getChildAt(it)
            if (childAt is ViewGroup) {
                findContainer(childAt)
            } else {
                if (childAt is TextView) {
                    val trim = childAt.text.toString().trim()
                    if (trim == "未知剧名" || trim == "下载")
                        result.add(childAt)
                }
            }
        }
    }
}
