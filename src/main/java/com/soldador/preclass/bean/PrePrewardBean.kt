/*
 * Serializable holder of two integers, goldStauts and goldCount, both starting at zero.
 */
package com.soldador.preclass.bean

import java.io.Serializable

class PrePrewardBean : Serializable {
    var goldStauts = 0
    var goldCount = 0
}
