package soldador.com.learn.studentapp.classlesson.myclass

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The treasure box's progress under the box on my class: how many stars are still wanted to open it.
 */
class GifeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun refreshGifeView(offset: Int) {
        text = if (offset > 0) "还差${offset}颗星" else "可开启"
    }
}
