package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.CheckHomeworkBean
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class CheckTipsViewResultAdapter(private val checkHomeworkBean: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val sourceHomeworkBean: CheckHomeworkBean?) : AbsAdapter() {
    override fun bindListener(onClickListener: View.OnClickListener) {
        bindText(R.id.tvTips, checkHomeworkBean.checkRemark)
        bindText(R.id.tvCancel, "取消")
        bindText(R.id.tvConfirm, "看结果")
        bindListener(onClickListener, R.id.tvCancel)
        bindListener(onClickListener, R.id.tvConfirm)
    }

    override fun onClick(v: View, dialog: DialogUtil) {
        super.onClick(v, dialog)
        when (v.id) {
            R.id.tvConfirm -> {
                activity.collectClickEvent("XSD_292")
                // 看结果
                dialog.dismiss()
                val classId = sourceHomeworkBean?.classId?:""
                val lessonId = sourceHomeworkBean?.lessonId?:""
                activity.toDoScore(classId, lessonId)
            }
            // Cancel records XSD_291 and the page log, then only dismisses.
            R.id.tvCancel -> {
                activity.collectClickEvent("XSD_291")
                activity.collectPageLog()
                dialog.dismiss()
            }
        }
    }
}
