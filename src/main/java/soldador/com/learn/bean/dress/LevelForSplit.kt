/*
 * Serializable holder of four nullable Int fields, A, B, S and SS, each starting at zero.
 */
package soldador.com.learn.bean.dress

import java.io.Serializable

class LevelForSplit : Serializable {
    var A: Int? = 0
    var B: Int? = 0
    var S: Int? = 0
    var SS: Int? = 0
}
