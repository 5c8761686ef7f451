/*
 * Serializable wrapper around one DressSelfMyItem, which stays null until assigned.
 */
package soldador.com.learn.bean.dress.dressself

import java.io.Serializable

class DressSelfFaceUMyFace : Serializable {

    var myItem: DressSelfMyItem? = null
}
