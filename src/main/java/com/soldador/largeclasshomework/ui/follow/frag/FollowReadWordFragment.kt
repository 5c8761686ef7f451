/*
 * Shows one follow-read word question. The question bean is passed in as a serialized argument and
 * read back in lazy(), once the base class triggers it. lazy() then wires the image click, fills
 * the image, header and translation views, and hands the bean to the presenter. The presenter
 * answers through the contract methods here: show loading, deliver evaluation data, report the AI
 * score, stop playback, and move on via the hosting FollowReadActivity.
 */
package com.soldador.largeclasshomework.ui.follow.frag

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowWordPresenter
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment
import com.soldador.largeclasshomework.util.glide.GlideRoundTransform
import com.soldador.largeclasshomework.util.report.ReportUtil
import kotlinx.android.synthetic.main.largeclasshomework_frag_follow_word.*

class FollowReadWordFragment : BaseQuestionsFragment<FollowWordPresenter>(), FollowWordAndSentenceContract.View {

    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null
    companion object {

        private const val QUESTION_DATA = "question_data"

        /**
         * The bean goes into the arguments Bundle as a Serializable, so Android restores it with
         * the fragment after recreation instead of it living only in a field.
         */
        fun instance(data: FollowReadBean.QuestionsBean): FollowReadWordFragment {
            val fragment = FollowReadWordFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION_DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun providePresenter(): FollowWordPresenter {
        return FollowWordPresenter(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.largeclasshomework_frag_follow_word,container,false)
    }

    // initData must run before iniView, because the header, the image and the presenter call all
    // read mQuestionsBean. If the argument is missing, the bean stays null, the image is hidden
    // and the header receives nulls.
    override fun lazy() {
        super.lazy()
        initData()
        initListener()
        iniView()
    }



    private fun initData() {
        // Casting to the nullable type turns a missing argument into null rather than an
        // exception.
        mQuestionsBean = arguments?.getSerializable(QUESTION_DATA) as FollowReadBean.QuestionsBean?
        mQuestionsBean?.let { bean ->
            bean.questionId?.let {
                // Both views get the question id only when the bean and its questionId are
                // non-null. Otherwise they keep whatever id they had before.
                fr_word_evaluate.setQuesitionId(it)
                new_followread_translate_word.setQuesitionId(it)
            }
        }
    }

    private fun initListener() {
        // The enlarge request reaches the host only when it is a FollowReadActivity; under any
        // other host the tap does nothing.
        followread_word_iv.setOnClickListener {
            (activity as? FollowReadActivity)?.showBigImg(mQuestionsBean?.imageUrl)
        }
    }

    private fun iniView() {
        initImager()
        initTitleAndTranslate()
        mPresenter?.initEvaluateData(mContext,activity,mQuestionsBean)
    }

    //初始化头部
    private fun initTitleAndTranslate() {
        followread_word_title.setContent(mContext.resources.getString(R.string.largeclasshomework_follow_read_word_score), mQuestionsBean?.questionIndex, mQuestionsBean?.questionCount,mQuestionsBean?.totalScore)
        new_followread_translate_word.setFollowreadText(mQuestionsBean?.contentText,mQuestionsBean?.chineseText)
        new_followread_translate_word.setWordTextsize(32f)
    }

    //初始化图片
    private fun initImager() {
        // A null bean, a null url and an empty url all take the else branch and hide the image
        // view.
        if (!mQuestionsBean?.imageUrl.isNullOrEmpty()) {
            var fitCenter = RequestOptions().fitCenter().transform(GlideRoundTransform(mContext, 12)) // 图片居中显示并加圆角
            Glide.with(mContext)
                .load(mQuestionsBean?.imageUrl)
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves Glide's own failure handling in place. The safe call
                    // tolerates the synthetic view lookup returning null once the fragment's view
                    // is gone.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        followread_word_iv?.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        followread_word_iv?.visibility = View.VISIBLE
                        return false
                    }
                })
                .apply(fitCenter)
                .into(followread_word_iv)
            // The view is shown before loading finishes; a later onLoadFailed hides it again.
            followread_word_iv.visibility = View.VISIBLE
        } else followread_word_iv.visibility = View.GONE
    }

    override fun showFollowLoading() {
        fr_word_evaluate.showLoading()
    }

    private val TAG = "lcHomework_作业跟读FollowReadWordFragment"

    // The score is logged under TAG first, so it is recorded even when the safe call skips the
    // view.
    override fun setAIScore(score: String?) {
        ReportUtil.log2(TAG,"setAIScore:score=$score")
        fr_word_evaluate?.setAIScore(score)
    }

    override fun stopPlayBack() {
        fr_word_evaluate.stopPlayBack()
    }

    // The reference audio comes from the question bean's audioUrl. Original playback starts
    // automatically once the data is set.
    override fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        fr_word_evaluate.setData(voiceData,mQuestionsBean?.audioUrl)
        fr_word_evaluate.autoPlayOrigin()
    }
    // Advancing is left to the host activity; under any other host this is a no-op.
    override fun showNext() {
        (activity as? FollowReadActivity)?.onNextFragment()
    }
}
