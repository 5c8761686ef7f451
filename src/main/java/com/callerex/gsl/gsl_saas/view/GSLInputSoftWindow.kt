/*
 * Shows a bottom popup with a text box, an emoji toggle and a send button over the activity's
 * content view. showSelf opens it, fills the box with the given text or clears it, and raises the
 * keyboard. A keyboard listener sizes the emoji grid to the last keyboard height, and it dismisses
 * the popup when the keyboard closes unless emoji mode is selected. Tapping an emoji inserts a
 * bracketed name shown as its PNG, and send or dismissal hands any non-blank text to the
 * registered listener.
 */
package com.callerex.gsl.gsl_saas.view

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.soldador.axxdtlive.utils.KeyBoardUtil
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.gsl_saas.utils.Tools

/**
 * The context must be an Activity, because init casts it to register the keyboard listener.
 */
class GSLInputSoftWindow(var context: Context) : PopupWindow(context) {
    private var ivFace: View
    private var gvFaces: RecyclerView
    private var etSaySomething: EditText
    private var vSendMsg: View
    /**
     * Pixel height for the emoji grid; it stays 200 until the keyboard first reports a non-zero
     * height.
     */
    private var softHeight: Int = 200
    private var sb = SpannableStringBuilder()

    /**
     * Tracks whether the keyboard was last reported open; the dismiss listener reads it to choose
     * between toggling and hiding the keyboard.
     */
    private var isShowSoft = true

    private var monClickSendListener: onClickSendListener? = null

    companion object {
        /**
         * Asset base names, each loaded as gsl_face/<name>.png; a grid position indexes straight
         * into this array.
         */
        val emojiSimpleFiles = arrayOf(
            "gsl_saas_happy",
            "gsl_saas_hey_ha",
            "gsl_saas_cry_loudly",
            "gsl_saas_complacent",
            "gsl_saas_lovely",
            "gsl_saas_stare",
            "gsl_saas_tired",
            "gsl_saas_like",
            "gsl_saas_handup",
            "gsl_saas_smile",
            "gsl_saas_applaud",
            "1",
            "2",
            "666",
            "gsl_saas_no_problem"
        )
    }

    init {
        val rootView =
            LayoutInflater.from(context.applicationContext).inflate(R.layout.gsl_saas_layout_inputwindow, null)
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        // Focusable so the text box inside the popup can receive keyboard input, while touches
        // outside do not dismiss it.
        isFocusable = true
        isTouchable = true

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        ivFace = rootView.findViewById(R.id.vFaces)
        gvFaces = rootView.findViewById(R.id.gvFaces)
        etSaySomething = rootView.findViewById(R.id.etSaySomePop)
        vSendMsg = rootView.findViewById(R.id.vSendMsg)
        setOnDismissListener {
            // toggleSoftInput flips the keyboard's state, so it is used only while the keyboard is
            // believed open; calling it while closed would open it instead.
            if (isShowSoft) {
                val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (Tools.isOS("meizu")) {
                    imm.toggleSoftInputFromWindow(etSaySomething.windowToken, 0, InputMethodManager.HIDE_NOT_ALWAYS)
                } else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } else {
                KeyBoardUtil.hideSoftInput(etSaySomething)
            }

            val content = etSaySomething.text.toString()
            // Text that is empty or only whitespace is not reported.
            if (content.trim().length > 0) {
                monClickSendListener?.onSoftDiss(etSaySomething.text.toString())
            }
        }
        KeyBoardUtil.registerSoftInputChangedListener(
            context as Activity, object : KeyBoardUtil.OnSoftInputChangedListener {
                override fun onSoftInputChanged(height: Int) {
                    if (height == 0) {
                        isShowSoft = false
                        // The keyboard closing is expected after switching to emoji mode, so the
                        // popup stays open only in that case.
                        if (!ivFace.isSelected) {
                            dismiss()
                        }
                    } else {
                        isShowSoft = true
                        softHeight = height
                        // Matching the grid to the keyboard height lets the two swap in the same
                        // space without the popup jumping.
                        val lp = gvFaces.layoutParams
                        lp?.height = softHeight
                        gvFaces.layoutParams = lp
                    }
                }
            })
        // Tapping the text box leaves emoji mode.
        etSaySomething.setOnClickListener { ivFace.isSelected = false }
        ivFace.setOnClickListener {
            // Entering emoji mode toggles the keyboard closed, and the height-0 callback then
            // leaves the popup open; leaving emoji mode restores focus and toggles the keyboard
            // back open.
            ivFace.isSelected = !ivFace.isSelected
            if (!ivFace.isSelected) {
                etSaySomething.isFocusableInTouchMode = true
                etSaySomething.requestFocus()
            } else {
                gvFaces.visibility = View.VISIBLE
                etSaySomething.isFocusableInTouchMode = false
            }
            val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        vSendMsg.setOnClickListener {
            // dismiss runs the dismiss listener first, so non-blank text reaches onSoftDiss before
            // onSend.
            dismiss()
            KeyBoardUtil.hideSoftInput(etSaySomething)
            val content = etSaySomething.text.toString()
            if (content.trim().length > 0) {
                monClickSendListener?.onSend(etSaySomething.text.toString())
            } else {
                ToastUtil.toastCenter(this.context, "不能发送空消息")
            }
        }

        initData()
    }

    private fun initData() {
        // With 14 columns, the 15 emojis fill one row and put one icon on a second row.
        gvFaces.layoutManager = GridLayoutManager(context, 14)
        gvFaces.adapter = FaceAdapter(context)
    }

    fun showSelf(context: Context, preInputText: String? = null) {
        val resourceView = (context as Activity).findViewById<View>(android.R.id.content)
        showAtLocation(resourceView, Gravity.BOTTOM, 0, 0)
        // INVISIBLE keeps the grid's space until the face button shows it.
        gvFaces.visibility = View.INVISIBLE
        // A null pre-fill leaves the box empty.
        etSaySomething.setText(preInputText ?: "")
        KeyBoardUtil.showSoftInput(etSaySomething)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        super.dismiss()
    }

    inner class FaceAdapter(context: Context) : RecyclerView.Adapter<FaceAdapter.ViewHolder>() {
        var context = context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.gsl_saas_item_gv_faces, null)
            )
        }

        override fun getItemCount(): Int {
            return emojiSimpleFiles.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The PNG is decoded again on every bind with no cache; use closes the asset stream.
            val bitmap = context.assets.open("gsl_face/" + emojiSimpleFiles[position] + ".png").use { BitmapFactory.decodeStream(it) }
            holder.ivFace.setImageBitmap(bitmap)
            holder.ivFace.setOnClickListener { insertFace(emojiSimpleFiles[position]) }
        }

        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            var ivFace: ImageView = item.findViewById(R.id.ivItemFace)
        }
    }


    fun insertFace(file: String) {
        // sb is reused across calls and cleared here, so each insert carries exactly one emoji.
        sb.clear()
        GslSaasLog.d("insertFace:file:${Tools.emojiEnglishToChinese(file)}")
        sb.append("[" + Tools.emojiEnglishToChinese(file) + "]")
        val bitmap = context.assets.open("gsl_face/$file.png").use { BitmapFactory.decodeStream(it) }
        val imgSpan = GSLImageSpan(context, bitmap)
        // The image span covers the whole bracketed name, so the box shows the picture while its
        // text keeps the name.
        sb.setSpan(imgSpan, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val selectionStart = Selection.getSelectionStart(etSaySomething.text)
        val selectionEnd = Selection.getSelectionEnd(etSaySomething.text)
        // Inserts at the selection end, so an active selection is kept and not replaced.
        etSaySomething.text.insert(selectionEnd, sb)
    }

    fun setOnClickSendListener(onClickSendListener: onClickSendListener) {
        monClickSendListener = onClickSendListener
    }

    fun getImageStrings() {

    }


    /**
     * onSend receives the text when send is tapped; onSoftDiss receives any non-blank text left
     * when the popup dismisses.
     */
    interface onClickSendListener {
        fun onSend(content: String)
        fun onSoftDiss(preInputText: String)
    }


}
