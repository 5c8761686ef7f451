package soldador.com.learn.studentapp.classlesson

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solvadex.base.event.EventBean
import org.greenrobot.eventbus.EventBus
import soldador.com.learn.bean.classlesson.LessonData

/**
 * The lesson picker of the lesson detail ("More"): picking a lesson posts event 19 with its id,
 * which the detail page switches to.
 */
class LessonsDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(lessonData: LessonData?): LessonsDialogFragment {
            val fragment = LessonsDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable("lessonData", lessonData) }
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lessons = (arguments?.getSerializable("lessonData") as? LessonData)?.lessonList ?: emptyList()
        val names = lessons.map { "第 ${it.num} 讲 ${it.lessonName}" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
                .setItems(names) { _, which ->
                    val event = EventBean(19)
                    event.obj = lessons[which].lessonId
                    EventBus.getDefault().post(event)
                }
                .create()
    }
}
