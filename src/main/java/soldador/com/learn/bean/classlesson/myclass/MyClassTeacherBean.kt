/*
 * Serializable teacher entry whose nullable id, name and path fields start non-null.
 */
package soldador.com.learn.bean.classlesson.myclass

import java.io.Serializable

class MyClassTeacherBean : Serializable {
    var userId: Long? = 0
    var userName: String? = ""
    var path: String? = ""
}
