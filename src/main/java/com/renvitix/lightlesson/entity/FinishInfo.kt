/*
 * Serializable holder of numeric fields; each is nullable but starts at zero.
 */
package com.renvitix.lightlesson.entity

import java.io.Serializable

class FinishInfo : Serializable {
    var gold: Int? = 0
    var diycId: Int? = 0
    var nextLink: Int? = 0
    var nextState: Int? = 0
}
