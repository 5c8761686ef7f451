/*
 * Shows a collapsible pre-class card with up to three guide rows: add a teacher's WeChat, follow
 * an official account, and take an evaluation. The rows are filled from
 * LessonData.CoursePreparation in setData. The constructor inflates the layout, wires the click
 * handlers, attaches the presenter and registers WxBindHelper, which onDestroy later undoes.
 * Tapping add shows a loading dialog and asks AddTeacherWechatPresenter for the teacher. Its
 * callback onShowTeacherWechat either hands the number to WxBindHelper through the shared
 * WxBuilder or, when WeChat is not installed, shows a QR dialog. The evaluation button sets
 * refreshPosition to -2, which a caller can read with getRefreshPosition and clear with
 * setRefreshPosition.
 */
package com.soldador.studycenter.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.studycenter.R
import com.soldador.studycenter.data.AddTeacherWechatEntity
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.mvp.contract.AddTeacherWechatConstract
import com.soldador.studycenter.mvp.presenter.AddTeacherWechatPresenter
import com.soldador.studycenter.ui.activity.BindWxActivity
import com.soldador.studycenter.ui.activity.EvaluationWebActivity
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.soldador.studycenter.utils.StatisticsHelper
import com.soldador.studycenter.widget.weixin.helper.WxBindHelper
import com.soldador.studycenter.widget.weixin.helper.WxBuilder
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.util.LoadingDialog

/**
 * 上课前引导布局（添加老师微信、关注公众号、测评）
 */
class BeforeClassLayout : LinearLayout, View.OnClickListener,AddTeacherWechatConstract.IView {

    private var mContext: Context? = null
    private var mPresenter: AddTeacherWechatPresenter = AddTeacherWechatPresenter()
    /**
     * Created lazily on the first add tap and reused for every later request.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * These three views are assigned only inside showDialog's setView and stay null until the QR
     * dialog has been shown once.
     */
    private var tvWechatNum: TextView? = null
    private var tvWechatName: TextView? = null
    private var ivWechatQr: ImageView? = null

    /**
     * Course id sent with the presenter request and with every statistics call; it is empty until
     * setData runs.
     */
    private var mCourseId: String = ""
    /**
     * Reset to empty in setData when there is no evaluation, so the evaluation page then receives
     * an empty id.
     */
    private var mEvaluationId: String? = ""
    /**
     * Written only when an evaluation status is non-empty, so a status from an earlier setData can
     * remain when a later call has none.
     */
    private var mEvaluationStatus: String? = ""

    private var wxBindHelper: WxBindHelper? = null
    /**
     * Shared builder: setData and onShowTeacherWechat both write its clip text and push it into
     * wxBindHelper, so the last writer decides what text is copied.
     */
    private var builder: WxBuilder? = null
    /**
     * -1 means no refresh is pending; the test button sets it to -2.
     */
    private var refreshPosition: Int = -1 //刷新课程卡片上课前引导布局

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.studycenter_layout_before_class, this)
        // Hidden by default; setData makes it visible only for non-null data.
        visibility = View.GONE
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_arrow_down).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_arrow_up).setOnClickListener(this)
        findViewById<Button>(R.id.btn_test).setOnClickListener(this)
        findViewById<Button>(R.id.btn_follow).setOnClickListener(this)

        mPresenter.onAttach(this)

        wxBindHelper = WxBindHelper()
        builder = WxBuilder.Builder().builder()
        // The toast text is fixed once here, while the clip text itself is set later per account
        // or per teacher.
        builder?.setThePublicClipToast("学习师微信已复制")
        mContext?.let { wxBindHelper?.regToWx(it) }
    }

    /**
     * When isExtend is false, the current expanded or collapsed state is kept. Only the evaluation
     * row is ever hidden again here; the other rows are only switched to VISIBLE.
     */
    fun setData(courseId: String, data: LessonData.CoursePreparation?, isExtend: Boolean) {
        mCourseId = courseId
        visibility = if (data == null) View.GONE else View.VISIBLE

        val evaluation = data?.evaluation
        val webchat = data?.webchat
        val wechatOfficeAccount = data?.wechatOfficeAccount

        mEvaluationId = evaluation?.evaluationId ?: ""

        // The teacher WeChat row is considered only when UtilsInitializer.isBeixiao() is false.
        if (!UtilsInitializer.isBeixiao()) {
            if (webchat != null) {
                findViewById<RLEnableLayout>(R.id.rl_add_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_learner_wechat).text = if (TextUtils.isEmpty(webchat.title)) "" else webchat.title
            }
        }
        if (wechatOfficeAccount != null) {
            findViewById<RLEnableLayout>(R.id.rl_follow_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_follow_content).text = if (TextUtils.isEmpty(wechatOfficeAccount.title)) "" else wechatOfficeAccount.title

            // A blank account name keeps whatever clip text the builder already held.
            if (!TextUtils.isEmpty(wechatOfficeAccount.name)) {
                builder?.setThePublicClipText(wechatOfficeAccount.name)
            }

            // The builder is pushed even when the name was blank, so the helper gets the builder's
            // current text.
            builder?.let {
                wxBindHelper?.builderData(it)
            }
        }

        if (evaluation != null) {
            findViewById<RLEnableLayout>(R.id.rl_test_view).visibility = View.VISIBLE
            val status = evaluation.status  //1--已完成
            findViewById<TextView>(R.id.tv_test_content).text = if (TextUtils.isEmpty(evaluation.title)) "" else evaluation.title

            // An evaluation with an empty status hides the row that was just shown. For example,
            // status "" leaves rl_test_view GONE, while status "0" shows the row labelled for
            // going to the test.
            if (TextUtils.isEmpty(status)) {
                findViewById<RLEnableLayout>(R.id.rl_test_view).visibility = View.GONE
            } else {
                mEvaluationStatus = status
                findViewById<Button>(R.id.btn_test).text = if (status == "1") "已完成" else "去测试"
            }
        }

        //仅在首次进入时由接口数据控制展开和收起状态
        if (isExtend) {
            NGLog.d("BeforeClassLayout", "首次进入依赖接口数据控制展开和收起状态！！！")
            // Missing data, or a missing isExtend flag, collapses the card.
            visibleCard(data?.isExtend ?: false)
        }
    }

    /**
     * 教师微信号返回监听
     */
    override fun onShowTeacherWechat(data: AddTeacherWechatEntity) {
        // Dismissed first so the dialog is closed on either path that follows.
        dismissLoadingProgressDialog()

        // Compared with true so that a null helper falls through to the QR dialog. On the
        // installed path, the teacher's phoneNum overwrites any clip text set from the account
        // name.
        if (wxBindHelper?.isWXAppInstalled() == true) {
            mContext?.let {
                builder?.setThePublicClipText(data.phoneNum)
                builder?.let { wxBindHelper?.builderData(it) }
                wxBindHelper?.focusOnThePublic(it)
            }
        } else {
            showDialog(data)
        }
    }

    /**
     * 添加好友请求失败
     */
    override fun onError() {
        // Only the loading dialog is closed; nothing is shown to the user.
        dismissLoadingProgressDialog()
    }

    /**
     * 课程卡片展开收起
     */
    fun visibleCard(visibility: Boolean) {
        // The arrows mirror the card: when expanded only the up arrow shows, and when collapsed
        // only the down arrow shows.
        findViewById<View>(R.id.layout_card_view).visibility = if (visibility) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_arrow_down).visibility = if (visibility) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.iv_arrow_up).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun getCardViewVisibleStatus() : Int {
        // Returns View.VISIBLE or View.GONE as last set by visibleCard, or the layout's initial
        // value before any call.
        return findViewById<View>(R.id.layout_card_view).visibility
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.btn_add -> {
                // The loading dialog shows before the request; onShowTeacherWechat or onError
                // dismisses it.
                showLoadingProgressDialog()
                mPresenter.reqAddTeacherWechat(mCourseId)
                StatisticsHelper.clickToAddButton(mCourseId)
            }
            R.id.btn_follow -> {
                BindWxActivity.start(mContext ?: context)
                StatisticsHelper.clickToFollowButton(mCourseId)
            }
            R.id.btn_test -> {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("evaluationId", mEvaluationId)
                    jsonObject.put("overdue", false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                context?.let {
                    val intent = Intent(it, EvaluationWebActivity::class.java)
                    // The evaluation page receives a JSON string such as
                    // {"evaluationId":"abc","overdue":false}.
                    intent.putExtra("params", jsonObject.toJSONString())
                    it.startActivity(intent)
                }

                // -2 flags that this card wants a refresh; getRefreshPosition exposes it and
                // setRefreshPosition restores -1.
                refreshPosition = -2
                StatisticsHelper.clickToTestButton(mCourseId, mEvaluationId ?: "", mEvaluationStatus ?: "")
            }
            R.id.iv_arrow_down,
            R.id.iv_arrow_up -> {
                // Both arrows toggle the card: the new state is the opposite of the card's current
                // visibility.
                val visible = findViewById<View>(R.id.layout_card_view).visibility != View.VISIBLE
                visibleCard(visible)
            }
        }
    }

    /**
     * 更新单条课卡界面
     */
    fun getRefreshPosition(): Int {
        return refreshPosition
    }

    fun setRefreshPosition() {
        // Restores the idle value once the caller has handled the refresh flag.
        refreshPosition = -1
    }

    private fun showDialog(data: AddTeacherWechatEntity?) {
        val wechatNumber = "微信号：${data?.phoneNum}"
        val wechatName = "请使用微信扫码添加${data?.assistantTeeacherName}老师微信"
        // Only btn_close is bound to the adapter's listener, and only that id dismisses the dialog
        // in onClick.
        DialogUtil.getInstance().create(mContext, R.layout.studycenter_layout_wechat_dialog).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                bindListener(listener, R.id.btn_close)
            }
            override fun setView(view: View?) {
                super.setView(view)
                tvWechatNum = view?.findViewById(R.id.tv_wechat)
                tvWechatName = view?.findViewById(R.id.tv_wechat_name)
                ivWechatQr = view?.findViewById<ImageView>(R.id.iv_wechat_qr)

                tvWechatNum?.text = wechatNumber
                tvWechatName?.text = wechatName

                // Glide uses the stored constructor context first and falls back to the view's own
                // context.
                val context = this@BeforeClassLayout.mContext ?: this@BeforeClassLayout.context
                Glide.with(context)
                        .load(data?.qrcodeUrl)
                        .into(ivWechatQr!!)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                if (v != null && v.id == R.id.btn_close) {
                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * 获取所在的OnlineLessonActivity
     */
    private fun getActivity(): OnlineLessonActivity? {
        // Returns the host only when the stored context is an OnlineLessonActivity; otherwise the
        // loading dialog is neither shown nor dismissed.
        if (mContext is OnlineLessonActivity?)
            return mContext as OnlineLessonActivity?
        return null
    }

    /**
     * 显示加载框
     */
    private fun showLoadingProgressDialog() {
        if (null == mLoadingDialog) {
            val context = mContext ?: getContext()
            mLoadingDialog = LoadingDialog(context)
        }
        getActivity()?.let {
            // Showing is skipped while the activity is finishing or destroyed, or when the dialog
            // is already up.
            if (!it.isFinishing && !it.isDestroyed && null != mLoadingDialog && !mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        }
    }

    private fun dismissLoadingProgressDialog() {
        getActivity()?.let {
            // Mirrors the show check: it dismisses only a dialog that is showing on a live
            // activity.
            if (!it.isFinishing && !it.isDestroyed && null != mLoadingDialog && mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

    fun onDestroy() {
        // Releases what the constructor set up: it detaches the presenter and unregisters the
        // WeChat helper's receiver.
        mPresenter.onDetach()
        wxBindHelper?.unregisterReceiver()
    }
}
