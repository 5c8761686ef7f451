/*
 * Serializable page of class entries, with page and item totals.
 */
package soldador.com.learn.bean.classlesson.allclass

import java.io.Serializable

class AllClassData : Serializable {
    /**
     * Null until assigned, while both totals start at zero.
     */
    var list: MutableList<AllClassListBean>? = null
    var pageTotal: Int? = 0
    var itemTotal: Int? = 0
}
