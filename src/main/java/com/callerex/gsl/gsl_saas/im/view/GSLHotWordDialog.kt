/*
 * Builds a dialog of emoji image buttons loaded from the app's assets and reports taps to an
 * optional listener. On creation, initHotWordDialog walks emojiFileNameList and starts a new
 * horizontal row inside dialog_contain every five names. Each button's tag is its name, and its
 * bitmap comes from gsl_face/<name>.png. A tap turns the tag into a bracketed label through
 * emojiEnglishToChinese and passes it to onClickEmoji, while the close button calls
 * onClickBtnClose.
 */
package com.callerex.gsl.gsl_saas.im.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.Tools
import java.io.IOException
import java.io.InputStream

class GSLHotWordDialog(context: Context) :
    Dialog(context, R.style.gsl_saas_hotword_dialog) {

    companion object {
        // 表情显示的一行个数
        private var singleLineEmojiCount = 5
    }

    private var onClickListener: OnClickListener? = null

    /**
     * Returns the dialog itself so the call can be chained. The listener is read at tap time, so
     * it may be set before or after the dialog is shown.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): GSLHotWordDialog {
        this.onClickListener = onClickListener
        return this
    }

    interface OnClickListener {
        /**
         * 点击关闭按钮
         */
        fun onClickBtnClose()

        /**
         * 点击表情
         */
        fun onClickEmoji(text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gsl_saas_im_hotword_dialog)
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false)
        initHotWordDialog()
    }

    private fun initHotWordDialog() {
        // The row is replaced at indices 0, 5, 10 and so on. Index 0 always creates a row, so
        // parent is non-null by the time the first button is added.
        var parent: LinearLayout? = null
        val emojiFileNameList = emojiFileNameList
        // With seven names and five per row, indices 0–4 fill the first row and indices 5–6 fill a
        // second.
        emojiFileNameList.forEachIndexed { index, name ->
            if (index % singleLineEmojiCount == 0) {
                // 余数为 0，创建新的父布局，并添加到 dialog_contain
                parent = LinearLayout(context)
                parent?.orientation = LinearLayout.HORIZONTAL
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val marginStartEnd = Tools.dp2px(this.context, 20).toInt()
                layoutParams.setMargins(marginStartEnd, 0, marginStartEnd, 0)
                parent?.layoutParams = layoutParams
                findViewById<LinearLayout>(R.id.dialog_contain).addView(parent)
            }
            val btnEmoji = ImageButton(context)
            // A fully transparent background, so only the emoji image shows.
            btnEmoji.setBackgroundColor(Color.parseColor("#00000000"))
            btnEmoji.scaleType = ImageView.ScaleType.FIT_XY
            btnEmoji.tag = name
            btnEmoji.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onClickListener?.run {
                        // For example, tag gsl_saas_like gives [点赞], and an unmapped tag such as
                        // 666 gives [666].
                        onClickEmoji("[${emojiEnglishToChinese(v?.tag?.toString()) ?: ""}]")
                    }
                }
            })
            // A 40dp square with 8dp padding on each side leaves a 24dp area, and FIT_XY stretches
            // the bitmap to fill it.
            val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                Tools.dp2px(this.context, 40).toInt(),
                Tools.dp2px(this.context, 40).toInt()
            )
            val padding = Tools.dp2px(this.context, 8).toInt()
            btnEmoji.setPadding(padding, padding, padding, padding)
            btnEmoji.layoutParams = params
            // When the asset cannot be opened, the bitmap is null and the button shows no image.
            btnEmoji.setImageBitmap(getEmojiBitmap("gsl_face/$name.png"))
            parent!!.addView(btnEmoji)
        }
        findViewById<ImageButton>(R.id.btn_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onClickListener?.run {
                    onClickBtnClose()
                }
            }
        })
    }

    /**
     * 表情EnglishTag
     */
    private val emojiFileNameList =
        arrayOf("gsl_saas_smile", "gsl_saas_applaud", "1", "2", "666", "gsl_saas_like", "gsl_saas_no_problem")

    /**
     * 获取assets图片
     * @return Bitmap 图片
     */
    private fun getEmojiBitmap(filename: String): Bitmap? {
        // Stays null when opening throws IOException or when the stream cannot be decoded. The
        // finally block closes the stream on both paths.
        var bitmap: Bitmap? = null
        var ims: InputStream? = null
        try {
            ims = context.assets.open(filename)
            // 加载图片
            bitmap = BitmapFactory.decodeStream(ims)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            ims?.close()
        }
        return bitmap
    }

    /**
     * 表情EnglishTag转中文
     */
    fun emojiEnglishToChinese(emojiEnglish: String?): String? {
        com.callerex.gsl.gsl_saas.utils.GslSaasLog.d("--->GSLHotWordDialog#emojiEnglishToChinese before:$emojiEnglish")
        // Names not listed here, including the numeric ones, map to themselves.
        val emojiChinese = when (emojiEnglish) {
            "gsl_saas_lovely" -> "可爱"
            "gsl_saas_cry_loudly" -> "大哭"
            "gsl_saas_stare" -> "发呆"
            "gsl_saas_happy" -> "开心"
            "gsl_saas_smile" -> "微笑"
            "gsl_saas_tired" -> "困"

            "gsl_saas_hey_ha" -> "嘿哈"
            "gsl_saas_applaud" -> "鼓掌"
            "gsl_saas_handup" -> "举手"

            "gsl_saas_complacent" -> "得意"
            "gsl_saas_like" -> "点赞"
            "gsl_saas_no_problem" -> "没问题"

            else -> emojiEnglish
        }
        com.callerex.gsl.gsl_saas.utils.GslSaasLog.d("--->GSLHotWordDialog#emojiEnglishToChinese after:$emojiChinese")
        // Because toString is applied, a null input yields the text null rather than a null
        // result.
        return emojiChinese.toString()
    }
}
