/*
 * Shows one task as a row: an icon, a title, a reward badge and an action button, all taken from a
 * TaskBean. setData stores the bean's type and finish status, writes the gold text, then picks
 * icon, title and button text by type. Types 14 to 16 go through tolCourseDataBind, which can
 * replace the gold text with a diamond range and show a reject label.
 */
package com.soldador.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldador.app.R
import com.soldador.app.entity.main.TaskBean

class TodoTaskView : RelativeLayout {

    /**
     * Copied from the bean on each setData call, so they are null when setData gets a null bean.
     */
    var mType: Int? = 0
    var mFinishStatus: Int? = 0
    var pos: Int? = 0


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs in both constructors before any setData call, so the child views that setData finds by
     * id already exist.
     */
    init {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the layout's views as children of this RelativeLayout.
        inflate(context, R.layout.app_ui_todo_task, this)
    }

    /**
     * Views that a branch does not touch keep their state from an earlier call. For example, types
     * 5, 6, 10 and 13 never set llGold's visibility, and no branch but 14 to 16 sets tvReject.
     */
    fun setData(data: TaskBean?) {
        mType = data?.type
        mFinishStatus = data?.finishStatus
        // Written for every type first; tolCourseDataBind may overwrite it with a diamond range.
        findViewById<TextView>(R.id.tvGold).text = "+${data?.gold}"
        when (mType) {
            1 -> {

                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_homework)
                findViewById<TextView>(R.id.tvTitle).text = "提交自我巩固"
                // Finish status 2 changes the button text and hides the gold badge. Any other
                // status, null included, keeps the badge visible.
                if (mFinishStatus != 2) {
                    findViewById<TextView>(R.id.tvSubmit).text = "去提交"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvSubmit).text = "去订正"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.GONE
                }
            }
            2 -> {

                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_english_oral_practice)
                findViewById<TextView>(R.id.tvTitle).text = "完成口语练习"
                if (mFinishStatus != 2) {
                    findViewById<TextView>(R.id.tvSubmit).text = "去练习"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvSubmit).text = "去订正"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.GONE
                }
            }
            5 -> {

                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_special_class)
                findViewById<TextView>(R.id.tvTitle).text = "去上专题课"
                findViewById<TextView>(R.id.tvSubmit).text = "去上课"

            }
            6 -> {

                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_prestudy)
                findViewById<TextView>(R.id.tvTitle).text = "完成课前预习"
                findViewById<TextView>(R.id.tvSubmit).text = "去预习"
            }
            8 -> {

                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_english_recite)
                findViewById<TextView>(R.id.tvTitle).text = "完成课文背诵"
                if (mFinishStatus != 2) {
                    findViewById<TextView>(R.id.tvSubmit).text = "去背诵"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvSubmit).text = "去订正"
                    findViewById<LinearLayout>(R.id.llGold).visibility = View.GONE
                }
            }
            10 -> {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_pre_courseware)
                findViewById<TextView>(R.id.tvTitle).text = "完成预习课件"
                findViewById<TextView>(R.id.tvSubmit).text = "去预习"
            }
            13 -> {
                findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.app_icon_picture_book)
                findViewById<TextView>(R.id.tvTitle).text = "完成绘本阅读"
                findViewById<TextView>(R.id.tvSubmit).text = "去阅读"
            }
            14 -> {

                // A diamondStart of -1 makes tolCourseDataBind hide the badge whatever the bean's
                // diamonds are.
                tolCourseDataBind("完成跟读练习", icon = R.drawable.app_icon_english_oral_practice, data = data, diamondStart = -1, btnText = "去练习")

            }

            15 -> {

                // The reject label shows only when the finish status is 6. A diamondStart of 0
                // with diamonds "3" gives the text "0-3".
                tolCourseDataBind("完成自我巩固",mFinishStatus == 6,R.drawable.app_icon_homework, data, 0, "去提交")

            }
            16 -> {
                tolCourseDataBind("完成课前预习", icon = R.drawable.app_icon_prestudy, data = data, diamondStart = 1, btnText = "去预习")

            }



        }

    }

    private fun tolCourseDataBind(
        name: String? = "",
        showReject: Boolean = false,
        icon: Int = R.drawable.app_icon_english_oral_practice,
        data: TaskBean? = null,
        diamondStart: Int = -1,
        btnText: String?
    ) {


        findViewById<ImageView>(R.id.ivType).setImageResource(icon)
        findViewById<TextView>(R.id.tvTitle).text = name ?: ""

        // A null bean or null diamonds counts as "0", which hides the badge below, as an empty
        // string does.
        val diamond = data?.diamonds?:"0"

        if (diamondStart != -1) {
            if (diamond.isNotEmpty() && diamond !="0") {

                findViewById<LinearLayout>(R.id.llGold).visibility = VISIBLE
                // This swaps the badge icon to a diamond, and the view sets it back nowhere, so a
                // reused view keeps it for later types.
                findViewById<ImageView>(R.id.ivTaskGold).setImageResource(R.drawable.app_icon_task_diamond)
                // For example, type 16 with diamonds "5" shows "1-5".
                findViewById<TextView>(R.id.tvGold).text = "$diamondStart-$diamond"
            } else {
                findViewById<LinearLayout>(R.id.llGold).visibility = GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llGold).visibility = GONE
        }
        // Runs for each of types 14 to 16, so a reject label left visible from an earlier bind is
        // hidden again when showReject is false.
        findViewById<TextView>(R.id.tvReject).visibility = if (showReject)  View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvSubmit).text = btnText ?: ""

    }

}
