/*
 * Shows a bottom popup with a text field, an emoji toggle, a send button and a grid of emoji
 * images read from the assets folder "gslface". A KeyBoardUtil listener reports the keyboard
 * height. That height sizes the emoji grid to fill the keyboard's space, and a zero height closes
 * the popup unless the emoji toggle is selected. Tapping an emoji inserts a bracketed text key
 * covered by an ImageSpan at the cursor. Send closes the popup, hides the keyboard and hands
 * non-blank text to the listener set through setOnClickSendListener. The constructor casts its
 * context to Activity, so it must be given an Activity.
 */
package com.callerex.gsl.gslsaascore.windows

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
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

import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.catch_
import com.callerex.gsl.gslsaascore.logD
import com.callerex.gsl.gslsaascore.toastCenter
import com.callerex.gsl.gslsaascore.utils.KeyBoardUtil
import com.callerex.gsl.gslsaascore.utils.Tools

class InputSoftWindow(context: Context) : PopupWindow(context) {
    /**
     * Used for system services, assets and toasts, and cast to Activity when registering the
     * keyboard listener.
     */
    var context = context
    /**
     * Starts at 200 and is replaced by each non-zero keyboard height the listener reports.
     */
    private var softHeight = 200

    private var sb = SpannableStringBuilder()
    /**
     * True while the last reported keyboard height was non-zero; the dismiss listener uses it to
     * choose how to hide the keyboard.
     */
    private var isShowSoft = true


    private lateinit var gvFaces: RecyclerView
    private lateinit var etSaySomething: EditText
    private lateinit var vSendMsg: View
    private lateinit var ivFace: View

    init {

        var popView =
            LayoutInflater.from(context?.applicationContext).inflate(R.layout.gsl_sass_core_layout_inputwindow, null)
        contentView = popView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // A fully transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = false
        isFocusable=true
        isTouchable = true


        // ADJUST_PAN pans the window instead of resizing it, and STATE_ALWAYS_VISIBLE asks for the
        // keyboard when the popup takes focus.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        ivFace = popView.findViewById<ImageView>(R.id.vFaces)
        gvFaces = popView.findViewById<RecyclerView>(R.id.gvFaces)
        etSaySomething = popView.findViewById<EditText>(R.id.etSaySomePop)
        vSendMsg = popView.findViewById<ImageView>(R.id.vSendMsg)




        setOnDismissListener {
            logD("onDismiss")

            // If the keyboard was up, it is toggled off through InputMethodManager; otherwise
            // KeyBoardUtil hides it using the text field.
            if (isShowSoft) {
                (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        0,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            } else {
                KeyBoardUtil.hideSoftInput(etSaySomething)
            }
        }


        // 设置自定义的软键盘弹出显示的布局监听
        KeyBoardUtil.registerSoftInputChangedListener((context as Activity?)!!, object : KeyBoardUtil.OnSoftInputChangedListener {

            override fun onSoftInputChanged(height: Int) {
                GslSaasLog.d("onSoftInputChanged height:" + height)
                // Zero means the keyboard closed. While the emoji toggle is selected the popup
                // stays open, so the grid remains in the freed space.
                if (height == 0) {
                    isShowSoft = false
                    if (!ivFace.isSelected) {
                        dismiss()
                    }

                } else {
                    isShowSoft = true
                    softHeight = height

                    // For example, a reported height of 800 px makes the grid 800 px tall,
                    // matching the keyboard it replaces.
                    val layoutParams = gvFaces.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = softHeight
                    }

                    // Assigning layoutParams again requests a layout, so the new height takes
                    // effect.
                    gvFaces.layoutParams = layoutParams


                }
            }
        })


        etSaySomething.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Typing again clears the emoji toggle, so the next keyboard close dismisses the
                // popup.
                ivFace.isSelected=false
            }

        })

        // 底部表情按钮点击监听
        ivFace.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?){
                // Selecting shows the grid and stops the field taking focus on touch. Deselecting
                // restores focus to the field. The toggleSoftInput call that follows flips the
                // keyboard either way.
                ivFace.isSelected=!ivFace.isSelected

                if (!ivFace.isSelected) {
                    etSaySomething.isFocusableInTouchMode = true

                etSaySomething.requestFocus();
                } else {

                gvFaces.visibility = View.VISIBLE
                    etSaySomething.isFocusableInTouchMode = false
                }

                (this@InputSoftWindow.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                    0
                )
            }

        })


        // 发送按钮监听
        vSendMsg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Closes and hides the keyboard before checking the text. Text such as "  " trims
                // to length 0 and shows a centered toast instead of reaching the listener.
                dismiss()
                KeyBoardUtil.hideSoftInput(etSaySomething)
                var chatContent = etSaySomething.text.toString()

                if (chatContent.trim().length > 0 ) {
                    monClickSendListener?.onSend(etSaySomething.text.toString())
                } else {
                    this@InputSoftWindow.context.toastCenter("不能发送空消息")
                }
            }

        })

        initData()
    }


    /**
     * 准备表情数据
     */
    private fun initData(){
        // Lays the emoji images out in COLUMN_NUM (14) columns.
        var layoutManager = GridLayoutManager(context, COLUMN_NUM)
        gvFaces.layoutManager = layoutManager
        gvFaces.adapter = FaceAdapter(context)


    }

    /**
     * 自己在一个指定位置显示
     */
    fun showSelf(context: Context) {
        // Anchored to the activity's content root at the bottom with zero offsets; a non-Activity
        // context fails the cast.
        showAtLocation(
            (context as Activity).findViewById<View>(android.R.id.content),
            Gravity.BOTTOM,
            0,
            0
        )


        // INVISIBLE rather than GONE keeps the grid's space reserved while the keyboard is
        // requested for the field.
        gvFaces.visibility = View.INVISIBLE

        KeyBoardUtil.showSoftInput(etSaySomething)

    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)

    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * 表情适配器
     */
    inner class FaceAdapter(context: Context) : RecyclerView.Adapter<FaceAdapter.ViewHolder>(){

        var context = context
        /**
         * Asset names are listed once, when the adapter is created; a null result falls back to an
         * empty array, giving zero items.
         */
        var emojiFiles: Array<String> = catch_ {
            this.context.assets.list("gslface")
        } ?: emptyArray()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gsl_sass_core_item_gv_faces, null)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return emojiFiles.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each bind opens and decodes the asset again; use closes the stream after decoding.
            var inputStream = context.assets.open("gslface/" + emojiFiles[position])
            var bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            holder.ivFace.setImageBitmap(bitmap)
            // The listener captures the position of this bind and inserts that file's emoji.
            holder.ivFace.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    GslSaasLog.d("--->InputSoftWindow-emoji onClick:" + emojiFiles[position])
                    GslSaasLog.d("--->InputSoftWindow-emoji onClick change:" + Tools.emojiEnglishToChinese(emojiFiles[position]))
                    insertFace(emojiFiles[position])

                }

            })
        }


        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item){
            var ivFace: ImageView = item.findViewById<ImageView>(R.id.ivItemFace)
        }

    }

    /**
     * For "smile.png", split takes "smile", emojiEnglishToChinese maps it, and "[mapped]" is built
     * in the reused sb, which is cleared on each call. The span covers the whole key, so the field
     * shows the image while its text keeps the bracketed key.
     */
    fun insertFace(file:String) {
        val split = file.split(".")
        var name = split[0]

        name = Tools.emojiEnglishToChinese(name)

        sb.clear();
        // 找到要插入字符串的位置
        val index: Int = etSaySomething.selectionStart

        // 字符串，用于占位
        val key: String = "[" + name + "]"

        // 向可编辑文件中插入字符串
        sb.append(key)

        // 转换为表情符
        val inputStream = context.assets.open("gslface/" + file)

        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }

        val span = com.callerex.gsl.gslsaascore.view.ImageSpan(context, bitmap)
        // 用要插入的图片代替字符串占位
        sb.setSpan(span, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 这里截取用户选择的起始位置
        val selectionStart = Selection.getSelectionStart(etSaySomething.text)

        // 这里截取用户选择的终止位置
        val selectionEnd = Selection.getSelectionEnd(etSaySomething.text)

        var position: Int = Selection.getSelectionEnd(etSaySomething.text)

        // input中实现表情插入
        etSaySomething.text.insert(position, sb)
    }

    /**
     * Stays null until setOnClickSendListener is called; in that case send only closes the popup.
     */
    private var monClickSendListener: onClickSendListener? = null
    interface onClickSendListener {
        fun onSend(content: String?)
    }

    fun setOnClickSendListener(onClickSendListener: onClickSendListener){
        monClickSendListener = onClickSendListener
    }

    fun getImageStrings() {
    }

    companion object {

        /**
         * 表情的显示列数
         */
        const val COLUMN_NUM = 14
    }
}
