/*
 * Implements a bottom popup with a text field, an emoji grid and a send button for composing chat
 * messages. The constructor inflates the layout, wires the click handlers and registers a
 * keyboard-height listener on the host Activity, so the context passed in must be an Activity. The
 * grid is sized to the last keyboard height, which lets the face panel take the keyboard's place
 * when the face button toggles the keyboard off. Tapping a face inserts a "[:/name]" tag shown as
 * an image span, the same format Tools.getFace parses. Sending dismisses the popup and passes the
 * text to the registered listener.
 */
package com.soldador.axxdtlive.windows

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.soldador.axxdtlive.R
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxdtlive.utils.KeyBoardUtil
import com.soldador.axxdtlive.utils.ScreenDisplayUtil
import com.soldador.axxdtlive.utils.Tools
import com.soldador.axxdtlive.view.ImageSpan

class InputSoftWindow(
    context: Context
) : PopupWindow(context) {

    /**
     * Callback that receives the typed text when the send button is pressed with non-blank
     * content.
     */
    interface onClickSendListener {
        fun onSend(content: String)
    }

    var context: Context = context
    private var monClickSendListener: onClickSendListener? = null
    /**
     * Last keyboard height in pixels reported by the listener; the grid is resized to it so the
     * face panel matches the keyboard's height.
     */
    private var softHeight: Int = 200
    private var sb = SpannableStringBuilder()
    /**
     * Tracks whether the keyboard was last reported visible, which decides how the dismiss
     * listener hides it.
     */
    private var isShowSoft: Boolean = true

    private var ivFace: View
    private var gvFaces: RecyclerView
    private var etSaySomething: EditText
    private var vSendMsg: View

    init {
        //初始化目标窗口的配置
        val mRootView: View = LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.dtlive_layout_inputwindow, null)
        contentView = mRootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置PopupWindow后台背景，什么样式都行
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        isFocusable = true //必须要有，不然输入框无法获焦
        isTouchable = true
        // Keeps the keyboard shown when the popup gains focus and pans the window instead of
        // resizing it.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

        // 绑定所有的view
        ivFace = mRootView.findViewById<ImageView>(R.id.vFaces)
        gvFaces = mRootView.findViewById(R.id.gvFaces)
        etSaySomething = mRootView.findViewById(R.id.etSaySomePop)
        vSendMsg = mRootView.findViewById<ImageView>(R.id.vSendMsg)

        //显示和隐藏时的回调方法
        this.setOnDismissListener {
            logD("onDismiss")
            // While the keyboard is believed visible, it is toggled off through
            // InputMethodManager; otherwise it is hidden through the edit field's token.
            if (isShowSoft) {
                val imm: InputMethodManager =
                    this.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            } else {
                KeyBoardUtil.hideSoftInput(etSaySomething)
            }
        }
        //输入法监听
        KeyBoardUtil.registerSoftInputChangedListener(
            this.context as Activity,
            object : KeyBoardUtil.OnSoftInputChangedListener {
                // A reported height under 200 is treated as the keyboard being closed; the popup
                // then closes too unless the face panel is active. For a height of 800, the grid
                // is set to 800 pixels high.
                override fun onSoftInputChanged(height: Int) {
                    if (height < 200) {
                        isShowSoft = false
                        if (!ivFace.isSelected)
                            dismiss()
                    } else if (height >= 200) {
                        isShowSoft = true
                        softHeight = height
                        val layoutParams = gvFaces.layoutParams
                        layoutParams?.height = softHeight
                        gvFaces.layoutParams = layoutParams
                    }
                }
            }
        )

        // 相关点击事件
        etSaySomething.setOnClickListener {
            // Tapping the text field leaves face mode, so a later keyboard close dismisses the
            // popup again.
            ivFace.isSelected = false
        }

        ivFace.setOnClickListener {
            // Selected means face mode: the field stops taking touch focus and the grid becomes
            // visible, while deselecting restores the field's focus.
            ivFace.isSelected = !ivFace.isSelected
            if (!ivFace.isSelected) {
                etSaySomething.isFocusableInTouchMode = true
                etSaySomething.requestFocus()
            } else {
                gvFaces.visibility = View.VISIBLE
                etSaySomething.isFocusableInTouchMode = false
            }
            val imm: InputMethodManager =
                this.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
            // Toggles the keyboard in either branch, so entering face mode hides it and uncovers
            // the grid, and leaving face mode brings it back.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        vSendMsg.setOnClickListener {
            // Dismissing first does not clear the field, so the text read below is still the typed
            // message.
            dismiss()
            KeyBoardUtil.hideSoftInput(etSaySomething)
            val str = etSaySomething.text.toString()
            if (str.trim().isNotEmpty()) {
                // Blank input is rejected after trimming, but the untrimmed text is what gets
                // delivered.
                monClickSendListener?.onSend(etSaySomething.text.toString())
            } else {
                toastCenter(this.context, "不能发送空消息")
            }
        }

        initData()
    }

    private fun initData() {
        // 设置视图适配器
        val gridLayoutManager = GridLayoutManager(context, 14)
        gvFaces.layoutManager = gridLayoutManager
        val faceAdapter = FaceAdapter(context)
        gvFaces.adapter = faceAdapter
    }

    fun showSelf(context: Context) {
        val mRootView: View =
            (context as Activity).findViewById<View>(android.R.id.content)

        // Needs an Activity context to find its content root, then anchors the popup at the bottom
        // of the screen.
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0)
        // INVISIBLE keeps the grid's space in the layout, so the popup keeps its full height while
        // the keyboard is showing.
        gvFaces.visibility = View.INVISIBLE
        KeyBoardUtil.showSoftInput(etSaySomething)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun insertFace(file: String) {
        // The builder is shared between calls and cleared each time, so it only ever holds one
        // tag.
        sb.clear()
        // The tag is inserted at the selection end, which is the cursor position when nothing is
        // selected.
        val selectionStart: Int = Selection.getSelectionEnd(etSaySomething.text)
        val fileName = "[:/${file}]"
        sb.append(fileName)

        // 压缩表情图片
        val bitmap = context.assets.open("dtface/${Tools.imgList[file]}.png").use {
            BitmapFactory.decodeStream(it)
        }
        val faceSize = ScreenDisplayUtil.dip2px(context, 20f)
        val bitmapNew: Bitmap? = Tools.getNewBitmap(bitmap, faceSize, faceSize)
        val span = bitmapNew?.let { ImageSpan(context, it) }
        // The image span covers the whole tag text, so the field shows the face while its text
        // still holds "[:/name]" for sending.
        sb.setSpan(span, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val bannerText: Editable = etSaySomething.text
        bannerText.insert(selectionStart, sb)
    }

    fun setOnClickSendListener(onClickSendListener: onClickSendListener) {
        this.monClickSendListener = onClickSendListener
    }

    /**
     * Adapter for the face grid; it decodes each face PNG from assets and inserts the matching tag
     * when a face is tapped.
     */
    inner class FaceAdapter(context: Context) :
        RecyclerView.Adapter<FaceAdapter.ViewHolder>() {

        var context: Context = context
        /**
         * mapOf keeps insertion order, so grid positions follow the order in which imgList
         * declares its entries.
         */
        val emojiFiles: Set<String> = Tools.imgList.keys

        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            var ivFace: ImageView = item.findViewById(R.id.ivItemFace)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view: View =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gv_faces, null)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return emojiFiles.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Converts the position to a key and then to a file name, so position 0 resolves to
            // "dt_face01.png".
            val fileName = "${Tools.imgList[emojiFiles.elementAt(position)]}.png"
            val bitmap =
                context.assets.open("dtface/$fileName").use { BitmapFactory.decodeStream(it) }
            holder.ivFace.setImageBitmap(bitmap)
            holder.ivFace.setOnClickListener {
                // Inserts the tag for the face's key, not its file name, because insertFace looks
                // the file up in imgList again.
                insertFace(emojiFiles.elementAt(position))
            }
        }
    }

    fun getImageStrings() {
    }
}
