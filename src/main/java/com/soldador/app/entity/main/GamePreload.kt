/*
 * Serializable holder of a game id list and a current id.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class GamePreload : Serializable {
    var gameIdList: List<Long>? = null
    /**
     * Non-null, starts at -1.
     */
    var currentGameId: Long = -1
}
