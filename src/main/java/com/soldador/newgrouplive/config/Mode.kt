/*
 * Two class sizes with a mutable flag; both methods act on whichever constant they are called on.
 */
package com.soldador.newgrouplive.config

import java.io.Serializable

enum class Mode(private var isBigClass: Boolean) : Serializable {

    BIG_CLASS(true),
    SMALL_CLASS(false);

    fun isBigClass(): Boolean {
        // Decided by which constant this is, not by the stored flag.
        return this.compareTo(BIG_CLASS) == 0
    }

    fun setClassModel(isBigClass: Boolean): Mode {
        if (this.compareTo(SMALL_CLASS) != 0) {
            this.isBigClass = true
        } else {
            this.isBigClass = false
        }
        return this
    }
}
