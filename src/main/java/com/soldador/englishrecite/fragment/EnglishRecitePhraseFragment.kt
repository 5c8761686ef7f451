/*
 * Runs one sentence-recitation question page. It shows the reference text, plays the model audio
 * or the learner's recording on a player held by EnglishReciteBaseActivity, records the learner
 * with a speech-evaluation engine and posts the score to the backend. Button presses arrive from
 * the control view through ControlViewCallback. The fragment answers by driving either the player,
 * whose onPrepared and onCompletion set the control view's status, or the engine, whose real-time
 * and final results redraw the content view. A final result is turned into a payload for
 * requestAi, and submit posts the score and then shows a reward animation whose end moves the
 * lesson on. setInitialStatus is the shared reset after success, failure or cancel.
 */
package com.soldador.englishrecite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.constraint.ResultBody
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.activity.EnglishReciteActivity
import com.soldador.englishrecite.activity.EnglishReciteBaseActivity
import com.soldador.englishrecite.base.BaseEnglishReciteFragment
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.entity.EnglishReciteSubmitBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.inter.IAnimaPlayListener
import com.soldador.englishrecite.inter.IReStudyListener
import com.soldador.englishrecite.status.Mode
import com.soldador.englishrecite.status.RESULT
import com.soldador.englishrecite.status.Status
import com.soldador.englishrecite.status.TYPE
import com.soldador.englishrecite.view.EnglishReciteContentView
import com.soldador.englishrecite.view.EnglishReciteControlView
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.HGoWarningUtil
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.net.NetworkUtil
import com.brararel.base.STBaseConstants
import com.brararel.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response
import com.xs.impl.OnRealTimeResultListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EnglishRecitePhraseFragment : BaseEnglishReciteFragment(), OnRealTimeResultListener, EnglishReciteControlView.ControlViewCallback, OnPlayerStatusListener,IAnimaPlayListener,IReStudyListener{

    /**
     * Holds the backend's answer from the latest successful submit. showExcitationAnimaVoice and
     * onPlayAnimationEnd read its trueAnswerResult and smashingEgg.
     */
    private var mEnglishReciteSubmitBean: EnglishReciteSubmitBean? = null
    /**
     * The question shown by this page, read from the fragment arguments in onActivityCreated. Any
     * field may be missing, so every read falls back with a safe call.
     */
    private var mEnglishReciteQuestionBean: EnglishReciteQuestionBean? = null

    //是否次音频播放
    private var mIsPlayBack: Boolean = false

    /**
     * True when there is a learner recording to play back. It is set when the question already
     * carries studentAnswerParsing from the server, or once onResult has produced a fresh
     * recording.
     */
    private var mHavePlayBack = false

    /**
     * Set by startRecord and cleared by setInitialStatus.
     */
    private var isTesting: Boolean = false

    companion object {
        private const val DATA = "data"
        /**
         * Passes the question as a Serializable under DATA. onActivityCreated reads it back from
         * the same key.
         */
        fun newInstance(data: EnglishReciteQuestionBean?) = EnglishRecitePhraseFragment().apply {
            this.arguments = Bundle().also { it.putSerializable(DATA, data) }
        }
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater?.inflate(R.layout.englishrecite_fragment_phrase, container, false) as ViewGroup
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments are read here rather than in the constructor, because newInstance only
        // sets them after construction.
        mEnglishReciteQuestionBean = arguments?.getSerializable(DATA) as EnglishReciteQuestionBean?
        initView()
    }

    private fun initView() {
        // The confirm button is shown only in practice mode, which is when commitLastOne is false,
        // and only on the question flagged isLast. Clicking it opens the answer card.
        if (!EnglishReciteBaseActivity.commitLastOne && mEnglishReciteQuestionBean?.isLast == true) {
            requireView().findViewById<TextView>(R.id.tvConfirm)?.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener(this)
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.run {
            setType(TYPE.SENT)
        }
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.run {
            setReStudyListener(this@EnglishRecitePhraseFragment)
        }
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.run {
            setContent(mEnglishReciteQuestionBean)
        }
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.run {
            initPage()
        }
        // A non-empty studentAnswerParsing means a recording was already submitted, so playback is
        // available before the learner records again.
        mHavePlayBack = !mEnglishReciteQuestionBean?.studentAnswerParsing.isNullOrEmpty()
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mHavePlayBack = !mEnglishReciteQuestionBean?.studentAnswerParsing.isNullOrEmpty()
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setType(TYPE.SENT)
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setQuestionBean(mEnglishReciteQuestionBean)
        }
        // Picks the control view's mode. commitLastOne together with isOpenReview gives
        // OPEN_REVISING, commitLastOne alone gives REVISING, and anything else gives PRACTICE.
        if (EnglishReciteBaseActivity.commitLastOne) {
            if (EnglishReciteBaseActivity.isOpenReview) {
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    setMode(Mode.OPEN_REVISING)
                }
            } else {
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    setMode(Mode.REVISING)
                }
            }

        } else {
            requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                setMode(Mode.PRACTICE)
            }
        }

        // The callback is registered last, so the control view only reports presses once its type,
        // question and mode are set.
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setControlViewCallBack(this@EnglishRecitePhraseFragment)
        }
    }

    override fun getQuestion(): EnglishReciteQuestionBean? {
        return mEnglishReciteQuestionBean
    }


    override fun playFundamentalTone() {
        super.playFundamentalTone()
        LogUtil.d("AI背诵-播放原音")
        // The player is a single class-level object that other pages also use. Its status listener
        // is pointed back here so that onPrepared and onCompletion reach this page.
        EnglishReciteBaseActivity.mPlayer.setOnPlayerStatusListener(this)
        startDelayedPlay()
    }

    /**
     * Runs when the pager moves away from this page. It stops the shared player and returns the
     * controls to idle.
     */
    override fun userChangePage() {
        super.userChangePage()
        LogUtil.d("AI背诵-页面发生滑动")
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }
        mIsPlayBack = false
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mStatus = Status.NONE
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            // Clearing this flag cancels a pending startDelayedPlay: the 300 ms runnable checks it
            // and skips reCreate when it is false.
            isStartDelayedPlay = false
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            // Zeroes the control view's recordTime.
            recordTime = 0
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setButtonStatus()
        }
    }



    ///重新学习
    override fun againStudy() {
        super.againStudy()
        // Restart is handled the same way as the content view's re-study action.
        onReStudy()
    }



    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.tvConfirm) {
            (activity as? EnglishReciteBaseActivity)?.showAnswerCard()
            collectClickEvent("XSD_487")
        }
    }

    // *********************************************************************************************
    //private function
    // *********************************************************************************************
    private fun startDelayedPlay() {
        // The flag marks a pending auto-play. Both userChangePage and onPrepared clear it, so the
        // delayed runnable only loads audio if nothing has happened in the meantime.
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            isStartDelayedPlay = true
        }
        mHandler?.postDelayed({
            if (requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.isStartDelayedPlay == true) {
                // Loads the first answerParsing entry's contentText into the shared player, or ""
                // when the list or the text is missing. Playback itself starts in onPrepared.
                EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.answerParsing?.get(0)?.contentText
                    ?: "")
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    isStartDelayedPlay = false
                }
            }
        }, 300)
    }


    // *********************************************************************************************
    //音频播放回调函数
    // *********************************************************************************************

    /**
     * 播放器已经初始化完成，准备就绪
     */
    override fun onPrepared(tag: Int) {
        LogUtil.w("onPrepared准备完成")
        // mIsPlayBack chooses the branch. False means the model audio, which plays with status
        // PLAYING. True means the learner's recording, which plays with NAV_PLAYING.
        if (!mIsPlayBack) {
            if (requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.isStartDelayedPlay == true) {
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    isStartDelayedPlay = false
                }
            }
            // While a recording is running, the model audio is loaded but not started, so it does
            // not sound over the microphone input.
            if (requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.mStatus != Status.RECORDING) {
                EnglishReciteBaseActivity.mPlayer.play()
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    mStatus = Status.PLAYING
                }
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    setButtonStatus()
                }
            }
        } else {
            EnglishReciteBaseActivity.mPlayer.play()
            requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                mStatus = Status.NAV_PLAYING
            }
            requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                setButtonStatus()
            }
        }
    }

    /**
     * 播放结束
     */
    override fun onCompletion(tag: Int) {
        LogUtil.w("onCompletion播放完成")
        // Only a finished PLAYING or NAV_PLAYING resets the controls. A completion that arrives
        // during recording, or after stopPlay already set NONE, leaves the status alone.
        if(requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.mStatus != Status.PLAYING
          && requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.mStatus != Status.NAV_PLAYING){
            return
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mStatus = Status.NONE
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setButtonStatus()
        }
    }

    /**
     * ************************************************************************
     * ControlViewCallBack interface
     * ************************************************************************
     */

    override fun doNone() {

        (activity as? EnglishReciteActivity)?.setViewPagerCanSlide(true)
    }

    override fun startPlay() {

        // Both playback paths need the network and stop here with a toast when it is not
        // connected.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接失败")
            return
        }
        // Clearing mIsPlayBack makes onPrepared treat the clip as model audio.
        mIsPlayBack = false

        EnglishReciteBaseActivity.mPlayer.setOnPlayerStatusListener(this)
        // Unlike playFundamentalTone, this loads the clip at once with no 300 ms delay.
        EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.answerParsing?.get(0)?.contentText
            ?: "")

        (activity as? EnglishReciteActivity)?.setViewPagerCanSlide(true)
        collectClickEvent("XSD_486")
    }

    override fun stopPlay() {
        // The status is set to NONE before the player stops. If stop triggers onCompletion, its
        // status check then returns early.
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mStatus = Status.NONE
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setButtonStatus()
        }
        EnglishReciteBaseActivity.mPlayer.stop()
    }

    override fun startPlayBack() {

        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接失败")
            return
        }
        // Without a recording, nothing is loaded. The pager is still unlocked below.
        if (mHavePlayBack) {

            mIsPlayBack = true
            // With no server-side answer, the page plays the engine's last local recording from
            // wavPath. Otherwise it plays the submitted studentAnswerParsing.
            if (mEnglishReciteQuestionBean?.studentAnswerParsing.isNullOrEmpty()) {
                EnglishReciteBaseActivity.mPlayer.reCreate(EnglishReciteBaseActivity.mEngine?.wavPath ?: "")
            } else {

                EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.studentAnswerParsing ?: "")

            }
        }
        (activity as? EnglishReciteActivity)?.setViewPagerCanSlide(true)
    }

    override fun stopPlayBack() {
        EnglishReciteBaseActivity.mPlayer.stop()

    }

    override fun startRecord() {
        // Clearing mIsMute re-arms onFrontVadTimeOut, so its re-study dialog can appear once per
        // attempt.
        mIsMute = false
        isTesting = true
        // Clearing both lists starts the attempt fresh. realTimeList holds the drawn evaluation,
        // and tipsIndexList's size is later sent as promptTimes.
        realTimeList.clear()
        tipsIndexList.clear()
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.hideContentText()
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.startEvaluating()
        (activity as? EnglishReciteActivity)?.setViewPagerCanSlide(false)
        try {
            EnglishReciteBaseActivity.mEngine?.setListener(this)
            val param = JSONObject()
            // These are the engine start parameters: the sentence core type, the question's
            // contentText as the reference text (or "" when missing), rank 100, and symbol and
            // feedback set to 1.
            param.put("coreType", TYPE.SENT.type)
            param.put("refText", mEnglishReciteQuestionBean?.contentText ?: "")
            param.put("rank", 100)
            param.put("symbol", 1)
            param.put("feedback", 1)
            // Auth info from the signature bean is applied before each start, falling back to ""
            // and 0 when no signature has been loaded.
            EnglishReciteBaseActivity.mEngine?.setAuthInfo(EnglishReciteBaseActivity.mReciteSignatureBean?.warrant_id ?: "",
                EnglishReciteBaseActivity.mReciteSignatureBean?.expire_at ?: 0)
            LogUtil.d("先声------    ${EnglishReciteBaseActivity.mReciteSignatureBean?.expire_at ?: 0}")
            // The start config is built for the current user id, and the engine starts only after
            // setStartCfg has installed it.
            val jsonObject = EnglishReciteBaseActivity.mEngine?.buildStartJson(STBaseConstants.userId, param)
            EnglishReciteBaseActivity.mEngine?.setStartCfg(jsonObject)
            EnglishReciteBaseActivity.mEngine?.start()
        } catch (e: Exception) {
            LOGGER.log(e)
        }
        collectClickEvent("XSD_481")
    }


    override fun stopRecord() {
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.stopEvaluat()
        // Stopping the engine leads to its final callbacks, onResult and onEnd, which continue the
        // attempt.
        EnglishReciteBaseActivity.mEngine?.stop()
        collectClickEvent("XSD_482")
    }

    override fun cancleRecord() {
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.hideContentText()
        // cancelQuiet is the engine call used for a cancel. Together with hideContentText it ends
        // the attempt without submitting.
        EnglishReciteBaseActivity.mEngine?.cancelQuiet()
    }

    /**
     * 提示下一个词
     */
    override fun tipsForNextWord() {
        // Redraws the content view in mode 2, the value this page uses for the next-word tip. Mode
        // 1 is used for real-time results and mode 3 for the final result.
        drawAudioContent(2, requireView().findViewById(R.id.ercvContent))
        collectClickEvent("XSD_485")
    }

    override fun requestPermissions() {

        (activity as? EnglishReciteBaseActivity)?.requestPermissions()
    }

    // *********************************************************************************************
    //public function
    // *********************************************************************************************

    override fun onBackVadTimeOut() {
        LogUtil.d("onBackVadTimeOut()")
        // Views are touched only inside runOnUiThread. stopRecord runs with the control view as
        // the receiver of run.
        activity?.runOnUiThread {
            requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                stopRecord()
            }

        }
    }

    override fun onFrontVadTimeOut() {
        LogUtil.d("onFrontVadTimeOut()")
        // The mIsMute guard makes the dialog appear at most once per recording, until startRecord
        // clears the flag again.
        mHandler.post {
            //实时评测时vad超时
            if (!mIsMute) {
                mIsMute = true
                showAgainStudyDialog()
            }
        }
    }

    override fun onUpdateVolume(volume: Int) {

    }

    override fun onRealTimeEval(result: JSONObject?) {
        LogUtil.d("onRealTimeEval() called with: jsonObject = [$result]")
        // Locks on the fragment while realTimeList is replaced with the parse of the latest
        // partial result and then drawn in mode 1.
        synchronized(this@EnglishRecitePhraseFragment) {
            realTimeList = getRealTimeList(TYPE.SENT, result)
            drawAudioContent(1, requireView().findViewById(R.id.ercvContent))
        }
    }

    override fun onResult(result: JSONObject?) {
        LogUtil.d("onResult() called with: jsonObject = [$result]")
        mHandler.post {
            // Dismissing the shared dialog singleton is posted to the handler.
            DialogUtil.getInstance().dismiss()
        }
        // A finished evaluation means a local recording now exists, so playback becomes available.
        // The value is also copied to the control view.
        mHavePlayBack = true
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mHavePlayBack = this@EnglishRecitePhraseFragment.mHavePlayBack
        }
        realTimeList = getRealTimeList(TYPE.SENT, result)
        drawAudioContent(3, requireView().findViewById(R.id.ercvContent))



        val submitObject = submitJson(TYPE.SENT, result)
        // The evaluation JSON becomes the submit payload, sent with the engine's wavPath, or
        // ".wav" when the engine is missing.
        requestAi(activity,submitObject, EnglishReciteBaseActivity.mEngine?.wavPath ?: ".wav")
    }

    /**
     * 音频流结束
     */
    override fun onEnd(result: ResultBody?) {
        // A null body is ignored. Code 0 only logs, because onResult carries the success path.
        if (result == null) return
        LogUtil.d("先声------${result.code}")
        if (result.code == 0) {
            LogUtil.d("评测成功")

        } else {
            // On an error code, the UI is reset on the main thread: the timer stops and the
            // reference text is restored in place of partial results.
            activity?.runOnUiThread {
                requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
                    stopTimer()
                }

                requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.hideContentText()


                requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.setRealTimeResult(mEnglishReciteQuestionBean?.contentText
                        ?: "")

                setInitialStatus()

            }
            // Code 41030 shows a retry toast and asks the activity for a new signature, which
            // startRecord's setAuthInfo uses next time. Every other non-zero code is reported
            // through HGoWarningUtil with id 104 and the raw result.
            if (result.code == 41030) {
                ToastUtil.showToast("评测失败,请重试(┬_┬)")
                (activity as? EnglishReciteBaseActivity)?.requestReciteSignature()


            } else {

                HGoWarningUtil.sendWarn(104, "先声测评失败", result.code, result.toString())
            }
        }
    }

    /**
     * ***********************
     * IReStudyListener
     * ***********************
     */

    override fun onReStudy() {
        // Re-study stops the timer, cancels any recording quietly, restores the reference text and
        // resets the controls. No result is submitted.
        collectClickEvent( "XSD_484")
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            stopTimer()
        }
        cancleRecord()
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.setRealTimeResult(mEnglishReciteQuestionBean?.contentText
                ?: "")
        setInitialStatus()
    }

    override fun submit(aiScore: Int, audio_key: String, thirdResult: JSONObject?) {

        LogUtil.w("开始数据上传至后台")
        // Every value is sent as a string. Templates turn a missing value into "null". For
        // example, a missing question gives questionIndex "null", and a thirdResult without a
        // "result" object gives waveTime "null".
        val params = HashMap<String, String>().apply {
            put("sentenceEvalaution","1")
            put("studentId", STBaseConstants.userId)
            put("lessonId", "${EnglishReciteBaseActivity.lessonId}")
            put("classId", "${EnglishReciteBaseActivity.classId}")
            put("paperId", "${EnglishReciteBaseActivity.pagerId}")
            put("version", "${EnglishReciteBaseActivity.version}")
            put("questionIndex", "${mEnglishReciteQuestionBean?.questionsIndex}")
            put("topicId", "${mEnglishReciteQuestionBean?.topicId}")
            put("topicType", "${mEnglishReciteQuestionBean?.topicType}")
            put("refText", "${mEnglishReciteQuestionBean?.contentText}")
            put("answer", audio_key)
            put("thirdAudio", thirdResult?.optString("audioUrl")?:"")
            put("thirdResult", "${thirdResult}")
            // corrected is "1" in revision mode, which is when commitLastOne is true, and "0" in
            // practice.
            put("corrected", "${if (EnglishReciteBaseActivity.commitLastOne) "1" else "0"}")
            put("flag", "0")
            // promptTimes counts tipsIndexList, which startRecord emptied, so it covers only this
            // attempt.
            put("promptTimes", "${tipsIndexList.size}")
            put("aiScore","${aiScore}")
            put("waveTime","${thirdResult?.optJSONObject("result")?.optInt("wavetime")}")
        }

        GSRequest.startRequest(EnglishReciteApi.submit, params, object : GSJsonCallback<EnglishReciteSubmitBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, reslut: GSHttpResponse<EnglishReciteSubmitBean>) {

                // The response can arrive after the page has left, so a finishing or destroyed
                // activity stops the callback before any view access.
                if (activity?.isFinishing == true || activity?.isDestroyed == true) {
                    return
                }

                // When showResponseErrorMessage returns 0, the page only resets the controls.
                if (showResponseErrorMessage(reslut) == 0) {
                    setInitialStatus()
                    return
                }

                if (result?.body == null) {
                    ToastUtil.showToast("服务器异常，AI评测失败！")
                    setInitialStatus()
                    return
                }

                // The submit result is kept for the animation and for onPlayAnimationEnd. The
                // content view shows it, the controls are reset, and the activity is asked to
                // recolour this question's tab, using position 0 when missing.
                mEnglishReciteSubmitBean = reslut.body
                requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.setResult(mEnglishReciteSubmitBean)
                setInitialStatus()

                //展示激励动画和和语音
                showExcitationAnimaVoice()



                (activity as? EnglishReciteActivity)?.notifyTabColor(mEnglishReciteQuestionBean?.position ?: 0)
            }

            // A transport error shows the server message and resets the controls. No animation
            // plays, so the page does not advance.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (activity?.isFinishing == true || activity?.isDestroyed == true) {
                    return
                }
                ToastUtil.showToast("$message")
                setInitialStatus()
            }
        })
    }


    override fun setInitialStatus() {
        super.setInitialStatus()
        // setInitialStatus returns the page to idle: status NONE, buttons refreshed, recordTime 0
        // and the pager unlocked.
        isTesting = false
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            mStatus = Status.NONE
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            setButtonStatus()
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.run {
            recordTime = 0
        }
        (activity as? EnglishReciteBaseActivity)?.setViewPagerCanSlide(true)

    }




    /**
     * 展示激励动画和语音
     */
    private fun showExcitationAnimaVoice(){
        // A trueAnswerResult with no matching branch shows no animation. onPlayAnimationEnd then
        // never runs and the page does not advance.
        when(mEnglishReciteSubmitBean?.trueAnswerResult){
            //满分
            0 -> {
                (activity as? EnglishReciteBaseActivity)?.showAnim(R.array.app_student_excellent,this)
                (activity as? EnglishReciteBaseActivity)?.play(excellent)
            }

            //及格
            1 -> {
                (activity as? EnglishReciteBaseActivity)?.showAnim(R.array.app_student_welldone,this)
                (activity as? EnglishReciteBaseActivity)?.play(wellDone)
            }

            //良好
            2 -> {
                (activity as? EnglishReciteBaseActivity)?.showAnim(R.array.app_student_good,this)
                (activity as? EnglishReciteBaseActivity)?.play(good)

            }

            //再试一次
            3 -> {
                (activity as? EnglishReciteBaseActivity)?.showAnim(R.array.app_student_tryagain,this)
                (activity as? EnglishReciteBaseActivity)?.play(tryAgain)

            }

        }

    }



    override fun onPlayAnimationEnd() {

        // In revision mode, a RESULT.BAD answer stays on the page. Any other result posts
        // CORRECT_SUCCESS on EventBus, and smashingEgg 1 also closes the activity.
        if (EnglishReciteBaseActivity.commitLastOne) {
            if(mEnglishReciteSubmitBean?.trueAnswerResult == RESULT.BAD){
                return
            }
            EventBus.getDefault().post(EventBean(EnglishReciteEventType.CORRECT_SUCCESS))
            if (mEnglishReciteSubmitBean?.smashingEgg == 1) {
                activity?.finish()
            }
        } else {
            (activity as? EnglishReciteBaseActivity)?.changeNextQuestion((mEnglishReciteQuestionBean?.position ?: 1) + 1)
        }
    }

    /**
     * These engine callbacks need no handling on this page.
     */
    override fun onBegin() {}
    override fun onRecordingBuffer(data: ByteArray?, size: Int) {}
    override fun onRecordStop() {}
    override fun onPlayCompeleted() {}
    override fun onRecordLengthOut() {}
    override fun onReady() {}

    override fun onPause() {
        super.onPause()
        // The player is shared, so it is stopped when this page pauses, and the control view gets
        // its own onPause.
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.onPause()
    }

    override fun onDestroyView() {
        // The view is still attached here, so requireView works. The views are released before
        // super.onDestroyView tears the view down.
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }
        requireView().findViewById<EnglishReciteControlView>(R.id.controlView)?.onDestory()
        requireView().findViewById<EnglishReciteContentView>(R.id.ercvContent)?.onDetach()
        super.onDestroyView()
    }
}
