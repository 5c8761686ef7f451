/*
 * Shows a short-essay question as a list of sentences that the user reads one by one. After the
 * bean is read from the arguments, the title is set and the presenter is asked to build the
 * sentence list and set up the evaluation. The presenter then calls back into this fragment:
 * initRecycleView to attach the list, notified to refresh one row, and showNextShort to advance to
 * the next sentence. When the question is finished, showNext tells the host activity to move on.
 * Both the adapter and the evaluate view are shared between these callbacks.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowShortPresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.adapter.NewFollowReadShortAdapter
import com.soldador.largeclasshomework.ui.follow.view.FollowReadEvaluateView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTitleTextView
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment

import java.util.ArrayList

/**
 * Short essay
 */
class FollowReadShortEssayFragment : BaseQuestionsFragment<FollowShortPresenter>(), FollowShortContract.View {
    /**
     * Question data
     */
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null

    /**
     * Adapter of the short essay list
     */
    private var mNewAdapter: NewFollowReadShortAdapter? = null
    /**
     * The presenter gets this fragment as its view, so initRecycleView, notified and showNextShort
     * are called from there.
     */
    override fun providePresenter(): FollowShortPresenter {
        return FollowShortPresenter(this)
    }

    override fun initView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.largeclasshomework_frag_follow_short, parent, false)
    }

    /**
     * initData must come first because iniView reads mQuestionsBean for the title and for both
     * presenter calls.
     */
    override fun lazy() {
        super.lazy()
        initData()
        iniView() //初始化view
        initListener()
    }

    /**
     * Initialization data
     */
    private fun initData() {
        // A missing bundle or key gives a null bean, because the cast is to a nullable type.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        val questionId = mQuestionsBean?.questionId
        if (questionId != null) {
            requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate).setQuesitionId(questionId)
        }
    }


    /**
     * Initialize interface
     */
    private fun iniView() {
        initTile()
        // The presenter builds the sentence list and hands it back through initRecycleView before
        // the evaluation is set up for the first sentence.
        mPresenter?.initData(mQuestionsBean)
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)
    }

    private fun initTile() {
        val view: FollowReadTitleTextView = requireView().findViewById(R.id.followread_short_title)
        // This uses the short-essay score string, but the title view receives the same values as
        // the sentence fragment.
        val title = resources.getString(R.string.largeclasshomework_follow_read_short_score)
        val bean = mQuestionsBean
        val index = bean?.questionIndex
        val count = bean?.questionCount
        val allScore = bean?.totalScore
        view.setContent(title, index, count, allScore)
    }

    /**
     * Load list
     */
    override fun initRecycleView(mList: ArrayList<FollowReadBean.QuestionsBean.ChildrenBean>) {
        requireView().findViewById<RecyclerView>(R.id.rv_short).layoutManager = LinearLayoutManager(mContext)
        // The adapter stays null when the bean or its childDefaultItem is null, and in that case
        // the list gets no adapter.
        mNewAdapter = mQuestionsBean?.childDefaultItem?.let {
            NewFollowReadShortAdapter(mContext, mList, it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_short).adapter = mNewAdapter
    }

    override fun showFollowLoading() {
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_short_evaluate)?.showLoading()
    }

    override fun setAIScore(score: String?) {
        // This passes true as a second argument, while the sentence fragment calls setAIScore with
        // the score alone.
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_short_evaluate)?.setAIScore(score, true)
    }

    override fun stopPlayBack() {
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_short_evaluate)?.stopPlayBack()
    }

    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        // Here the presenter's originUrl is passed on as is, and autoPlayOrigin then plays it.
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_short_evaluate)?.setData(voiceData, originUrl)
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_short_evaluate)?.autoPlayOrigin()
    }

    override fun showNext() {
        (activity as? FollowReadActivity)?.onNextFragment()
    }

    override fun notified(position: Int) {
        // This assumes initRecycleView has already created the adapter.
        mNewAdapter!!.notifyItemChanged(position)
    }

    /**
     * The evaluate view is reset first, then the row at currentPosition is announced as inserted.
     * By RecyclerView's rules, the backing list must already contain that item. The row is then
     * scrolled to the top, and the evaluation is set up again for the new sentence.
     */
    override fun showNextShort(currentPosition: Int) {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_short_evaluate).nextShort()
        mNewAdapter?.notifyItemInserted(currentPosition)
        (requireView().findViewById<RecyclerView>(R.id.rv_short).getLayoutManager() as LinearLayoutManager).scrollToPositionWithOffset(currentPosition, 0)
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)
    }

    private fun initListener() {}

    companion object {
        private const val QUESTION_DATA = "question_data"

        /**
         * Creates a new instance for the given question
         */
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadShortEssayFragment {
            val fragment = FollowReadShortEssayFragment()
            val args = Bundle()
            args.putSerializable(QUESTION_DATA, data)
            fragment.arguments = args
            return fragment
        }
    }
}
