/*
 * Serializable holder of two nullable String fields that start non-null.
 */
package soldador.com.learn.bean.dress

import java.io.Serializable

class RecycleDressBean : Serializable {
    var myDressSplit: String? = ""
    var recoverDressSplit: String? = ""
}
