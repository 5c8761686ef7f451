package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkBean
import com.soldador.aicorrection.event.AiCorrectionEventBean
import com.soldador.aicorrection.event.AiCorrectionEventType
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus

class RecognitionTipsRetakeAdapter(val activity: CheckPhotoQrcodeActivity, private val recognitionHomeworkInlined: RecognitionHomeworkBean?) :
    AbsAdapter() {
  override fun bindListener(onClickListener: View.OnClickListener) {
    bindText(R.id.tvTips, recognitionHomeworkInlined?.checkRemark)
    // The same "1" test is repeated in onClick, so the label shown here matches the branch taken
    // on click.
    if ("1" == activity.mAction) {
      activity.collectPageLog("XSD_302")
      bindText(R.id.tvCancel, "输入答案提交")
    } else {
      activity.collectPageLog("XSD_299")
      bindText(R.id.tvCancel, "取消")
    }
    bindText(R.id.tvConfirm, "去重拍")
    bindListener(onClickListener, R.id.tvCancel)
    bindListener(onClickListener, R.id.tvConfirm)
  }

  override fun onClick(v: View, dialog: DialogUtil) {
    super.onClick(v, dialog)
    when (v.id) {
      R.id.tvConfirm -> {
        if ("1" == activity.mAction) {
          activity.collectClickEvent("XSD_304")
        } else {
          activity.collectClickEvent("XSD_301")
        }
        dialog.dismiss()
        val bean = AiCorrectionEventBean()
        bean.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
        // Posts QU_RETRY_TAKE_PHOTO on the default EventBus so subscribers can restart capture,
        // then finishes this activity.
        EventBus.getDefault().post(bean)
        activity.finish()
      }

      R.id.tvCancel -> {
        if ("1" == activity.mAction) {
          activity.collectClickEvent("XSD_303")
          activity.mHandler.postDelayed(RetakeHomeworkRunnable(this), 300)
        } else {
          activity.collectClickEvent("XSD_300")
          activity.collectPageLog()
        }
        dialog.dismiss()
      }
    }
  }
}
