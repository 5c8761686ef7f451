/*
 * Serializable holder for a single preview or replay address string.
 */
package soldador.com.learn.bean.sigao

import java.io.Serializable

class PreviewBean : Serializable {
    var url:String?="" //回放地址
}
