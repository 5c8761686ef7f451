/*
 * Shows one sentence-reading question: it reads the question bean from the fragment arguments,
 * then fills in the title, an optional rounded image and the original and translated text, and
 * hands the evaluation setup to the presenter. The presenter reports back through the View
 * contract methods below to show loading, set the score, stop playback, show the result or move to
 * the next question. All setup runs from lazy() and looks views up with requireView(), so it needs
 * the fragment's view to exist already. Every later step reads mQuestionsBean, so initData must
 * run first.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowSentencePresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.view.FollowReadEvaluateView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTitleTextView
import com.soldador.largeclasshomework.ui.follow.view.FollowReadTranslateView
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment
import com.soldador.largeclasshomework.util.glide.GlideRoundTransform

class FollowReadSentenceFragment : BaseQuestionsFragment<FollowSentencePresenter>(), FollowWordAndSentenceContract.View {
    /**
     * Question data
     */
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null

    /**
     * The presenter gets this fragment as its view, so its callbacks arrive in the contract
     * methods below.
     */
    override fun providePresenter(): FollowSentencePresenter {
        return FollowSentencePresenter(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.largeclasshomework_frag_follow_sentence, container, false)
    }

    /**
     * The order matters because initData fills mQuestionsBean, and the click listener, title,
     * image, text and presenter setup all read it afterwards.
     */
    override fun lazy() {
        super.lazy()
        initData()
        initListener()
        iniView()
    }

    /**
     * Initialization data
     */
    private fun initData() {
        // A missing arguments bundle or key gives a null bean, not an exception, because the cast
        // is to a nullable type. A value of another type would still throw.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        val questionId = mQuestionsBean?.questionId
        // Both the evaluate view and the translate view get the id only when it is non-null, so a
        // null bean leaves them without one.
        if (questionId != null) {
            requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).setQuesitionId(questionId)
            requireView().findViewById<FollowReadTranslateView?>(R.id.new_followread_translate_sentence).setQuesitionId(questionId)
        }
    }

    /**
     * Set listeners
     */
    private fun initListener() {
        // The URL is read when the user clicks, not when the listener is set. If the host is not a
        // FollowReadActivity, the safe cast makes the click do nothing.
        requireView().findViewById<View?>(R.id.followread_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as? FollowReadActivity?)?.showBigImg(mQuestionsBean?.imageUrl)
            }

        })
    }

    private fun iniView() {
        initTitle()
        initImager()
        initTranslateText()
        // The presenter is called last, after the view is filled, and it may receive a null bean.
        mPresenter?.initEvaluateData(mContext, activity, mQuestionsBean)
    }

    private fun initImager() {
        // A null or empty URL hides the image without starting any Glide request.
        if (mQuestionsBean?.imageUrl.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.followread_iv).visibility = View.GONE
        } else {
            Glide.with(mContext)
                .load(mQuestionsBean?.imageUrl)
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves Glide's own failure handling in place. Hiding the
                    // view means a failed load leaves no empty frame.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.followread_iv).visibility = View.GONE
                        return false
                    }

                    // Returning false lets Glide put the drawable into the ImageView itself. The
                    // view is made visible again in case an earlier failure hid it.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.followread_iv).visibility = View.VISIBLE
                        return false
                    }
                })
                .apply(RequestOptions().fitCenter().transform(GlideRoundTransform(mContext, 8)))
                .into(requireView().findViewById<ImageView>(R.id.followread_iv))
        }
    }

    private fun initTitle() {
        val view = requireView().findViewById<FollowReadTitleTextView?>(R.id.followread_title_sentence)
        // The title view gets this string together with the index, count and total score, any of
        // which may be null when the bean is null.
        val title = resources.getString(R.string.largeclasshomework_follow_read_sum_score)
        val bean = mQuestionsBean
        val index = bean?.questionIndex
        val count = bean?.questionCount
        val allScore = bean?.totalScore
        view.setContent(title, index, count, allScore)
    }

    private fun initTranslateText() {
        val view = requireView().findViewById<FollowReadTranslateView>(R.id.new_followread_translate_sentence)
        val bean = mQuestionsBean
        val contentText = bean?.contentText
        val chineseText = bean?.chineseText
        view.setFollowreadText(contentText, chineseText)
    }

    /**
     * Show loading
     */
    override fun showFollowLoading() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).showLoading()
    }

    /**
     * Show the evaluation score
     */
    override fun setAIScore(score: String?) {
        // The nullable lookup with ?. skips the call when the evaluate view is not found.
        requireView().findViewById<FollowReadEvaluateView?>(R.id.fr_sentence_evaluate)?.setAIScore(score)
    }

    override fun stopPlayBack() {
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).stopPlayBack()
    }

    /**
     * Show data
     */
    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        // The recording uses the question's own audioUrl rather than the originUrl argument.
        // autoPlayOrigin is called after setData so that it plays what was just set.
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).setData(voiceData, mQuestionsBean?.audioUrl)
        requireView().findViewById<FollowReadEvaluateView>(R.id.fr_sentence_evaluate).autoPlayOrigin()
    }

    /**
     * Next question
     */
    override fun showNext() {
        (activity as? FollowReadActivity?)?.onNextFragment()
    }

    /**
     * The same key is used when writing arguments in instance() and when reading them in
     * initData().
     */
    companion object {
        private const val QUESTION_DATA = "question_data"

        /**
         * The bean is stored as a Serializable in the arguments so the fragment can read it back
         * in initData, including after the system re-creates it.
         */
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadSentenceFragment {
            val fragment = FollowReadSentenceFragment()
            val args = Bundle()
            args.putSerializable(QUESTION_DATA, data)
            fragment.arguments = args
            return fragment
        }
    }
}
