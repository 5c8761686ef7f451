/*
 * Runs an in-class vote with two panels: a collapsible A–D option panel and a result panel. Three
 * signal codes from the teacher open a vote, close it and announce results.
 * pluginParentViewIdentifier inflates both panels, wires their clicks and registers the signal
 * handlers for live and playback. From there, openVote fills the options, voteSubmit sends the
 * student's pick as signal 1010104, closeVote sends any pending pick, and receiveVoteResult shows
 * the ranking. voteinfo, hashSubmit and teaUserId carry state between these steps, so closing or
 * submitting relies on an earlier open having set voteinfo.
 */
package com.callerex.gsl.gsl_saas.plugin.vote

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.callerex.gsl.gsl_saas.plugin.vote.adapter.GSLLiveVoteRankAdapter
import com.callerex.gsl.gsl_saas.plugin.vote.bean.VoteFinish
import com.callerex.gsl.gsl_saas.plugin.vote.bean.VoteInfo
import com.callerex.gsl.gsl_saas.plugin.vote.bean.VoteResult
import com.callerex.gsl.gsl_saas.plugin.vote.bean.VoteSubmit
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.GslSignalMessageScope
import com.callerex.gsl.manager.signal.IGslSignalManager

/**
 * @Description: 投票插件
 */
class VotePlugin:BasePlugin() {

    /**
     * Always the first container passed in, which may be the same container as the select one if
     * that one comes first.
     */
    private var plugincontainer_result:ViewGroup?=null
    /**
     * The container whose tag is "vote_select_tag"; without such a container the plugin builds no
     * views at all.
     */
    private var plugincontainer_select:ViewGroup?=null
    private var context: Context?=null
    private var resultView:View?=null
    private var selectView:View?=null
    /**
     * Set only by openVote; closeVote checks isInitialized before reading it, and any other read
     * before the first open would throw.
     */
    lateinit var voteinfo:VoteInfo
    /**
     * Text of the option last sent by voteSubmit; openVote resets it to empty.
     */
    var mySelect:String=""
    /**
     * Sender of the most recent open signal; voteSubmit addresses the answer to this user, or to
     * the whole room when it is empty.
     */
    private var teaUserId = ""
    /**
     * Set by voteSubmit and cleared by openVote; closeVote reads it so that an answer already sent
     * is not sent a second time.
     */
    var hashSubmit = false

    /**
     * Lazily created singleton, built under a lock; getInstance is exposed to Java callers under
     * the name instanceOf.
     */
    companion object{ val instance: VotePlugin by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VotePlugin() }
        @JvmName("instanceOf") fun getInstance(): VotePlugin = instance }

    override fun getPluginName(): String = "pluginVote"

    /**
     * Setup entry point; later handlers assume the views built here exist, and everything stays
     * null if the tagged container is missing.
     */
    override fun pluginParentViewIdentifier(context: Context, params: PluginParams, vararg pluginContainers: FrameLayout) {
        super.pluginParentViewIdentifier(context, params, *pluginContainers)
        if (pluginContainers.isEmpty()) return
        // The select panel is found by tag rather than by position, so the containers may be
        // passed in any order.
        val v = pluginContainers.firstOrNull { it.tag == "vote_select_tag" }
        if (v != null) plugincontainer_select = v else return
        this.context = context
        plugincontainer_result = pluginContainers[0]
        resultView = View.inflate(context, R.layout.gsl_saas_plugin_result, null)
        plugincontainer_result?.addView( resultView)
        selectView= View.inflate(context, R.layout.gsl_saas_dialog_vote_select, null)
        plugincontainer_select?.addView( selectView)

        // initVote wires clicks on views that must already be inflated, so it has to run after the
        // two addView calls.
        initVote()
        initSignal()
    }

    /**
     * Any "close" message from another plugin hides both panels without changing vote state such
     * as hashSubmit or voteinfo.
     */
    override fun onReceiveMessage(msg: PluginMessage) {
        if("close"==msg.type){
            resultView?.visibility = View.GONE
            selectView?.visibility = View.GONE
        }
    }

    /**
     * Wires the option panel once; the listeners stay in place and openVote only changes texts and
     * visibility.
     */
    private fun initVote() {

        // abcd选项设置选中效果，选中后启用提交按钮
        selectView?.findViewById<TextView>(R.id.btn_a)?.setOnClickListener { setBtnSelect(it as TextView) }
        selectView?.findViewById<TextView>(R.id.btn_b)?.setOnClickListener { setBtnSelect(it as TextView) }
        selectView?.findViewById<TextView>(R.id.btn_c)?.setOnClickListener { setBtnSelect(it as TextView) }
        selectView?.findViewById<TextView>(R.id.btn_d)?.setOnClickListener { setBtnSelect(it as TextView) }
        // Submit stays disabled until setBtnSelect enables it, so a tap on submit always has a
        // selected option behind it.
        selectView?.findViewById<ImageView>(R.id.vote_submit)?.isEnabled=false
        selectView?.findViewById<ImageView>(R.id.vote_submit)?.setOnClickListener { voteSubmit() }
        // 箭头点击展开或收起选项栏
        selectView?.findViewById<ImageView>(R.id.arrow)?.setOnClickListener {
            // The arrow toggles by the current visibility of the options layout; submit is shown
            // and hidden along with it, and the icon changes to show the state.
            if (selectView?.findViewById<RelativeLayout>(R.id.vote_abcd_layout)?.visibility == View.GONE) {
                selectView?.findViewById<RelativeLayout>(R.id.vote_abcd_layout)?.visibility = View.VISIBLE
                selectView?.findViewById<ImageView>(R.id.vote_submit)?.visibility = View.VISIBLE
                selectView?.findViewById<ImageView>(R.id.arrow)?.setImageResource(R.mipmap.gsl_saas_vote_arrow)
            } else {
                selectView?.findViewById<RelativeLayout>(R.id.vote_abcd_layout)?.visibility = View.GONE
                selectView?.findViewById<ImageView>(R.id.vote_submit)?.visibility = View.GONE
                selectView?.findViewById<ImageView>(R.id.arrow)?.setImageResource(R.mipmap.gsl_saas_vote_arrow_toright)
            }
        }
        // 默认隐藏
        selectView?.visibility=View.GONE
        resultView?.visibility=View.GONE
    }


    /**
     * Each handler lets isForwardJSDeal decide first, and runs the native panel logic only when
     * that returns false.
     */
    private fun initSignal() {
        // 开始投票
        val openVoteHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                // The sender is recorded before the forward check, so teaUserId is updated even
                // when the message is handled elsewhere.
                teaUserId = message.sendUserId ?: ""
                if(!isForwardJSDeal(message)){
                    openVote(message)
                }
            }
        }

        // 收题卷
        val closeVoteHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                if (!isForwardJSDeal(message)) {
                    closeVote(message)
                }
            }
        }

        // 投票结果
        val receiveVoteResultHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                if(!isForwardJSDeal(message)){
                    receiveVoteResult(message)
                }

            }
        }
        // 直播时注册默认信令处理器
        IGslSignalManager.registerMessageHandler(1010101, openVoteHandler)
        // Codes: 1010101 opens a vote, 1010102 closes it, 1010103 carries the result.
        IGslSignalManager.registerMessageHandler(1010102, closeVoteHandler)
        IGslSignalManager.registerMessageHandler(1010103, receiveVoteResultHandler)
        
        // 回放时注册定时触发信令处理器
        IGslPlaybackManager.playbackTimer?.registerSignalMessageHandler(1010101, openVoteHandler)
        // playbackTimer may be null, in which case nothing is registered for playback.
        IGslPlaybackManager.playbackTimer?.registerSignalMessageHandler(1010102, closeVoteHandler)
        IGslPlaybackManager.playbackTimer?.registerSignalMessageHandler(1010103, receiveVoteResultHandler)
        // The handlers are also kept in the inherited signalHandlerList, keyed by the same codes.
        signalHandlerList.put(1010101,openVoteHandler)
        signalHandlerList.put(1010102,closeVoteHandler)
        signalHandlerList.put(1010103,receiveVoteResultHandler)
    }

    /**
     * 老师发布投票
     */
    private fun openVote(message: GslSignalMessage<*>) {
        // Opening resets the panel to its expanded state and clears hashSubmit, so a new topic can
        // be answered even if the last one was.
        receivedSignalPostPoint(message.body.toString())
        GslSaasLog.d("收到老师发送投票内容:body:${message.body}")
        selectView?.visibility=View.VISIBLE
        resultView?.visibility=View.GONE
        hashSubmit=false
        selectView?.findViewById<RelativeLayout>(R.id.vote_abcd_layout)?.visibility = View.VISIBLE
        selectView?.findViewById<ImageView>(R.id.vote_submit)?.visibility = View.VISIBLE
        selectView?.findViewById<ImageView>(R.id.arrow)?.setImageResource(R.mipmap.gsl_saas_vote_arrow)

        // The body is parsed with GsonUtils, and the result replaces the previous voteinfo.
        voteinfo=GsonUtils.fromJson(message.body.toString(), VoteInfo::class.java)
        GslSaasLog.d("voteinfo:"+voteinfo.toString())
        // setBtnDefault clears the highlight and disables submit, so a choice from the previous
        // topic cannot carry over.
        setBtnDefault()
        mySelect=""
        selectView?.findViewById<TextView>(R.id.btn_a)?.visibility=View.GONE
        selectView?.findViewById<TextView>(R.id.btn_b)?.visibility=View.GONE
        selectView?.findViewById<TextView>(R.id.btn_c)?.visibility=View.GONE
        selectView?.findViewById<TextView>(R.id.btn_d)?.visibility=View.GONE
        // All four buttons are hidden first and then the first options.size of them are shown with
        // their item text. For example, three options show A, B and C with texts
        // options[0..2].item, and D stays hidden.
        val list = arrayListOf<TextView>()
        list.add(selectView?.findViewById(R.id.btn_a)!!)
        list.add(selectView?.findViewById(R.id.btn_b)!!)
        list.add(selectView?.findViewById(R.id.btn_c)!!)
        list.add(selectView?.findViewById(R.id.btn_d)!!)
        var i=0
        if (voteinfo.options.size-1>=0){
            while (i<=voteinfo.options.size-1){
                list[i].visibility=View.VISIBLE
                list[i].text=voteinfo.options[i].item
                i++
            }
        }
        // 收到投票时发放金币
        val addGoldMessage=PluginMessage()
        addGoldMessage.targetPluginName="pluginGold"
        addGoldMessage.type="addGold"
        addGoldMessage.value=10
        PluginManager.instance.sendMessage(addGoldMessage)

        // 关闭答题卡
        val closeIQMessage=PluginMessage()
        // The vote panel and the answer card are not shown together; opening a vote closes the
        // answer card.
        closeIQMessage.targetPluginName="pluginIQ"
        closeIQMessage.type="close"
        closeIQMessage.value=""
        PluginManager.instance.sendMessage(closeIQMessage)

        // Tells listeners which topic is now on screen.
        mExpress.post(getPluginName(),"vote.onReceiveShow","topicId" to voteinfo.topicId)
    }

    /**
     * 收题卷
     */
    private fun closeVote(message: GslSignalMessage<*>) {
        // The raw body is posted before any check, so listeners hear of every close, even one that
        // arrives before any vote was opened.
        receivedSignalPostPoint(message.body.toString())
        GslSaasLog.d("收到老师收题:body:${message.body}")
        mExpress.post(getPluginName(), "closeVote", "message" to message.body.toString())
        selectView?.visibility=View.GONE
        val fromJson = GsonUtils.fromJson(message.body.toString(), VoteFinish::class.java)
        // 未收到过投票时不处理收题
        if (!::voteinfo.isInitialized) return
        // Only a close for the current topic triggers a submit. A close for another topic still
        // hides the panel and posts onReceiveClose.
        if (voteinfo.topicId == fromJson.topicId) {
            if (!hashSubmit) {
                // Sends whatever the student has highlighted. If nothing is highlighted,
                // voteSubmit sets hashSubmit and returns without sending.
                voteSubmit()
            }
        }
        // This line is reached only when voteinfo exists, so a close before any open posts just
        // the "closeVote" event.
        mExpress.post(getPluginName(), "vote.onReceiveClose", "topicId" to fromJson.topicId)
    }


    /**
     * 投票结果
     */
    private fun receiveVoteResult(message: GslSignalMessage<*>) {
        receivedSignalPostPoint(message.body.toString())
        GslSaasLog.d("收到老师发送投票结果:body:${message.body}")
        mExpress.post(getPluginName(), "receiveVoteResult", "message" to message.body.toString())
        // The result is shown whether or not the student answered; the submit badge is hidden and
        // the rank section is shown.
        val voteresult=GsonUtils.fromJson(message.body.toString(), VoteResult::class.java)
        GslSaasLog.d("voteresult:"+voteresult.toString())

        resultView?.visibility=View.VISIBLE
        resultView?.findViewById<View>(R.id.vote_submit_result)?.visibility=View.GONE
        resultView?.findViewById<View>(R.id.vote_rank)?.visibility=View.VISIBLE
        // The listener is replaced on each result so that the close event reports this result's
        // topicId.
        resultView?.findViewById<ImageButton>(R.id.btn_close)?.setOnClickListener {
            resultView?.visibility = View.GONE
            mExpress.post(getPluginName(), "vote.userCloseResult", "topicId" to voteresult.topicId)
        }
        // A null or empty ranking shows the placeholder instead of the list.
        if (!voteresult.ranking.isNullOrEmpty()) {
            resultView?.findViewById<LinearLayout>(R.id.layout_rank_list)?.visibility = View.VISIBLE
            resultView?.findViewById<FrameLayout>(R.id.layout_rank_none)?.visibility = View.GONE

            // The title counts the entries received, e.g. five ranked users give "TOP 5".
            resultView?.findViewById<TextView>(R.id.tv_rank_title)?.text = "TOP ${voteresult.ranking?.size}"
            resultView?.findViewById<RecyclerView>(R.id.recycler_rank)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A new adapter is created for each result; the context was stored during setup.
            resultView?.findViewById<RecyclerView>(R.id.recycler_rank)?.adapter = GSLLiveVoteRankAdapter(context!!)
            (resultView?.findViewById<RecyclerView>(R.id.recycler_rank)?.adapter as GSLLiveVoteRankAdapter).setData(voteresult.ranking)
        } else {
            resultView?.findViewById<LinearLayout>(R.id.layout_rank_list)?.visibility = View.GONE
            resultView?.findViewById<FrameLayout>(R.id.layout_rank_none)?.visibility = View.VISIBLE
        }

        // 关闭答题卡
        val closeIQMessage = PluginMessage()
        // The answer card is closed again, as on open, in case it was opened between the two
        // signals.
        closeIQMessage.targetPluginName = "pluginIQ"
        closeIQMessage.type = "close"
        closeIQMessage.value = ""
        PluginManager.instance.sendMessage(closeIQMessage)

        mExpress.post(getPluginName(),"vote.onReceiveResult","topicId" to voteresult.topicId)
    }

    /**
     * Makes the options single-choice: all four are cleared, then only the tapped one is
     * highlighted and submit is enabled.
     */
    private fun setBtnSelect(tv: TextView) {
        setBtnDefault()
        tv.isSelected=true
        tv.setTextColor(Color.parseColor("#59C6FF"))
        // 选中后启用提交按钮
        selectView?.findViewById<ImageView>(R.id.vote_submit)?.isEnabled=true
    }

    /**
     * Clears selection and colour on all four buttons whether or not they are visible.
     */
    private fun setBtnDefault() {
        selectView?.findViewById<TextView>(R.id.btn_a)?.isSelected=false
        selectView?.findViewById<TextView>(R.id.btn_b)?.isSelected=false
        selectView?.findViewById<TextView>(R.id.btn_c)?.isSelected=false
        selectView?.findViewById<TextView>(R.id.btn_d)?.isSelected=false
        selectView?.findViewById<TextView>(R.id.btn_a)?.setTextColor(Color.parseColor("#000000"))
        selectView?.findViewById<TextView>(R.id.btn_b)?.setTextColor(Color.parseColor("#000000"))
        selectView?.findViewById<TextView>(R.id.btn_c)?.setTextColor(Color.parseColor("#000000"))
        selectView?.findViewById<TextView>(R.id.btn_d)?.setTextColor(Color.parseColor("#000000"))
        // 默认状态禁用提交按钮
        selectView?.findViewById<ImageView>(R.id.vote_submit)?.isEnabled=false
    }


    /**
     * 提交答案
     */
    private fun voteSubmit() {
        // Marked before the checks below, so even a call with nothing selected counts as answered
        // for closeVote.
        hashSubmit = true
        val voteInfo = voteinfo ?: return
        val cmd = GslSignalMessage<VoteSubmit>(1010104)
        val body = VoteSubmit()
        var select = false
        body.topicId = voteInfo.topicId
        body.options = arrayListOf()
        val options = VoteSubmit.OptionsBean()
        var validity = false
        // Buttons are checked in order A to D, and button n maps to voteInfo.options[n], the same
        // index openVote used to label it.
        if (selectView?.findViewById<TextView>(R.id.btn_a)!!.isSelected) {
            select = true
            options.itemId = voteInfo.options[0].itemId
            mySelect = selectView?.findViewById<TextView>(R.id.btn_a)?.text.toString()
            validity = voteInfo.options[0].isValidity
        } else if (selectView?.findViewById<TextView>(R.id.btn_b)!!.isSelected) {
            select = true
            options.itemId = voteInfo.options[1].itemId
            mySelect = selectView?.findViewById<TextView>(R.id.btn_b)?.text.toString()
            validity = voteInfo.options[1].isValidity
        } else if (selectView?.findViewById<TextView>(R.id.btn_c)!!.isSelected) {
            select = true
            options.itemId = voteInfo.options[2].itemId
            mySelect = selectView?.findViewById<TextView>(R.id.btn_c)?.text.toString()
            validity = voteInfo.options[2].isValidity
        } else if (selectView?.findViewById<TextView>(R.id.btn_d)!!.isSelected) {
            select = true
            options.itemId = voteInfo.options[3].itemId
            mySelect = selectView?.findViewById<TextView>(R.id.btn_d)?.text.toString()
            validity = voteInfo.options[3].isValidity
        }
        // With no selection, nothing is sent and the panels are left as they are.
        if (!select) return
        body.options.add(options)
        // Exactly one option is sent, together with the user id and name from the global
        // configuration.
        body.userId = GslGlobalConfigurator.getInstance().globalInfo.userId
        body.userName = GslGlobalConfigurator.getInstance().globalInfo.userName
        cmd.body = body
        // When no teacher id is known, the answer goes to the whole room; otherwise it is sent
        // only to that teacher.
        if (teaUserId.isEmpty()) {
            cmd.scope = GslSignalMessageScope.ROOM
        } else {
            cmd.receiveUserList = arrayListOf(teaUserId)
            cmd.scope = GslSignalMessageScope.USER
        }
        IGslSignalManager.sendMessage(cmd)

        //显示提交结果图标
        selectView?.visibility=View.GONE
        // The result panel is reused to show a submit badge, with the rank section hidden until a
        // result signal arrives.
        resultView?.visibility=View.VISIBLE
        resultView?.findViewById<View>(R.id.vote_rank)?.visibility=View.GONE
        resultView?.findViewById<View>(R.id.vote_submit_result)?.visibility=View.VISIBLE
        // Topic type 1 always shows success. Type 2 shows right or wrong from the chosen option's
        // isValidity. Any other type leaves the image as it was.
        if(voteInfo.topicType==1){
            resultView?.findViewById<ImageView>(R.id.vote_submit_result_iv)?.setImageResource(R.mipmap.gsl_saas_submit_success)
        }else if(voteInfo.topicType==2){
            if(validity){
                resultView?.findViewById<ImageView>(R.id.vote_submit_result_iv)?.setImageResource(R.mipmap.gsl_saas_submit_validity)
            }else{
                resultView?.findViewById<ImageView>(R.id.vote_submit_result_iv)?.setImageResource(R.mipmap.gsl_saas_submit_wrong)
            }
        }
        // Tapping the badge hides it and the whole result panel at once.
        resultView?.findViewById<ImageView>(R.id.vote_submit_result_iv)?.setOnClickListener {
            resultView?.findViewById<View>(R.id.vote_submit_result)?.visibility = View.GONE
            resultView?.visibility = View.GONE
        }
        // After 3 seconds the badge is hidden. The panel is kept only if a ranking has been shown
        // meanwhile, so a result that came in time stays visible.
        Handler().postDelayed({
            resultView?.findViewById<View>(R.id.vote_submit_result)?.visibility = View.GONE
            if (resultView?.findViewById<View>(R.id.vote_rank)?.visibility != View.VISIBLE) resultView?.visibility = View.GONE
        }, 3000L)
        // Posted after the signal is sent, and only when an option was selected.
        mExpress.post(getPluginName(), "vote.submit", "topicId" to voteInfo.topicId)
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Detaches both panels from their containers and drops every view and context reference;
        // any exception is ignored, so release can be called repeatedly.
        try {
            plugincontainer_result?.removeView(resultView)
            plugincontainer_select?.removeView(selectView)
            context=null
            plugincontainer_result=null
            plugincontainer_select=null
            resultView=null
            selectView=null
        }catch (e:Exception){
        }
    }

}
