/*
 * Binds a list of QuestionBean items into a homework result list with three row kinds: a section
 * title, a per-question result row and a fixed note row. The multi-type delegate set up in init
 * maps each item's showType to a view type and registers a layout for it. The library then calls
 * convert with a holder of that type, which fills only that layout's views. For result rows, the
 * number label depends on showTopic, and the result shown depends on questionType, correction and
 * correctResult. For subjective questions it depends instead on subjectStatus read together with
 * courseType.
 */
package com.soldador.homework.activity.result

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.homework.R
import com.soldador.homework.entity.result.QuestionBean

class ResultPKListAdapter(context: HomeWorkResultActivity, courseType: Int) :
    BaseQuickAdapter<QuestionBean, BaseViewHolder>(null) {

    var context: HomeWorkResultActivity = context
    /**
     * Picks which status wording subjective result rows get; only 0 and 1 are handled in convert.
     */
    var courseType: Int = courseType

    /**
     * These ids serve both as the delegate's view types and as the keys for the layouts registered
     * below, so they must stay distinct.
     */
    private val CONTENT = -1
    private val TITLE = 1
    private val HIDE = 2

    init {
        multiTypeDelegate = object : MultiTypeDelegate<QuestionBean>() {
            override fun getItemType(data: QuestionBean): Int {
                // Example: showType 1 gives a result row, 0 a title row, and any other value, such
                // as 5 or 3, the note row.
                return when (data.showType) {
                    1 -> CONTENT
                    0 -> TITLE
                    else -> HIDE
                }
            }

        }
        // Every type the delegate can return needs a layout here, or the adapter has no row to
        // inflate for it.
        multiTypeDelegate.registerItemType(TITLE, R.layout.homework_item_homework_result_title)
            .registerItemType(CONTENT, R.layout.homework_item_homework_result_content)
            .registerItemType(HIDE, R.layout.homework_item_homework_result_hide)
    }


    override fun convert(helper: BaseViewHolder?, item: QuestionBean?) {
        // A null holder matches no branch, so nothing is bound.
        when (helper?.itemViewType) {
            TITLE -> {
                val tvTitle = helper!!.getView<TextView>(R.id.tvTitle)
                // Only questionType 1 gets the objective label; every other value, null included,
                // gets the subjective label.
                when (item?.questionType) {
                    1 -> tvTitle.text = "客观题"
                    else -> tvTitle.text = "主观题"
                }
            }
            CONTENT -> {
                val tvNum = helper!!.getView<TextView>(R.id.tvNum)
                val ivCorrectResult = helper.getView<ImageView>(R.id.ivCorrectResult)
                val tvStatus = helper.getView<TextView>(R.id.tvStatus)
                // Holders are recycled, so both branches set the text size. Otherwise a plain row
                // could keep the 12f size of an earlier optional-question row. Example: showTopic
                // 1 with standShowIndex 3 shows the prefix followed by 3 at 12f.
                when (item?.showTopic) {
                    1 -> {
                        tvNum.text = "自选" + item?.standShowIndex.toString()
                        tvNum.textSize = 12f
                    }//1自选
                    else -> {
                        tvNum.text = item?.standShowIndex.toString()
                        tvNum.textSize = 16f
                    }

                }


                when (item?.questionType) {
                    1 -> {//客观题
                        // A manual correction takes priority over correctResult: the icon is
                        // hidden and the corrected label is shown instead.
                        if (item?.correction == true)  {//手动订正的显示已订正
                            ivCorrectResult.visibility = View.GONE
                            tvStatus.visibility = View.VISIBLE
                            tvStatus.text = "已订正"
                            tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                        } else {
                            // Both visibilities are reset in each branch because a recycled holder
                            // may still show the other view.
                            ivCorrectResult.visibility = View.VISIBLE
                            tvStatus.visibility = View.GONE
                            when (item?.correctResult) {//1对，0错,2半对
                                1 -> ivCorrectResult.setImageResource(R.drawable.homework_icon_result_right)
                                0 -> ivCorrectResult.setImageResource(R.drawable.homework_icon_result_wrong)
                                2 -> ivCorrectResult.setImageResource(R.drawable.homework_icon_result_helf_right)
                                else -> ivCorrectResult.setImageResource(R.drawable.homework_icon_result_wrong)
                            }
                        }
                    }

                    2 -> {//主观题
                        tvStatus.visibility = View.VISIBLE
                        ivCorrectResult.visibility = View.GONE
                        // Example for courseType 0: subjectStatus 2 shows the reviewed label on
                        // the wrong background, and status 4 shows the view-analysis label on the
                        // wrong background.
                        if (courseType == 0) {
                            when (item?.subjectStatus) {
                                0 -> {//0未批
                                    tvStatus.text = "看解析"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                }
                                1 -> {//1全对
                                    tvStatus.text = "已点评"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                }
                                2 -> {//2错的
                                    tvStatus.text = "已点评"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_wrong)
                                }
                                3 -> {//3半对
                                    tvStatus.text = "已点评"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_half_right)
                                }
                                4 -> {//4老师已待批改
                                    tvStatus.text = "看解析"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_wrong)
                                }
                            }

                        } else if (courseType == 1) {
                            when (item?.subjectStatus) {
                                0 -> {//0未批
                                    tvStatus.text = "看解析"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                }
                                1 -> {//1全对
                                    tvStatus.text = "已点评"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                }
                                2 -> {//2错的
                                    tvStatus.text = "待订正"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_wrong)
                                }
                                3 -> {//3半对
                                    tvStatus.text = "待订正"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_half_right)
                                }
                                4 -> {//4老师已待批改
                                    tvStatus.text = "已订正"
                                    tvStatus.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                }
                            }
                        }
                    }
                }

            }
            HIDE -> {
                // The note text does not depend on any field of the item.
                var tvHide = helper!!.getView<TextView>(R.id.tvHide)
                tvHide.text = "*主观题的金币奖励将在老师批改后发放*"
            }
        }
    }


}
