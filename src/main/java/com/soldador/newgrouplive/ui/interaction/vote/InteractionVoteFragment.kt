/*
 * Concrete vote card that draws each student's result and the class statistics. After commitVote
 * succeeds, showResultView plays a correct, wrong or neutral Lottie animation and fades in the
 * coin count. If the student has a streak icon, it also posts a spring animation of that icon. The
 * Lottie end, or the spring chain via DurationRunnable, calls dismissView, which calls getVoteStat
 * only while the vote is uncommitted. getVoteStat builds VoteOption items for showStatisticsView.
 * All delayed work runs on mHandler, and resetData clears it together with the answer state and
 * every panel.
 */
package com.soldador.newgrouplive.ui.interaction.vote

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.vote.data.VoteOption
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.newlive_fragment_vote.*
import kotlinx.android.synthetic.main.newlive_view_vote_result.*
import kotlinx.android.synthetic.main.newlive_view_vote_statistics.*

const val TAG = "InteractionVoteFragment"

/****
 * 课堂投票
 */
class InteractionVoteFragment : BaseInteractionVoteFragment() {
    companion object {
        fun newInstance() = InteractionVoteFragment()
        /**
         * Delay from the Lottie start to the streak icon animation.
         */
        private const val DELAYMILLIS: Long = 700
        /**
         * Hold time after the spring animation ends before dismissView runs.
         */
        private const val LAST_DELAYMILLIS: Long= 1000
    }
    /**
     * Loaded in onAttach, reloaded lazily in showSpringScaleAnim and set to null in onDestroyView.
     */
    private var springScaleAnim: Animation? = null
    /**
     * Kept as fields so the same instances can be removed from mHandler before reposting and on
     * teardown.
     */
    private val springScaleRunnable =
        SpringScaleRunnable()
    private val durationRunnable =
        DurationRunnable()
    /**
     * Streak icon resource chosen by isMatchLianDui and drawn by showSpringScaleAnim.
     */
    private var drawableId = 0

    inner class SpringScaleRunnable: Runnable {
        override fun run() {
            showSpringScaleAnim()
        }
    }

    inner class DurationRunnable : Runnable {

        override fun run() {
           dismissView()
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        springScaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.newlive_accelerate_interpolator)
    }

    @SuppressLint("StringFormatMatches")
    override fun showResultView() {
        // Dims the root while the result shows; dismissView or resetData make it transparent
        // again.
        llVoteRoot?.setBackgroundColor(resources.getColor(R.color.newlive_color_99000000))
        try {
            // A ViewStub can inflate only once, so later calls just show the view, and the catch
            // falls back to the same thing.
            if (flResult == null) {
                flResult = resultStub?.inflate()
            } else {
                flResult?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            flResult?.visibility = View.VISIBLE
        }

        llVote?.visibility = View.GONE
        var optionType: Int
        var lottieName: String
        // interactSubType 2 selects the neutral animation; otherwise judgeResult picks correct or
        // error.
        if (voteResult?.interactSubType== 2){
            optionType= VoteOption.OPTION_TYPE_NONE
            lottieName="newlive_vote_lottie_none.json"
        }else{
            if (voteResult?.judgeResult == true){
                optionType= VoteOption.OPTION_TYPE_CORRECT
                lottieName="newlive_vote_lottie_correct.json"
            }else{
                optionType= VoteOption.OPTION_TYPE_ERROR
                lottieName="newlive_vote_lottie_error.json"
            }
        }
        // Listeners from earlier results are removed first, so one animation end calls dismissView
        // only once.
        resultLottie?.removeAllAnimatorListeners()
        resultLottie?.apply {
            scale= 0.5f
            setAnimation(lottieName)
            addAnimatorListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    dismissView()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Streak handling starts with the Lottie. It is skipped in playback and cleared
                // for subtype 2. Otherwise the icon is blanked and its spring animation is posted
                // DELAYMILLIS (700 ms) later.
                override fun onAnimationStart(animation: Animator?) {
                    if (RoomModel.getInstance().isShowPlayback){
                        NGLog.d("LianDui_","回放业务投票不显示连对动画")
                        return
                    }
                    if (voteResult?.interactSubType == 2) {
                        clearComboInfo()
                        return
                    }else{
                        if (isMatchLianDui()){
                            ivLiandui?.setImageDrawable(null)
                            mHandler.removeCallbacks(springScaleRunnable)
                            mHandler.postDelayed(springScaleRunnable, DELAYMILLIS)
                        }
                    }
                }
            })

        }
        resultLottie.playAnimation()
        var showCoin:Boolean
        // 抢答或非主讲老师时不显示奖币
        showCoin=if (voteResult?.interactSubType == 2){
            false
        }else{
            // Coins show only when the live status reports the main teacher; a null status hides
            // them.
            RoomModel.getInstance().liveStatusMode?.isMainTeacher() ?: false
        }
        if (showCoin) {
            tvCoin.visibility = View.VISIBLE
            tvCoin.text = "+" + voteResult?.coinsCount
        }else{
            tvCoin.text=null
            tvCoin.visibility= View.INVISIBLE
        }
        val layoutParams = tvCoin.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            // The original top margin is cached once, so each call starts from it and the 7 dp
            // shift for neutral results does not add up across votes. For example, a cached 40 px
            // becomes 40 minus dip2px(7) for a neutral result and is back to 40 on the next call
            // or in resetData.
            if (tvCoinTopMargin==0) {
                tvCoinTopMargin=layoutParams.topMargin
            }
            if (tvCoinTopMargin!=0) {
                layoutParams.topMargin=tvCoinTopMargin
            }
            //如果对错是none,应该上移奖币
            if (optionType==VoteOption.OPTION_TYPE_NONE) {
                layoutParams.topMargin -= ScreenDisplayUtil.dip2px(context!!, 7f)
            }
        }
        // The coin fades in over 300 ms, starting 300 ms after this call; dismissView sets its
        // alpha back to 0.
        mHandler.postDelayed(object :Runnable{
            override fun run() {
                Tools.initTypeface(tvCoin)
                ObjectAnimator.ofFloat(tvCoin, "alpha", 0f, 1f).apply {
                    duration=300
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                    start()
                }
            }
        },300)
    }

    /**
     * Reads the current student's streak data and passes its first entry, parsed as an int, to
     * getLianduiIcon. A positive second element of the returned pair is taken as the icon to show.
     */
    private fun isMatchLianDui(): Boolean {
        // 是否有连对图标
        val studentId = RoomModel.getInstance().studentId
        val taskStateList = RoomModel.getInstance().getLianduiData(studentId)
        val familyResImgId_flowerImgId = Tools.getLianduiIcon(ParseUtil.parseInt(taskStateList[0]))
        if (familyResImgId_flowerImgId[1] > 0) {
            setDrawableId(familyResImgId_flowerImgId[1])
        }
        return familyResImgId_flowerImgId[1] > 0
    }

    private fun setDrawableId(drawableId: Int) {
        this.drawableId = drawableId
    }
    /**
     * Reached from the Lottie end, from DurationRunnable after the streak animation, or after a
     * spring animation error.
     */
    private fun dismissView() {

        flResult?.visibility = View.GONE
        ivLiandui?.visibility = View.GONE

        tvCoin?.alpha=0f

        // Only an uncommitted vote fetches statistics here. isCommited is set first, so
        // getVoteStat skips its submit branch and later dismissals do not fetch again.
        if (!isCommited) {
            isCommited=true
            //当游戏结束时，没有提交投票的结果作为投票结果提交
            getVoteStat()
        } else {
            // A committed vote just removes the dim; on the statistics path the dim stays for the
            // statistics panel.
            llVoteRoot?.setBackgroundColor(resources.getColor(R.color.newlive_transparent))
        }
        mHandler?.removeCallbacks(springScaleRunnable)

    }
    /**
     * Any throwable falls back to dismissView, so the result still closes.
     */
    private fun showSpringScaleAnim() {
        try {
            if (springScaleAnim == null) {
                springScaleAnim=AnimationUtils.loadAnimation(mContext,R.anim.newlive_accelerate_interpolator)
            }
            ivLiandui?.clearAnimation()
            ivLiandui?.visibility = View.VISIBLE
            ivLiandui?.setImageDrawable(ContextCompat.getDrawable(mContext, drawableId))
            ivLiandui?.animation = springScaleAnim
            ivLiandui?.startAnimation(springScaleAnim)
            // When the spring ends, DurationRunnable is posted LAST_DELAYMILLIS (1000 ms) later,
            // replacing any pending one.
            springScaleAnim?.setAnimationListener(object : AbsAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    super.onAnimationEnd(animation)
                    mHandler?.run {
                        removeCallbacks(durationRunnable)
                        postDelayed(durationRunnable, LAST_DELAYMILLIS)
                    }
                }
            })


        } catch (e: Throwable) {
            dismissView()
            NGLog.e("LianDui_", "#showSpringScaleAnim $e")
        }
    }

    /**
     * Detaching the listener stops a finishing spring animation from posting dismissView.
     */
    private fun clearSpringScaleAnim() {
        ivLiandui?.run {
            clearAnimation()
        }
        springScaleAnim?.run {
            setAnimationListener(null)
        }
    }
    /**
     * Teardown clears the current student's streak data in RoomModel, as well as the animation and
     * any pending spring post.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearSpringScaleAnim()
        springScaleAnim=null
        val studentId = RoomModel.getInstance().studentId
        RoomModel.getInstance().clearLianDuiData(studentId)
        mHandler?.removeCallbacks(springScaleRunnable)
    }

    /**
     * Shows the statistics panel with the correct answer, the student's answer and per-option
     * results. It also posts an automatic reset that runs 5 s later unless resetData clears the
     * handler first, e.g. through tvIKnow.
     */
    private fun showStatisticsView() {
        //5秒后重置
        mHandler.postDelayed(object :Runnable{
            override fun run() {
                resetData()
            }
        },5000)
        try {
            if (flStat==null) {
                // The tvIKnow listener is attached only when the stub is first inflated; later
                // calls reuse that view.
                flStat = statisticsStub?.inflate()
                tvIKnow?.setOnClickListener(this)
            } else {
                flStat?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            flStat?.visibility = View.VISIBLE
            e.printStackTrace()
        }
        llVote?.visibility = View.GONE
        flResult?.visibility = View.GONE
        //设置正确答案
        if (!TextUtils.isEmpty(correctChoice)) {
            val correctTips = getString(R.string.newlive_correct_vote_answer, correctChoice)
            val correctStr = SpannableString(correctTips)
            val correctSpan =
                ForegroundColorSpan(resources.getColor(R.color.newlive_color_15D494))
            // Only the trailing characters, as many as correctChoice has, are colored, so the
            // string resource must end with the answer. A tip ending in "B" colors one character.
            correctStr.setSpan(correctSpan, correctStr.length - (correctChoice?.length ?: 0), correctStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tvCorrectAnswer.text = correctStr
            tvCorrectAnswer.visibility = View.VISIBLE
        } else {
            tvCorrectAnswer.visibility = View.GONE
        }
        //设置我的答案
        if (RoomModel.getInstance().isShowPlayback) {
            tvAnswer.visibility = View.INVISIBLE
        } else {
            if (TextUtils.isEmpty(voteBody?.mVoteAnswer)) {
                tvAnswer.text = "  我未选择"
            } else {
                // The shorter template is used when no correct-answer line is shown.
                val id = if (tvCorrectAnswer.visibility == View.VISIBLE) {
                    R.string.newlive_my_vote_answer
                } else {
                    R.string.newlive_my_vote_answer_short

                }
                val myAnswerTips = getString(id, voteBody?.mVoteAnswer)
                val myAnswerStr = SpannableString(myAnswerTips)
                // The answer is orange when there is no correct answer, green when voteResult says
                // correct, and red otherwise, including when voteResult is null on a
                // statistics-only path.
                val myAnswerSpan: ForegroundColorSpan =
                    if (TextUtils.isEmpty(correctChoice)) {
                        ForegroundColorSpan(resources.getColor(R.color.newlive_color_FF9E33))
                    } else {
                        if (voteResult!=null&&voteResult!!.judgeResult){
                            //回答正确
                            ForegroundColorSpan(resources.getColor(R.color.newlive_color_15D494))
                        }else {
                            ForegroundColorSpan(resources.getColor(R.color.newlive_color_FF6258))
                        }

                    }
                myAnswerStr.setSpan(
                    myAnswerSpan,
                    myAnswerStr.length - (voteBody?.mVoteAnswer?.length ?: 0),
                    myAnswerStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvAnswer.text = myAnswerStr
            }
        }
        NGLog.d("voteOptions = $voteOptions")
        // voteOptions was filled by getVoteStat just before this call.
        voteLayout.setVoteData(voteOptions)
    }


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Returns an empty View when no inflater is given.
        return inflater?.inflate(R.layout.newlive_fragment_vote, container, false) ?: View(activity)
    }

    /**
     * Stores the incoming signal and redraws; setVoteView returns early if the view does not exist
     * yet, and onViewCreated draws it later.
     */
    override fun setVoteData(body: InteractionSignalMsg?) {
        NGLog.d("body?.questionId = ${body?.questionId}   body?.exciseId = ${body?.exciseId}  " +
                "body?.exciseId = ${body?.exciseLogId}   body?.interactLogId = ${body?.interactLogId}")
        this.voteBody = body
        setVoteView()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.imageVisible -> {
                // Collapsing moves the card down by 72% of its measured height, so a card 200 px
                // tall moves 144 px; opening moves it back to 0.
                val yDelta=if (isOpen) {
                    //收起答题卡
                    0.72f*llVote.measuredHeight

                } else {
                    //答题卡恢复原位
                    0f

                }
                ObjectAnimator.ofFloat(llVote,"translationY",yDelta).apply {
                    addListener(object :Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // isOpen flips only when the slide ends, and the toggle is not
                            // clickable while it runs, so taps during the slide are ignored.
                            isOpen = !isOpen
                            imageVisible.isClickable=true
                            if (isOpen) {
                                imageVisible.setImageResource(R.drawable.newlive_vote_close)
                            } else {
                                imageVisible.setImageResource(R.drawable.newlive_vote_open)
                            }
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            imageVisible.isClickable=false
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }
                    })
                    duration=500
                    start()
                }
            }
            R.id.tvCommitVote -> {
                // isCommited is set before commitVote, so the report carries submit 2 and
                // dismissView later skips the statistics fetch.
                isCommited=true
                mActionListener?.onAction(1, BaseInteractionFragment.InteractionAction_COMMIT_VODE)
                //提交结果
                commitVote()
            }
            R.id.tvIKnow -> {
                resetData()
            }
            R.id.llVoteRoot -> {
                NGLog.d("click vote root")
            }
        }

    }
    /**
     * With isCommited false and an answer chosen, this submits instead of fetching. The success
     * path then reaches dismissView, which sets isCommited and calls back here, so statistics are
     * fetched on that second pass.
     */
    override fun getVoteStat() {
        if (!isCommited && voteBody?.mVoteAnswer != null) {
            //当游戏结束时，没有提交投票的结果作为投票结果提交,并且有选择result，则提交选择结果
            commitVote()
            return
        }
        // Without a start signal, a body is built with the stop message type, and isCommited is
        // set so it is never submitted.
        if (voteBody == null) {
           //未收到start信令时，构造一个投票信令体
            isCommited=true
            voteBody = InteractionSignalMsg()
            voteBody?.messageType = NewGroupLiveConstant.signal_msg_code_stop_vote
            voteBody?.interactLogId = lastInteractLogId
        }
        // The log id is overwritten with lastInteractLogId even for a real start signal, so after
        // resetData it is null.
        voteBody?.interactLogId= lastInteractLogId
        VoteNetService.instance.getVoteStatistics(voteBody, object : OnLineGsStringCallBack() {
            override fun onResponseSuccess(response: Response<*>?, int: Int, msg: String) {
                NGLog.d(msg)
                if (!isAdded) {
                    return
                }

                val jsonObject = JSON.parseObject(msg)
                if (jsonObject.getString("code") == "SUCCESS") {
                    try {
                        llVoteRoot?.setBackgroundColor(resources.getColor(R.color.newlive_color_99000000))
                        val data = jsonObject.getJSONObject("data")
                        val options = data.getJSONArray("options")
                        // An empty options array resets the interaction and returns.
                        if (options.isEmpty()) {
                            resetData()
                            return
                        }
                        voteOptions = ArrayList()
                        var maxPercent = 0
                        for (i in options.indices) {
                            NGLog.d("voteOptions i = $i")
                            val option = options.getJSONObject(i)
                            val optionStr = option.getString("option")
                            // correctChoice and myChoice are data-level values but are read again
                            // on every iteration.
                            correctChoice = data.getString("correctChoice")
                            voteBody?.mVoteAnswer = data.getString("myChoice")
                            // An empty correctChoice marks every option neutral; otherwise only
                            // the option equal to it is marked correct.
                            val optionType: Int = if (TextUtils.isEmpty(correctChoice)) {
                                VoteOption.OPTION_TYPE_NONE
                            } else {
                                if (correctChoice == optionStr) {
                                    VoteOption.OPTION_TYPE_CORRECT
                                } else {
                                    VoteOption.OPTION_TYPE_ERROR
                                }
                            }
                            // The total defaults to 0.0 when the key is absent and is passed to
                            // each VoteOption with its own count.
                            val voteTotal =
                                if (data.containsKey("totalVoteCount")) data.getDoubleValue("totalVoteCount") else 0.0
                            val voteOption = VoteOption(option.getString("option"),
                                option.getIntValue("voteCount"), voteTotal, optionType)
                            voteOptions?.add(voteOption)
                            // The last option takes 100 minus the sum of the earlier percents
                            // unless it has zero votes, so the shown values still total 100. For
                            // example, earlier options at 33 and 33 give the last one 34.
                            if (i == options.size - 1) {
                                if (voteOptions == null ||  voteOptions!![i]?.voteCount!= 0) {
                                    voteOptions?.get(i)?.percent=(100 - maxPercent)
                                }
                            }
                            maxPercent += voteOption.percent

                        }
                        showStatisticsView()
                    } catch (e: JSONException) {
                        resetData()
                        e.printStackTrace()
                    } catch (e: NullPointerException) {
                        resetData()
                        e.printStackTrace()
                    }

                } else {
                    resetData()
                }
            }

            override fun onResponseError(response: Response<*>?, int: Int, msg: String?) {
                if (!isAdded) {
                    return
                }
                NGLog.d(msg)
                resetData()

            }
        })

    }

    /**
     * Hides and blanks the streak icon, detaches its animation and cancels the pending spring
     * post.
     */
    override fun clearComboInfo() {
        NGLog.i("LianDui_","清空连对信息 #clearComboInfo()")
        ivLiandui?.visibility=View.GONE
        ivLiandui?.setImageDrawable(null)
        clearSpringScaleAnim()
        mHandler?.removeCallbacks(springScaleRunnable)
    }

    override fun resetData() {
        // Restores the cached coin margin so a neutral shift does not carry over to the next vote.
        val layoutParams = tvCoin?.layoutParams
        if (layoutParams is FrameLayout.LayoutParams && tvCoinTopMargin!=0) {
            layoutParams.topMargin =tvCoinTopMargin
        }
        llVoteRoot?.setBackgroundColor(resources.getColor(R.color.newlive_transparent))
        // Removes every pending post, including the 5 s auto reset, the spring and duration
        // runnables and the coin fade.
        mHandler?.removeCallbacksAndMessages(null)
        // The answer is cleared before clearCheck, so if the check listener fires it finds no
        // answer and keeps commit disabled.
        voteBody?.mVoteAnswer = null
        lastInteractLogId = null
        voteResult=null
        correctChoice = null
        radioGroup?.clearCheck()
        rb_1?.visibility = View.GONE
        rb_2?.visibility = View.GONE
        rb_3?.visibility = View.GONE
        rb_4?.visibility = View.GONE
        flStat?.visibility = View.GONE
        flResult?.visibility = View.GONE
        llVote?.visibility = View.GONE
        ivLiandui?.visibility=View.GONE
        ivLiandui?.setImageDrawable(null)
        // Tells the host the interaction has ended, using the same type 1 as the other listener
        // calls.
        mActionListener?.stopInteraction(1)

    }

}
