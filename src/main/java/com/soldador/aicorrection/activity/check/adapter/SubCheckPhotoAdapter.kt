/*
 * Binds each PhotoStatusBean to a row of the sub-check photo list: it loads the image from the
 * item's file path, gives the container a green background when selectStatus is true and a white
 * one otherwise, and fills the status label. What the label shows depends on step: step 0 reports
 * the check state from status, and step 1 reports the recognition state from recognitionStatus.
 * The fail background is used only for the failure cases. The adapter is built with a null initial
 * data list.
 */
package com.soldador.aicorrection.activity.check.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.solvadex.utils.glide.ImageLoader

class SubCheckPhotoAdapter(var context: Context) : BaseQuickAdapter<PhotoStatusBean, BaseViewHolder>(R.layout.aicorrection_item_sub_check_photo_layout, null) {

    override fun convert(helper: BaseViewHolder?, item: PhotoStatusBean?) {
        // A null item or null path falls back to an empty string, so the loader is always given a
        // non-null path.
        ImageLoader.setImageViewFile(helper?.getView<ImageView>(R.id.ivPhoto), item?.path ?: "")
        val rlContainer = helper?.getView<RelativeLayout>(R.id.rlContainer)
        if (item?.selectStatus == true) {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_green)
        } else {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_white)
        }
        val tvStatus = helper?.getView<TextView>(R.id.tvStatus)
        // A step other than 0 or 1, or a null item, leaves tvStatus untouched, so a recycled row
        // keeps the previous item's text and background.
        when (item?.step) {
            0 -> {
                when (item?.status) {
                    0 -> {
                        tvStatus?.text = ""
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                    }
                    1 -> {
                        tvStatus?.text = "检测中"
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                    }
                    2 -> {
                        tvStatus?.text = "检测失败"
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_fail)
                    }
                    3 -> {
                        tvStatus?.text = "第${item?.lessionNum}讲"
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                    }
                }
                // This runs after the status switch, so any non-null lessionNum wins: status 1
                // with lessionNum 4 ends as 第4讲 on the success background instead of 检测中.
                if (item?.lessionNum != null) {
                    tvStatus?.text = "第${item?.lessionNum}讲"
                    tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                }
            }
            1 -> {
                when (item?.recognitionStatus) {
                    0 -> {
                        tvStatus?.text = ""
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                    }
                    1 -> {
                        tvStatus?.text = "识别中"
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                    }
                    2 -> {
                        tvStatus?.text = "无法识别"
                        tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_fail)
                    }
                    3 -> {
                        // A finished recognition without a homeworkPage is shown exactly like
                        // recognitionStatus 2.
                        if (item?.homeworkPage != null) {
                            tvStatus?.text = "识别${item?.homeworkPage?.topicCount}题"
                            tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_success)
                        } else {
                            tvStatus?.text = "无法识别"
                            tvStatus?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_status_fail)
                        }
                    }
                }
            }
        }

    }

}
