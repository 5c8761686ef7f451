/*
 * Shows a right-side panel for choosing between the main teacher's video stream and the
 * assistant's, and highlights the one RoomModel reports as current. initView configures the
 * window, binds the two rows, colors their labels and calls initListener, which tags each row with
 * one of the companion action strings. onClick compares the incoming action with those strings and
 * reports the choice to the registered SwitchVideoStreamCallBack: true for the main teacher, false
 * for the assistant. onResume sizes the panel each time it returns to the front.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class VideoStreamSwitchDialogFragment : BaseDialogFragment() {

    /**
     * These action strings are handed to addOnClickListener, and onClick matches against these
     * exact values, so both uses must change together.
     */
    companion object {
        //点击主讲
        const val CLICK_MAIN_TEACHER_STREAM = "click_main_teacher_stream"
        //点击助教
        const val CLICK_ASSISTANT_STREAM = "click_assistant_stream"
    }

    private var mMainTeacherStream: View? = null
    private var mTxtMainTeacherStream: TextView? = null
    private var mAssistantStream: View? = null
    private var mTxtAssistantStream: TextView? = null

    /**
     * Null until setSwitchVideoStreamCallBack is called; until then a selection is silently
     * ignored.
     */
    private var callBack: SwitchVideoStreamCallBack? = null

    override fun initArgs() {

    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mDialog = dialog
        val window = mDialog?.window

        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setWindowAnimations(R.style.newlive_dialogAnimLandscape)
        }

        val videoStreamView = inflater?.inflate(R.layout.newlive_dialog_videostream, container, false) as ViewGroup
        mMainTeacherStream = videoStreamView.findViewById(R.id.mMainTeacherStream)
        mTxtMainTeacherStream = videoStreamView.findViewById(R.id.tvMainTeacherStream)
        mAssistantStream = videoStreamView.findViewById(R.id.mAssistantStream)
        mTxtAssistantStream = videoStreamView.findViewById(R.id.tvAssistantStream)
        // Both labels are reset to white first so that exactly one ends up highlighted: if
        // isMainTeacherStream is true the main teacher label is colored, otherwise the assistant
        // label.
        mTxtMainTeacherStream?.setTextColor(Color.WHITE)
        mTxtAssistantStream?.setTextColor(Color.WHITE)
        if (RoomModel.getInstance().isMainTeacherStream()) {
            mTxtMainTeacherStream?.setTextColor(Color.parseColor("#00D78B"))
        } else {
            mTxtAssistantStream?.setTextColor(Color.parseColor("#00D78B"))
        }


        initListener()

        return videoStreamView
    }

    override fun initListener() {
        addOnClickListener(mMainTeacherStream, CLICK_MAIN_TEACHER_STREAM)
        addOnClickListener(mAssistantStream, CLICK_ASSISTANT_STREAM)
    }

    override fun loadDatas() {

    }

    /**
     * An action matching neither constant does nothing, and the dialog stays open after either
     * choice.
     */
    override fun onClick(v: View?, action: String?) {
        if (CLICK_MAIN_TEACHER_STREAM == action)
            callBack?.switchVideoStream(true)
        else if (CLICK_ASSISTANT_STREAM == action)
            callBack?.switchVideoStream(false)
    }

    override fun onResume() {
        super.onResume()
        val mDialog = dialog
        val window = mDialog?.window
        if (window != null) {
            val params = window.attributes
            // The panel gets a fixed 209 dp width converted to pixels and the full real screen
            // height, is pinned to the right edge, and puts a 0.3 dim over the content behind it.
            params.width = ScreenDisplayUtil.dip2px(mContext, 209f)
            params.height = ScreenDisplayUtil.realScreenHeightPx(mContext)
            params.gravity = Gravity.END
            params.dimAmount = 0.3f
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setSwitchVideoStreamCallBack(callBack: SwitchVideoStreamCallBack) {
        this.callBack = callBack
    }

    interface SwitchVideoStreamCallBack {
        fun switchVideoStream(isMainTeacherStream: Boolean)
    }

}
