/*
 * Loads a recitation homework paper for the current student and turns it into one swipeable page
 * and one tab per question. The request sends the student, lesson, class, flag and optional
 * version, checks that the paper is not empty and that its question count matches, and stores
 * paper-level settings on EnglishReciteBaseActivity's shared members. Content is built only once
 * the engine flag is set, and then page selection, tab colouring and the one-time gesture guide
 * work together. The guide's dismissal marks cancelEnglishWindow as 1, and that marker then lets
 * the current question play its tone.
 */
package com.soldador.englishrecite.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.base.BaseEnglishReciteFragment
import com.soldador.englishrecite.entity.EnglishReciteDataBean
import com.soldador.englishrecite.fragment.EnglishReciteParagraphFragment
import com.soldador.englishrecite.fragment.EnglishRecitePhraseFragment
import com.soldador.englishrecite.view.EnglishReciteSlideViewPager
import com.google.android.material.tabs.TabLayout
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.base.bean.BaseData
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.title.TitleBar
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import java.util.HashMap

/**
 * Description:英语背诵
 */
class EnglishReciteActivity : EnglishReciteBaseActivity() {

    /**
     * Built each time the guide opens and cancelled when the guide closes. It is lateinit, so
     * reading it before showGuideAnim has run throws.
     */
    private lateinit var mAnimatorSet: AnimatorSet

    /**
     * Starts the first paper request as soon as the views exist.
     */
    override fun initView() {
        super.initView()
        // A tap on the error picture asks for the paper again.
        findViewById<ErrorView>(R.id.evError).setClickCallBackListener { _, _ -> requestReciteHomework() }
        requestReciteHomework()
    }

    // 请求背诵作业
    private fun requestReciteHomework() {
        showLoadingProgressDialog()

        // Null lessonId or classId go out as empty strings rather than being left out. The version
        // key is sent only when it is non-empty.
        val map: MutableMap<String, String> = HashMap()
        map["studentId"] = STBaseConstants.userId // 学生id
        map["lessonId"] = lessonId ?: ""//课时id
        map["classId"] = classId ?: ""//班级id
        // Always asks for the uncorrected paper.
        map["corrected"] = "false"
        map["flag"] = mFlag ?: "0" //口语题型类型（默认0）
        if (!TextUtils.isEmpty(version)) {
            map["version"] = version ?: ""  //版本号
        }

        GSRequest.startRequest(EnglishReciteApi.getRecitehomework, map, object : GSJsonCallback<EnglishReciteDataBean>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                result: GSHttpResponse<EnglishReciteDataBean>
            ) {
                // If the screen is already closing, the response is dropped before any view is
                // touched.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // Clears any earlier network-error state before the body is checked.
                findViewById<ErrorView>(R.id.evError).normalError()
                // An empty body is only logged for performance, and nothing is built.
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog(
                        "1",
                        mUrl,
                        mResponse
                    )
                    return
                }
                mEnglishReciteDataBean = result.body
                mEnglishReciteDataBean?.run {
                    // 做相关校验
                    if (questions.isNullOrEmpty()) {
                        ToastUtil.showToast("英语试题为空")
                        return
                    }
                    if (questionsCount != questions?.size) {
                        ToastUtil.showToast("题数存在异常！")
                        return
                    }

                    pagerId = paperId  // 试卷ID
                    // These values go to members shared through EnglishReciteBaseActivity, not to
                    // fields of this instance.
                    EnglishReciteBaseActivity.version = version   // 试卷版本
                    EnglishReciteBaseActivity.uploadToken = uploadToken // 上传token
                    // The elvis operator binds tighter than ==, so a null flag becomes 0 and reads
                    // as false.
                    EnglishReciteBaseActivity.commitLastOne = commitLastOne ?: 0 == 1
                    isOpenReview = openReview ?: 0 == 1 // 是否开放复习

                    // When the flag is false, this response does not build the pages.
                    if (mIsEngineReaded) {
                        // 引擎已就绪时直接加载内容
                        loadEnglishReciteContent()
                    }
                    showGuide()
                    // Example: when commitLastOne is true, review is open and mAllRight is 1, the
                    // title is "语音复习". When commitLastOne is true but either of the other two
                    // fails, it is "口语背诵订正". When commitLastOne is false and num is 3, it is "第3讲
                    // ".
                    findViewById<TitleBar>(R.id.title_bar).setTitle(
                        if (EnglishReciteBaseActivity.commitLastOne) {
                            if (isOpenReview && mAllRight == 1) {
                                "语音复习"
                            } else {
                                "口语背诵订正"
                            }
                        } else {
                            "第" + num + "讲 "
                        }
                    )
                }

            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast(message.toString() + "")
                // Only code -1 swaps in the network-error view, whose tap handler retries. Other
                // codes just show a toast.
                if (code == -1) {
                    findViewById<ErrorView>(R.id.evError).netError()
                }
            }
        })
    }

    // 显示口语引导弹窗
    private fun showGuide() {
        mEnglishReciteDataBean?.run {
            // 非0时不显示
            if (cancelEnglishWindow == null || cancelEnglishWindow != 0) {
                return
            }
            DialogUtil.getInstance()
                .createGuide(this@EnglishReciteActivity, R.layout.englishrecite_guide)
                .show(object : AbsAdapter() {
                    // When the guide binds, it starts the hand animation and reports the window as
                    // seen with type "3". Both response callbacks ignore the outcome.
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.iv_gesture)
                        val view = findViewById<ImageView>(R.id.iv_gesture)
                        view.visibility = View.VISIBLE
                        showGuideAnim(view)
                        val map: MutableMap<String, String> = HashMap()
                        map["studentId"] = STBaseConstants.userId // 学生id
                        map["type"] = "3"
                        GSRequest.startRequest(
                            EnglishReciteApi.updateWindowStatus,
                            map,
                            object : GSJsonCallback<BaseData>() {
                                override fun onResponseSuccess(
                                    response: Response<*>,
                                    code: Int,
                                    result: GSHttpResponse<BaseData>
                                ) {

                                }

                                override fun onResponseError(
                                    response: Response<*>,
                                    code: Int,
                                    message: String
                                ) {

                                }
                            })
                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        super.onClick(v, dialog)
                        // A tap on the gesture picture closes the guide. That runs onDismiss
                        // below.
                        if (v.id == R.id.iv_gesture) {
                            dialog.dismiss()
                        }
                    }

                    override fun onDismiss() {
                        super.onDismiss()
                        // Stops the infinitely repeating animation that showGuideAnim started.
                        mAnimatorSet.cancel()
                        // Setting the flag to 1 also lets showAppointQuestion play the tone when
                        // the same position is chosen again.
                        mEnglishReciteDataBean?.cancelEnglishWindow = 1
                        if (mFragments == null || mFragments!!.isNotEmpty()) {
                            (mFragments?.get(mCurrentItem) as? BaseEnglishReciteFragment)?.playFundamentalTone()
                        }
                    }
                })
        }
    }

    private fun showGuideAnim(targetView: View) {
        mAnimatorSet = AnimatorSet()
        // The hand slides left by the screen width minus 196dp. For example, with a 1080px screen
        // at density 3, 196dp is 588px, so it moves from 0 to -492px.
        val translationX1 = ObjectAnimator.ofFloat(
            targetView,
            View.TRANSLATION_X,
            0F,
            -(STBaseConstants.deviceInfoBean.screenWidth - TypeValue.dp2px(196f)).toFloat()
        )
        translationX1.duration = 700;
        // Repeats forever and ends only through the cancel in onDismiss.
        translationX1.repeatCount = ObjectAnimator.INFINITE
        translationX1.repeatMode = ObjectAnimator.RESTART

        val alpha1 = ObjectAnimator.ofFloat(
            targetView,
            "alpha",
            0f,
            1f
        )
        alpha1.duration = 300;
        alpha1.repeatCount = ObjectAnimator.INFINITE
        alpha1.repeatMode = ObjectAnimator.RESTART

        val alpha2 = ObjectAnimator.ofFloat(
            targetView,
            "alpha",
            1f,
            0f
        )
        alpha2.duration = 300;
        alpha2.repeatCount = ObjectAnimator.INFINITE
        alpha2.repeatMode = ObjectAnimator.RESTART

        mAnimatorSet.apply {
            play(translationX1).with(alpha1).before(alpha2)
            // An AnimatorSet duration is applied to every child, so this 1000ms replaces the 700ms
            // and 300ms set above.
            duration = 1000
        }.start()

    }

    /*
	加载英语背诵tab数据和题目内容
	 */
    override fun loadEnglishReciteContent() {
        // These three views become visible even if the finishing check below then returns.
        findViewById<View>(R.id.ivLine).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTabHover).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivShowAll).visibility = View.VISIBLE
        if (isFinishing || isDestroyed) {
            return
        }

        // Clearing fragments, tabs and listeners first means a second call rebuilds the pages
        // instead of adding to the old ones.
        resetEnglishReciteContentStatus()

        mEnglishReciteDataBean?.run {
            // 按题目创建对应的Fragment
            (0 until questionsCount!!).forEach { index ->
                questions!![index].position = index
                // With questionsCount 5, indexes 0 to 4 are stored as positions, and only index 4
                // gets isLast = true.
                questions!![index].isLast = index == questionsCount!! - 1
                when (questions!![index].topicType) {
                    // A type-10 question is a paragraph. Each child copies the parent's id, type,
                    // index, result, position and submit status. Null result and null status
                    // become 0, and childTopicCount is the number of siblings.
                    10 -> { // 段落
                        // 需要手动将childQuestions数据填充到每一条子题数据当中
                        //遍历子题数据，填充子题题型、id
                        questions!![index].childQuestions.run {
                            this!!.forEach { child ->
                                child.topicId = questions!![index].topicId
                                child.topicType = questions!![index].topicType
                                child.questionsIndex = questions!![index].questionsIndex
                                child.trueAnswerResult = questions!![index].trueAnswerResult ?: 0
                                child.position = questions!![index].position
                                child.childTopicCount = questions!![index].childQuestions!!.size
                                child.parentSubmitStatus = questions!![index].submitStatus ?: 0
                            }
                        }
                        mFragments?.add(EnglishReciteParagraphFragment.newInstance(questions!![index]))
                    }
                    else -> // 各种短句类型
                        mFragments?.add(EnglishRecitePhraseFragment.newInstance(questions!![index]))
                }
            }
            findViewById<TabLayout>(R.id.tlVoice).addTab(
                findViewById<TabLayout>(R.id.tlVoice).newTab()
            )
            // The pager pages are the same list, in the same order as the questions.
            val adapter = CommentVpAdapter(supportFragmentManager, mFragments)
            findViewById<EnglishReciteSlideViewPager>(R.id.vpVoice).adapter = adapter
            // Setting the limit to the page count keeps every question fragment alive while the
            // user swipes.
            findViewById<EnglishReciteSlideViewPager>(R.id.vpVoice).offscreenPageLimit =
                mFragments?.size ?: 0
            // setupWithViewPager repopulates the tabs from the adapter's pages, so the tab count
            // used below matches the fragment count.
            findViewById<TabLayout>(R.id.tlVoice).setupWithViewPager(findViewById(R.id.vpVoice))
            (0 until findViewById<TabLayout>(R.id.tlVoice).tabCount).forEach { index ->
                findViewById<TabLayout>(R.id.tlVoice).getTabAt(index)?.customView =
                    createView(index)
            }
            // The activity itself handles tab-selection events. It is re-added after reset cleared
            // the earlier listeners.
            findViewById<TabLayout>(R.id.tlVoice).addOnTabSelectedListener(this@EnglishReciteActivity)
            val pageIndex = calcPageIndex()
            // This runs before mCurrentItem is updated, so the tab matching the old mCurrentItem
            // keeps its current colour.
            notifyTabColor() // 根据子题答题结果 改变tab颜色
            showAppointQuestion(pageIndex)
        }
    }

    /**
     * 根据下标选中相应题目
     */
    override fun showAppointQuestion(position: Int) {
        var firstItem = false
        // The tone is played here only when the chosen position equals the current one and the
        // guide has already been dismissed.
        if (position == mCurrentItem) {
            firstItem = true
        }
        findViewById<EnglishReciteSlideViewPager>(R.id.vpVoice).currentItem = position
        mCurrentItem = position
        findViewById<TabLayout>(R.id.tlVoice).getTabAt(mCurrentItem)?.select()
        findViewById<TabLayout>(R.id.tlVoice).getTabAt(mCurrentItem)?.select()

        // The selected tab gets the selected drawable with white text.
        val selectedDrawable = ContextCompat.getDrawable(this, R.drawable.englishrecite_tab_selected)
        changeTabStyle(mCurrentItem, selectedDrawable, Color.parseColor("#FFFFFF"))
        if (firstItem) {
            mEnglishReciteDataBean?.run {
                if (cancelEnglishWindow != null && cancelEnglishWindow == 1) {
                    (mFragments?.get(mCurrentItem) as BaseEnglishReciteFragment).playFundamentalTone()
                }
            }
        }
    }

    private fun notifyTabColor() {
        (0 until findViewById<TabLayout>(R.id.tlVoice).tabCount).forEach { index ->
            notifyTabColor(index)
        }
    }

    fun notifyTabColor(tabIndex: Int) {
        // The selected tab keeps the selected style set by showAppointQuestion.
        if (tabIndex == mCurrentItem) { // 当前选中的Tab不处理
            return
        }
        (findViewById<TabLayout>(R.id.tlVoice).getTabAt(tabIndex) ?: return).customView.apply {
            val textView = this?.findViewById<TextView>(R.id.tvTitle)
            // 按提交状态和评测结果设置颜色
            val fragment = mFragments?.get(tabIndex) as BaseEnglishReciteFragment
            val question = fragment.getQuestion() ?: return@apply
            when {
                // For a submitted question, results 0, 1 and 2 turn green and 3 turns orange-red.
                // Result -1, any other value, or an unsubmitted question uses the TabLayout's
                // default text colours.
                question.submitStatus == 1 -> {
                    when (question.trueAnswerResult) {
                        -1 -> {
                            textView?.setTextColor(findViewById<TabLayout>(R.id.tlVoice).tabTextColors)
                        }
                        0, 1 -> {
                            // 绿色
                            textView?.setTextColor(Color.parseColor("#A9DC35"))
                        }
                        2 -> {
                            // 绿色
                            textView?.setTextColor(Color.parseColor("#A9DC35"))
                        }
                        3 -> {
                            // 橙红色
                            textView?.setTextColor(Color.parseColor("#FF5006"))
                        }
                        else -> {
                            textView?.setTextColor(findViewById<TabLayout>(R.id.tlVoice).tabTextColors)
                        }
                    }
                }
                else -> {
                    textView?.setTextColor(findViewById<TabLayout>(R.id.tlVoice).tabTextColors)
                }
            }
        }
    }

    /**
     * 重置Tab Fragment
     */
    private fun resetEnglishReciteContentStatus() {
        mFragments?.clear()
        findViewById<TabLayout>(R.id.tlVoice)?.removeAllTabs()
        findViewById<TabLayout>(R.id.tlVoice)?.clearOnTabSelectedListeners()
    }

    /**
     * 创建TabLayout自定义View
     */
    @SuppressLint("InflateParams")
    private fun createView(position: Int): View {
        val view: View = LayoutInflater.from(this).inflate(R.layout.englishrecite_activity_tab_item, null)
        val textView: TextView = view.findViewById(R.id.tvTitle)
        // The label is the question's own questionsIndex, not the tab position. It reads "null" if
        // the paper or question is absent.
        textView.text = mEnglishReciteDataBean?.questions?.get(position)?.questionsIndex.toString()
        textView.setTextColor(findViewById<TabLayout>(R.id.tlVoice).tabTextColors)
        // The tag keeps a direct reference to the title TextView.
        view.tag = textView
        return view
    }
}
