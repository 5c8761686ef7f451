/*
 * A dialog anchored to the bottom of the screen collects a free-text evaluation and passes it to a
 * listener set through the chained setter. initView inflates the input layout, and initListener
 * wires the complete button and the surrounding parent view. loadDatas opens the keyboard after a
 * short delay, and onResume makes the window full width with a light dim. Both the complete action
 * and a tap on the parent hide the keyboard before dismissing.
 */
package com.soldador.newgrouplive.ui.room.inputwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.dialog.BaseDialogFragment
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.solvadex.utils.ToastUtil

class CourseEvaluationDialogFragment : BaseDialogFragment() {

    private var completeClickListener: OnEvaluationCompleteClickListener? = null

    /**
     * Returns this so the listener can be set in the same chain that builds the dialog.
     */
    fun setOnCompleteClickListener(completeClick: OnEvaluationCompleteClickListener): CourseEvaluationDialogFragment {
        completeClickListener = completeClick
        return this
    }

    private var inputParentView: RelativeLayout? = null
    private var editInput: EditText? = null
    private var tvComplete: TextView? = null

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = context
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input at the bottom
        // stays visible above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        var viewGroup = inflater?.inflate(R.layout.newlive_evaluation_input, container, false) as ViewGroup
        inputParentView = viewGroup.findViewById(R.id.inputParent)
        editInput = viewGroup.findViewById(R.id.edit_input)
        tvComplete = viewGroup.findViewById(R.id.tvComplete)
        //键盘不使用全屏输入界面
        editInput?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        //完成
        tvComplete?.text = "完成"
        return viewGroup
    }

    override fun initListener() {
        //完成
        tvComplete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isEmpty is also true for null, so a missing view or zero-length text shows the
                // toast and keeps the dialog open; whitespace-only text passes.
                if (TextUtils.isEmpty(editInput?.text)) {
                    ToastUtil.showToast("请输入评价内容")
                    return
                }
                // With no listener set, a valid tap does nothing: no callback, no keyboard hide
                // and no dismiss.
                if (completeClickListener != null) {
                    completeClickListener?.onCompleteClick(editInput?.text.toString())
                    // The keyboard is hidden first, while editInput still has a window token to
                    // hide from.
                    hideSoftInput()
                    dismissAllowingStateLoss()
                }
            }
        })
        //点击外部关闭
        inputParentView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideSoftInput()
                dismissAllowingStateLoss()
            }
        })
    }

    override fun loadDatas() {
        // The 200 ms delay posts the keyboard request to run after the dialog has been shown and
        // laid out.
        editInput?.postDelayed(object : Runnable {
            override fun run() {
                showSoftInput()
            }
        }, 200)
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            //设置屏幕宽和高设置
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            //设置窗口背景透明度
            params.dimAmount = 0.3f
            window.attributes = params
            //设置窗口背景
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Outside touches do not cancel the dialog; closing from outside the input goes
            // through the inputParentView listener instead.
            dialog?.setCanceledOnTouchOutside(false)
        }
    }

    //手动显示键盘
    private fun showSoftInput() {
        try {
            // The safe cast yields null rather than throwing, and the empty catch keeps any
            // keyboard failure from reaching the caller.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editInput, InputMethodManager.SHOW_FORCED)
        } catch (e: Exception) {
        }
    }

    //手动隐藏键盘
    private fun hideSoftInput() {
        try {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(editInput?.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {}

    /**
     * 评价输入框完成回调
     */
    interface OnEvaluationCompleteClickListener {
        /**
         * Receives the input text as a string; it is never empty when called from the complete
         * button.
         */
        fun onCompleteClick(evaluationContent: String?)
    }
}
