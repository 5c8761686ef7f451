/*
 * Serializable pair of a nullable LevelForSplit, null by default, and an Int starting at zero.
 */
package soldador.com.learn.bean.dress

import java.io.Serializable

class Split : Serializable {
    var levelForSplitVO: LevelForSplit? = null
    var myDressSplit: Int? = 0
}
