/*
 * Shows a bottom-sheet dialog that lists a homework's questions in a six-column grid, grouped
 * under headings. newInstance stores the data bean in the arguments. onCreate then reads it
 * through initData and fills mList before onCreateDialog builds the view, so the adapter and the
 * span lookup both index a list that is already complete. Tapping a question number in the adapter
 * posts an event and dismisses this fragment. The sheet is sized to three fifths of the screen
 * height and snaps back to collapsed when dragged.
 */
package com.soldador.englishhomework.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.englishhomework.R
import com.soldador.englishhomework.adapter.TopicListAdapter
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvadex.utils.LOGGER
import com.brararel.base.STBaseConstants

class TopicListDialogFragment : BottomSheetDialogFragment() {
    private var dialog: BottomSheetDialog? = null
    private var mBehavior: BottomSheetBehavior<*>? = null

    private var rootView: View? = null

    private var mTopicListAdapter: TopicListAdapter? = null
    private val mList = mutableListOf<EnglishVoiceQuestionsBean>()

    private var mEnglishVoiceDataBean: EnglishVoiceDataBean? = null

    companion object {
        /**
         * Argument key shared by newInstance and initData.
         */
        private const val DATA = "data"
        fun newInstance(data: EnglishVoiceDataBean?): TopicListDialogFragment {
            return TopicListDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DATA, data)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be in place before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
        initData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        rootView = View.inflate(context, R.layout.englishhomework_fragment_topic_list_dialog, null)
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.recycler_view)
        // Six columns: headings span all six and answer cells take one, so up to six question
        // numbers share a row.
        recyclerView?.layoutManager = GridLayoutManager(context, 6)
        mTopicListAdapter = TopicListAdapter(this)
        mTopicListAdapter?.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                // Reads mList directly by adapter position. This works only because setNewData
                // below is given this same list.
                val data = mList[position]
                val spanSize = if (data.topicType < 8) {
                    6
                } else {
                    1
                }
                return spanSize
            }
        })
        recyclerView?.adapter = mTopicListAdapter
        recyclerView?.isNestedScrollingEnabled = false
        mTopicListAdapter?.setNewData(mList)
        rootView?.let { dialog?.setContentView(it) }

        // The content view's parent is the sheet container that setContentView attached it to.
        // BottomSheetBehavior.from needs that container, so a missing parent ends here with an
        // exception.
        val parent = rootView?.parent ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")
        mBehavior = BottomSheetBehavior.from(parent as View)
        mBehavior?.skipCollapsed = true
        mBehavior?.isHideable = true
        mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)

        // Fixes the sheet height at three fifths of the screen using integer math; for example,
        // 2000 px gives 2000 * 3 / 5 = 1200 px.
        dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?.layoutParams
                ?.height = STBaseConstants.deviceInfoBean.screenHeight * 3 / 5
        // Posted so that it runs after layout, when rootView has a measured height; peekHeight
        // then equals the content height.
        rootView?.post { mBehavior?.peekHeight = rootView?.height ?: 0 }
        rootView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
        return dialog ?: throw NullPointerException("null cannot be cast to non-null type com.google.android.material.bottomsheet.BottomSheetDialog")
    }

    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The start of any drag sets the state back to collapsed. Because the peek height
            // equals the content height, the sheet does not follow the drag.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    private fun initData() {
        // A missing argument leaves the bean null, and the list then stays empty.
        mEnglishVoiceDataBean = arguments?.getSerializable(DATA) as EnglishVoiceDataBean?
        val wordList = mutableListOf<EnglishVoiceQuestionsBean>()
        val sentList = mutableListOf<EnglishVoiceQuestionsBean>()
        val predList = mutableListOf<EnglishVoiceQuestionsBean>()
        mEnglishVoiceDataBean?.let { bean ->
            for (index in 0 until bean.questionsCount) {
                when (bean.questions[index].topicType) {
                    8 -> {
                        wordList.add(bean.questions[index])
                    }
                    9 -> {
                        sentList.add(bean.questions[index])
                    }
                    10 -> {
                        predList.add(bean.questions[index])
                    }
                }
            }
        }

        // A heading item is added only when a group is non-empty, at the front of that group. Its
        // negative topicType is what TopicListAdapter matches as WORD, SENT or PRED.
        if (wordList.size != 0) {
            val englishVoiceQuestionsBean = EnglishVoiceQuestionsBean()
            englishVoiceQuestionsBean.topicType = -1
            wordList.add(0, englishVoiceQuestionsBean)
        }

        if (sentList.size != 0) {
            val englishVoiceQuestionsBean = EnglishVoiceQuestionsBean()
            englishVoiceQuestionsBean.topicType = -2
            sentList.add(0, englishVoiceQuestionsBean)
        }

        if (predList.size != 0) {
            val englishVoiceQuestionsBean = EnglishVoiceQuestionsBean()
            englishVoiceQuestionsBean.topicType = -3
            predList.add(0, englishVoiceQuestionsBean)
        }

        // Groups are joined in a fixed order whatever the input order, while each group keeps its
        // input order. For example, types [9, 8, 8] yield [heading -1, 8, 8, heading -2, 9].
        mList.addAll(wordList)
        mList.addAll(sentList)
        mList.addAll(predList)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception thrown while showing is logged and not passed on to the caller.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }
}
