/*
 * Holds the shared vote card logic that subclasses build on. onViewCreated maps the checked radio
 * button to an answer letter on voteBody and wires the commit and collapse controls. setVoteView
 * shows two, three or four option buttons for the three known template codes, and hides the card
 * when there is no message or it is a stop or end message. commitVote reports the click, posts
 * voteBody and parses the reply: on SUCCESS it fills voteResult, updates the streak data in
 * RoomModel and calls showResultView, and otherwise it calls resetData. voteBody, voteResult,
 * correctChoice and isCommited are the state that subclasses read and write.
 */
package com.soldador.newgrouplive.ui.interaction.vote

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.vote.data.VoteOption
import com.soldador.newgrouplive.ui.interaction.vote.data.VoteResultBean
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.lzy.okgo.model.Response

import java.util.LinkedHashMap

/**
 * 投票
 */
abstract class BaseInteractionVoteFragment: BaseInteractionFragment() {
    protected val LOG_TAG = "InteractionVoteFragment"
    /***答案对错结构体 */
    protected var voteResult: VoteResultBean? = null

    /*** 正确答案 **/
    protected var correctChoice: String? = null
    /**
     * Views inflated from stubs on first use; the subclass later only toggles their visibility.
     */
    protected var flResult: View? = null
    protected var flStat: View? = null
    fun isCommitVote(): Boolean {
        return isCommited
    }
    /**
     * Set when commit is pressed or a result is dismissed, and cleared by setVoteView. commitVote
     * reads it for the submit flag, and the subclass's getVoteStat reads it to decide whether to
     * submit first.
     */
    protected var isCommited = false

    /**
     * 是否展开，默认展开
     */
    protected var isOpen: Boolean = true
    /**
     * Overwrites voteBody's interactLogId before statistics are fetched; resetData sets it to
     * null.
     */
    var lastInteractLogId: String? = null

    protected var voteBody: InteractionSignalMsg? = null
    protected var voteOptions: ArrayList<VoteOption>? = null

    abstract fun setVoteData(body: InteractionSignalMsg?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each check writes a letter into voteBody, so a pick made while voteBody is null is lost.
        // An id matching no button, such as the -1 sent by clearCheck, keeps whatever letter is
        // already stored.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener{ radiogroup, i ->
            if (i == R.id.rb_1) {
                voteBody?.mVoteAnswer="A"
            } else if (i == R.id.rb_2) {
                voteBody?.mVoteAnswer="B"
            } else if (i == R.id.rb_3) {
                voteBody?.mVoteAnswer="C"
            } else if (i == R.id.rb_4) {
                voteBody?.mVoteAnswer="D"
            }
            // The commit button is enabled only while an answer letter is stored.
            requireView().findViewById<TextView>(R.id.tvCommitVote).isEnabled = !TextUtils.isEmpty(voteBody?.mVoteAnswer)
        }
        requireView().findViewById<TextView>(R.id.tvCommitVote).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageVisible).setOnClickListener(this)
        setVoteView()
    }

    /**
     * Bottom margin given to the option card on tablets in small group class mode.
     */
    protected fun getPadVerticalDiff(): Int {
        return RoomModel.getInstance().voteDialogBottomMargin
    }

    protected var tvCoinTopMargin = 0
    /**
     * Every call resets isCommited and disables commit, so each new vote message starts
     * uncommitted. Option buttons are only made visible here, never hidden; resetData hides them
     * again.
     */
    protected fun setVoteView() {
        // Data set before the view exists is shown by onViewCreated.
        if (view == null) return
        requireView().findViewById<FrameLayout>(R.id.llVoteRoot)?.setClickable(true)
        requireView().findViewById<FrameLayout>(R.id.llVoteRoot)?.setOnClickListener(this)
        if (context != null
            && RoomModel.getInstance().getRoomMode() === Mode.SMALL_CLASS
            && RoomModel.getInstance().isSmallGroupClass
            && ScreenDisplayUtil.isPad(context!!)
        ) {
            val llChooseVote = requireView().findViewById<FrameLayout>(R.id.llChooseVote)
            val lp = llChooseVote.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = getPadVerticalDiff()
        }
        isCommited = false
        requireView().findViewById<TextView>(R.id.tvCommitVote)?.setEnabled(false)
        // An unknown template code shows no buttons here and leaves visible any that are already
        // shown.
        if (voteBody != null && null != voteBody?.templateCode) {
            when (voteBody?.templateCode) {
                "VOTE_TEMPLATE_1" -> {
                    requireView().findViewById<RadioButton>(R.id.rb_1)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_2)?.setVisibility(View.VISIBLE)
                }
                "VOTE_TEMPLATE_2" -> {
                    requireView().findViewById<RadioButton>(R.id.rb_1)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_2)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_3)?.setVisibility(View.VISIBLE)
                }
                "VOTE_TEMPLATE_3" -> {
                    requireView().findViewById<RadioButton>(R.id.rb_1)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_2)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_3)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<RadioButton>(R.id.rb_4)?.setVisibility(View.VISIBLE)
                }
            }
        }
        //无投票数据或为这两种消息类型时不展示选项
        if (voteBody == null
            || (voteBody?.messageType == NewGroupLiveConstant.signal_msg_code_stop_vote)
            || (voteBody?.messageType == NewGroupLiveConstant.ASSISTANT_VOTE_END)) {
            requireView().findViewById<FrameLayout>(R.id.llVote)?.visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.llVote)?.visibility = View.VISIBLE
        }
    }

    protected fun commitVote() {
        // Clickable is off for the duration of the request and restored in both callbacks. Enabled
        // stays false afterwards, so a new selection is needed before commit works again.
        requireView().findViewById<TextView>(R.id.tvCommitVote)?.isClickable = false
        NGLog.d("isCommited = $isCommited")
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["logId"] = voteBody?.interactLogId
        map["answer"] = voteBody?.mVoteAnswer
        // The flag is 2 when isCommited is already true, as on the commit button path, and 1
        // otherwise, e.g. when getVoteStat submits a pending answer.
        map["submit"] = if (isCommited) 2 else 1
        val reportData = NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_VOTE, map)
        // The first two entries of the generated report data are passed as the click event.
        collectClickEvent(reportData[0], reportData[1])
        VoteNetService.instance.commitVote(voteBody, object : OnLineGsStringCallBack() {
            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                // The reply can arrive after the fragment is detached, when requireView would
                // throw, so both callbacks return early.
                if (!isAdded) {
                    return
                }
                requireView().findViewById<TextView>(R.id.tvCommitVote)?.isClickable = true
                requireView().findViewById<TextView>(R.id.tvCommitVote).setEnabled(false)
                resetData()
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
                if (!isAdded) {
                    return
                }
                requireView().findViewById<TextView>(R.id.tvCommitVote)?.setClickable(true)
                requireView().findViewById<FrameLayout>(R.id.llVoteRoot)?.setClickable(false)
                // The option card is hidden whatever the reply code is; a non-SUCCESS code then
                // resets everything.
                requireView().findViewById<FrameLayout>(R.id.llVote).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tvCommitVote).setEnabled(false)
                NGLog.d(body)
                val jsonObject = JSON.parseObject(body)
                val code = jsonObject.getString("code")
                // voteResult is built before handleLianDuiData, which reads its interactSubType,
                // and before showResultView, which reads all of its fields.
                if (code == "SUCCESS") {
                    val dataJsonObj = jsonObject.getJSONObject("data")
                    voteResult = VoteResultBean(dataJsonObj.getIntValue("coinsCount"), dataJsonObj.getIntValue("interactSubType"), dataJsonObj.getBooleanValue("judgeResult"), dataJsonObj.getBooleanValue("rewardedFlag"))
                    handleLianDuiData(dataJsonObj)
                    showResultView()

                    mActionListener?.diamondNum(1, dataJsonObj.getIntValue("coinsCount"))
                } else {
                    ReportLog.error(LOG_TAG, "投票结果失败，返回数据为：$jsonObject")
                    resetData()
                }
            }
        })
    }


    abstract fun showResultView()

    /***
     * 连对逻辑
     * 答对保存连对数据（comboCount、comboTag），答错清空连对数据；
     * 若是当前学生自己的数据，发送事件通知刷新连对Icon
     *
     * @param dataJsonObj 投票提交接口返回的data
     */
    private fun handleLianDuiData(dataJsonObj: JSONObject) {
        var roommode = RoomModel.getInstance()
        //1、互动回放，不做后续处理
        if (roommode.isShowPlayback()) {
            NGLog.i("LianDui_", "handleLianDuiData, 回放不做任何处理")
            return
        }

        //2、非对错题目，不参与连对计算
        if (voteResult?.interactSubType == 2) {
            NGLog.i("LianDui_", "handleLianDuiData, 无对错投票不参与连对计算")
            return
        }


        // Missing keys default to 0, an empty string and false, so a reply without judgeResult
        // clears the streak.
        var comboCount = if(dataJsonObj.containsKey("comboCount")) dataJsonObj.getIntValue("comboCount") else 0
        var comboTag: String = if(dataJsonObj.containsKey("comboTag")) dataJsonObj.getString("comboTag") else ""
        var judgeResult = if(dataJsonObj.containsKey("judgeResult")) dataJsonObj.getBooleanValue("judgeResult") else false

        var studentIdAxg: String = ""
        if(dataJsonObj.containsKey("axgStudentId")) {
            studentIdAxg = dataJsonObj.getString("axgStudentId")
        }
        //3、答对答错都需要做特殊处理，答错清空连对记录，答对记录连对数据
        if (judgeResult) {
            NGLog.i("LianDui_", "handleLianDuiData, 投票： 正确执行保存")
            roommode.saveLianduiData(studentIdAxg, comboCount, comboTag)
        } else{
            NGLog.i("LianDui_", "handleLianDuiData, 投票： 错误清空操作")
            roommode.clearLianDuiData(studentIdAxg)
        }

        //4、是自己的连对数据时，通知刷新UI
        if (!TextUtils.isEmpty(studentIdAxg) && studentIdAxg == roommode.studentId) {
            NGLog.i("LianDui_", "handleLianDuiData, 投票：发送Event通知刷新自己小组课连对Icon信息 $comboCount")
            val dataMap: MutableMap<String, Any?> = LinkedHashMap()
            dataMap["axgStudentId"] = studentIdAxg
            dataMap["comboCount"] = comboCount
            dataMap["comboTag"] = comboTag
            Event.dispatchCustomEvent("action_liandui_update", dataMap)
        }
    }


    abstract fun clearComboInfo()

    /**
     * Fetches vote statistics; the subclass may submit a pending answer instead.
     */
    abstract fun getVoteStat()

    /**
     * Called after a failed submit or a non-SUCCESS reply to return the card to its idle state.
     */
    abstract fun resetData()

}
