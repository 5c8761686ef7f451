/*
 * Serializable group of eight nullable string slots, one per named feature, each starting as an
 * empty string.
 */
package soldador.com.learn.bean.dress.dressself

import java.io.Serializable

class DressSelfMyItem : Serializable {
    var eye: String? = ""
    var nose: String? = ""
    var mouth: String? = ""
    var hairStyle: String? = ""
    var glass: String? = ""
    var handShow: String? = ""
    var background: String? = ""
    var cloth: String? = ""
}
