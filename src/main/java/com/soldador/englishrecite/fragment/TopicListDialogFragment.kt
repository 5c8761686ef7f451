/*
 * Shows the questions of an EnglishReciteDataBean as a grid in a bottom sheet. onCreate calls
 * initData, which reads the bean from the arguments and builds mList: questions of types 8, 9 and
 * 10, each group led by a header item. onCreateDialog runs later and gives mList to a 5-column
 * grid, where headers fill a whole row and questions take one cell. It also sizes the sheet to 3/5
 * of the screen height and keeps it from being dragged away. A submit button posts SUBMIT_HOMEWORK
 * on the default EventBus and closes the sheet.
 */
package com.soldador.englishrecite.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.englishrecite.R
import com.soldador.englishrecite.activity.EnglishReciteBaseActivity
import com.soldador.englishrecite.adapter.TopicListAdapter
import com.soldador.englishrecite.entity.EnglishReciteDataBean
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvadex.base.event.EventBean
import com.solvadex.utils.LOGGER
import com.brararel.base.STBaseConstants

import org.greenrobot.eventbus.EventBus

/**
 * @ClassName TopicListDialogFragment.kt
 * @Description 题目列表底部弹窗
 */
class TopicListDialogFragment : BottomSheetDialogFragment() {

    private var rootView: View? = null
    private var dialog: BottomSheetDialog? = null
    private var mBehavior: BottomSheetBehavior<*>? = null

    private var mEnglishReciteDataBean: EnglishReciteDataBean? = null
    private var mTopicListAdapter: TopicListAdapter? = null
    /**
     * Filled once by initData; the span lookup reads it by adapter position, so it must be the
     * same list passed to setNewData.
     */
    private val mList = ArrayList<EnglishReciteQuestionBean>()

    companion object {
        private const val DATA = "data"
        // A null bean is accepted and gives an empty list.
        fun newInstance(data: EnglishReciteDataBean?): TopicListDialogFragment {
            val fragment = TopicListDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
        initData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        rootView = View.inflate(context, R.layout.englishrecite_fragment_topic_list_dialog, null)
        val recycleView: RecyclerView? = rootView?.findViewById(R.id.recycler_view)
        recycleView?.layoutManager = GridLayoutManager(context, 5)//每行5个
        mTopicListAdapter = TopicListAdapter(this)
        mTopicListAdapter?.setSpanSizeLookup { _, i ->
            val topicType = mList.get(i).topicType
            // Header types -1, -2 and -3, and a null type (read as 0), take all 5 spans, so they
            // fill a row. Types 8 to 10 take 1 span, so five questions share a row.
            if ((topicType ?: 0) < 8) {
                5
            } else {
                1//朗读、翻译、其它题各占一格
            }
        }
        recycleView?.adapter = mTopicListAdapter
        recycleView?.isNestedScrollingEnabled = false
        mTopicListAdapter?.setNewData(mList);

        rootView?.let {
            dialog?.setContentView(it)
        }
        // After setContentView, the parent of rootView is the sheet container, which
        // BottomSheetBehavior.from needs.
        val parent = rootView?.parent as View
        mBehavior = BottomSheetBehavior.from(parent)
        mBehavior?.skipCollapsed = true
        mBehavior?.isHideable = true
        mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        // For example, a screen height of 2000 px gives a sheet 1200 px tall.
        dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.layoutParams?.height = STBaseConstants.deviceInfoBean.screenHeight * 3 / 5
        val btnSubmit: Button? = rootView?.findViewById(R.id.btnSubmit)
        btnSubmit?.setOnClickListener {
            val event = EventBean(EnglishReciteEventType.SUBMIT_HOMEWORK)
            EventBus.getDefault().post(event)
            dismiss()
        }
        // Submit shows only if some question has submitStatus 1 and the activity's commitLastOne
        // flag is false.
        if (isComplete() && !EnglishReciteBaseActivity.commitLastOne) {
            btnSubmit?.visibility = View.VISIBLE
        } else {
            btnSubmit?.visibility = View.GONE
        }
        // Posting waits for layout, so the height is measured. A peek height equal to the full
        // height makes the collapsed state show the whole content.
        rootView?.post {
            mBehavior?.peekHeight = rootView?.height ?: 0
        }
        return dialog as BottomSheetDialog
    }

    private fun initData() {
        mEnglishReciteDataBean = arguments?.getSerializable(DATA) as EnglishReciteDataBean?
        //朗读题
        val readTopicList = ArrayList<EnglishReciteQuestionBean>()
        //翻译题
        val translateTopicList = ArrayList<EnglishReciteQuestionBean>()
        //其它题
        val otherTopicList = ArrayList<EnglishReciteQuestionBean>()

        mEnglishReciteDataBean?.let { bean ->
            val count = bean.questionsCount!!
            for (index in 0 until count) {
                val topicType = bean.questions!![index].topicType
                when {
                    topicType == 8 -> {
                        readTopicList.add(bean.questions!![index])
                    }
                    topicType == 9 -> {
                        translateTopicList.add(bean.questions!![index])
                    }
                    topicType == 10 -> {
                        otherTopicList.add(bean.questions!![index])
                    }
                }
            }
        }

        //不为空时小标题
        if (readTopicList.size != 0) {
            // A header is added only to a non-empty group, at its front. The negative type marks
            // which group it titles.
            val readBean = EnglishReciteQuestionBean()
            readBean.topicType = -1
            readTopicList.add(0, readBean)
        }

        if (translateTopicList.size != 0) {
            val translateBean = EnglishReciteQuestionBean()
            translateBean.topicType = -2
            translateTopicList.add(0, translateBean)
        }

        if (otherTopicList.size != 0) {
            val otherBean = EnglishReciteQuestionBean()
            otherBean.topicType = -3
            otherTopicList.add(0, otherBean)
        }

        // The final order is read, then translate, then other. For example, two read questions and
        // one other question give [-1, 8, 8, -3, 10].
        mList.addAll(readTopicList)
        mList.addAll(translateTopicList)
        mList.addAll(otherTopicList)
    }

    //拖动时保持折叠状态
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Each drag is turned back into the collapsed state. With the full-height peek, the
            // sheet snaps back in place rather than moving down.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {//拖动
                mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    //是否有题目的提交状态为1
    private fun isComplete(): Boolean {
        var needCommit = false
        // A missing bean gives a count of 0, so the result is false. The scan stops at the first
        // question with submitStatus 1.
        val count = mEnglishReciteDataBean?.questionsCount ?: 0
        for (index in 0 until count) {
            if (mEnglishReciteDataBean?.questions?.get(index)?.submitStatus == 1) {
                needCommit = true
                break
            }
        }
        return needCommit
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Errors from super.show, such as a commit after the state is saved, are logged instead of
        // crashing the caller.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }
}
