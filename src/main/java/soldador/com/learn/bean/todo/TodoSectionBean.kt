package soldador.com.learn.bean.todo

import java.io.Serializable

open class TodoSectionBean : Serializable {
    /**
     * Nullable, so test with == true.
     */
    var isHeader: Boolean? = false
}
