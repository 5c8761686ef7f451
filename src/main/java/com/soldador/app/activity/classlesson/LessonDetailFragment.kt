package com.soldador.app.activity.classlesson

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.soldador.app.R
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.solvadex.base.GSBaseActivity
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import soldador.com.learn.bean.classlesson.lessondetail.LessonDetailBean

/**
 * The lesson detail's English-exercise and picture-book cards, hosted by LessonDetailActivity,
 * which hands it the lesson's detail (lessoninfo/detail). A card shows when the lesson has its
 * part; the clicks are EnglishExerciseClickListener and PictureBookClickListener.
 */
class LessonDetailFragment : STBaseFragment() {

    var mLessonDetailBean: LessonDetailBean? = null

    /** The hosting screen's page id, for the logs and the jumps' pad. */
    val pageId: String get() = (activity as? GSBaseActivity)?.pageId ?: ""

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.app_fragment_lesson_detail, container, false)
        view.findViewById<View>(R.id.cvEnglishExercise).setOnClickListener(EnglishExerciseClickListener(this))
        view.findViewById<View>(R.id.cvPictureBook).setOnClickListener(PictureBookClickListener(this))
        return view
    }

    /** The English exercise shows for a preview of type 1 (video), 2 (reading) or 3 (both). */
    fun showData(bean: LessonDetailBean?) {
        mLessonDetailBean = bean
        findViewById<View>(R.id.cvEnglishExercise)?.visibility = if (bean?.englishPreview?.preview in 1..3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.cvPictureBook)?.visibility = if (bean?.pictureBook != null) View.VISIBLE else View.GONE
    }

    /** The preview video. */
    fun goPlay() {
        val bean = mLessonDetailBean ?: return
        LessonDetailPresenter.requestEnglishPreview(activity, pageId, bean.classId.toString(), bean.lessonId.toString(), bean.num.toString(), bean.lessonName)
    }

    /** The English preview's reading page. */
    fun goRead() {
        val bean = mLessonDetailBean ?: return
        EnglishHomeworkOptions.getInstance().with(activity).pad(pageId).start(STBaseConstants.userId, bean.classId.toString(), bean.lessonId.toString())
    }

    /** Video or reading, as the student picks. */
    fun showPreviewDialog() {
        DialogUtil.getInstance().create(activity, R.layout.app_ui_preview_dialog, true, true).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                bindListener(listener, R.id.tv_play)
                bindListener(listener, R.id.tv_read)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                dialog.dismiss()
                if (v.id == R.id.tv_play) goPlay() else if (v.id == R.id.tv_read) goRead()
            }
        })
    }
}
