/*
 * Shows a dialog for reporting another group member: it builds up to six labelled report options
 * from a JSON array passed in the arguments, keeps one pick across two radio groups, and sends the
 * chosen type, the reported user's id and a typed reason through VoteNetService. newInstance
 * stores the arguments, initView inflates a pad or phone layout, onViewCreated binds the views,
 * parses the options and attaches the listeners, and onResume sizes the window. reportType is the
 * shared state: the radio listener sets it and the commit button does nothing while it is null.
 */
package com.soldador.newgrouplive.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.soldador.axxolcomm.OnLineSDKConfig
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.solvadex.utils.ToastUtil
import com.dalnora.builder.GSConstants
import com.dalnora.builder.LogParams
import com.dalnora.log.GSLogUtil
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONObject

private const val ARG_USER_ID = "ARG_USER_ID"
private const val ARG_REPORT_ARRAY = "ARG_REPORT_ARRAY"

/**
 * Reports travel only through the commit button; the close icon dismisses without sending
 * anything.
 */
class GroupLessionReportDialog : BaseDialogFragment() {

    //控件
    private var flTitle: FrameLayout? = null
    private var radioGroup1: RadioGroup? = null
    private var radioGroup2: RadioGroup? = null
    private var etReason: EditText? = null
    private var tvCommit: TextView? = null

    //数据
    var reportType: Int? = null
    private var userId: String? = null
    /**
     * Holds one (type, label) pair per radio button, in the same order as rbIdArray; slots with no
     * matching JSON entry stay null.
     */
    private val reportPairArray = arrayOfNulls<Pair<Int, String>>(6)
    /**
     * A button's position in this array is the index into reportPairArray, so the two arrays must
     * stay aligned.
     */
    private val rbIdArray = arrayOf(R.id.rb_1,R.id.rb_2,R.id.rb_3,R.id.rb_4,R.id.rb_5,R.id.rb_6)
    private val rbArray = arrayOfNulls<RadioButton>(8)
    private val onCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // Clearing a group reports its old button (now unchecked), then no button; only a
            // checked pick counts.
            if (group?.findViewById<RadioButton>(checkedId)?.isChecked != true)
                return
            // Only one option may stay checked across both groups.
            (if (group == radioGroup1) radioGroup2 else radioGroup1)?.clearCheck()
            // The checked id is turned into a slot index, so picking rb_3 reads reportPairArray[2]
            // and stores its type. A slot with no JSON entry yields a null type, and commit then
            // ignores the click.
            reportType = reportPairArray[rbIdArray.indexOf(checkedId)]?.first
            tvCommit?.isEnabled = true
            NGLog.d(reportPairArray[rbIdArray.indexOf(checkedId)])
        }
    }

    companion object {
        /**
         * typeArray must be a JSON array string whose objects carry an int "type" and a string
         * "message"; it is parsed in onViewCreated.
         */
        @JvmStatic
        fun newInstance(userId: String, typeArray: String) =
            GroupLessionReportDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_USER_ID, userId)
                    putString(ARG_REPORT_ARRAY, typeArray)
                }
            }
    }

    override fun initView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to the phone layout when no SDK context is set.
        val isPad = OnLineSDKConfig.context?.let { ScreenDisplayUtil.isPad(it) } ?: false
        val rootView = inflater?.inflate(
            if (isPad)
                R.layout.newlive_dialog_pad_group_lesson_report
            else
                R.layout.newlive_dialog_phone_group_lesson_report, container, false
        )
        // Returns an empty View if there is no inflater, so the fragment still receives a non-null
        // root.
        return rootView?: View(context)
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {
    }

    override fun onClick(viewId: View?, typeId: String?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        flTitle = view.findViewById<View>(R.id.flTitle) as FrameLayout
        view.findViewById<View>(R.id.ivCloseVote).setOnClickListener {
            dismiss()
        }

        radioGroup1 = view.findViewById<View>(R.id.radioGroup1) as RadioGroup
        radioGroup2 = view.findViewById<View>(R.id.radioGroup2) as RadioGroup

        etReason = view.findViewById(R.id.etReportReason)
        // Focus is granted on the first touch, and the listener returns false so the EditText
        // still handles the touch itself.
        etReason?.setOnTouchListener { v, event ->
            etReason?.isFocusableInTouchMode = true
            etReason?.isFocusable = true
            false
        }

        tvCommit = view.findViewById(R.id.tvCommit)
        tvCommit?.setOnClickListener {
            // Stays a no-op until a radio pick has set a type.
            if (reportType == null)
                return@setOnClickListener
            // 点击提交
            val logParams: LogParams? = GSConstants.p
            GSLogUtil.collectClickLog(
                logParams?.currRefer, "XSD_577",
                StatisticsParamsUtil.getInstance().getDefaultStatisticsParamsForLive(null, -1)
            )

            // The map keys are the field names sent to reportMember; the reason is sent as typed,
            // even when empty.
            val data = mutableMapOf<String, Any?>().apply {
                put("reportType", reportType)
                put("reportAxgStudentId", userId)
                put("reportReason", etReason?.text.toString())
            }
            VoteNetService.instance
                .reportMember(data, object : VoteNetService.NewLiveCallback {
                    override fun onDataSuccess(json: JSONObject) {
                        ToastUtil.show(context, "举报成功")
                        // Allowing state loss lets the dismiss go through even if the reply
                        // arrives after the fragment's state has been saved.
                        dismissAllowingStateLoss()
                    }

                    override fun onResponseError(
                        response: Response<*>?,
                        code: Int,
                        message: String?
                    ) {
                        // Each failure path runs the default callback handling first and then
                        // shows the same failure toast.
                        super.onResponseError(response, code, message)
                        ToastUtil.show(context, "举报失败")
                    }

                    override fun onDataFail(json: JSONObject) {
                        super.onDataFail(json)
                        ToastUtil.show(context, "举报失败")
                    }

                    override fun onDataEmpty() {
                        super.onDataEmpty()
                        ToastUtil.show(context, "举报失败")
                    }
                })
        }

        arguments?.apply {
            userId = getString(ARG_USER_ID)

            // Any parse failure, such as malformed JSON or an entry missing "type" or "message",
            // reaches the catch, which dismisses the dialog.
            try {
                getString(ARG_REPORT_ARRAY)?.let { typeArrayString ->
                    val typeArray = JSONArray(typeArrayString)
                    for (i in 0 until typeArray.length()) {
                        val typeJson = typeArray.getJSONObject(i)
                        // Entries past the sixth are dropped: with eight entries the loop stops at
                        // i = 6.
                        if (i >= reportPairArray.size)
                            break
                        reportPairArray[i] = Pair(typeJson.getInt("type"), typeJson.getString("message"))
                    }
                    for (i in 0 until rbIdArray.size) {
                        rbArray[i] = view.findViewById(rbIdArray[i])
                        // Buttons whose slot is still null get no label text.
                        rbArray[i]?.text = reportPairArray[i]?.second
                    }
                }
                // The listener is attached only after the labels are set, and the same object
                // serves both groups so it can clear whichever group was not clicked.
                radioGroup2?.setOnCheckedChangeListener(onCheckedChangeListener)
                radioGroup1?.setOnCheckedChangeListener(onCheckedChangeListener)

            } catch (e:Exception) {
                e.printStackTrace()
                dismissAllowingStateLoss()
            }

            NGLog.d("userId = $userId")
        }
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val lp = window?.attributes
        if (window != null) {
            // Pads let the window wrap its content; phones get a fixed width of 380 dp converted
            // to pixels.
            if (ScreenDisplayUtil.isPad(requireContext()))
                lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
            else
                lp?.width = ScreenDisplayUtil.dip2px(requireContext(), 380F)
        }
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        lp?.dimAmount = 0.6f
        // The edited attributes take effect only once they are assigned back to the window.
        window?.attributes = lp
        window?.setBackgroundDrawableResource(R.drawable.newlive_shape_white_16dp)
    }
}
